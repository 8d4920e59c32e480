package com.draronia.common.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.baidu.mapapi.OverlayItem;

/**
 * A view representing a MapView marker information balloon.
 * <p>
 * This class depends on the layout resource layout/balloon_overlay.xml.
 * </p>
 */
public class BalloonOverlayView extends FrameLayout {

    private TextView title;
    private TextView snippet;

    /**
     * Create a new BalloonOverlayView.
     * 
     * @param context
     *            - The activity context.
     * @param clickable
     *            - Whether the arrow is shown.
     */
    public BalloonOverlayView(Context context, boolean clickable) {
        super(context);
        // These are raw pixels, not dp.
        setPadding(10, 0, 10, 0);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the params passed to addView below decide its size.
        View v = inflater.inflate(R.layout.balloon_overlay, this, false);

        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        View arrow = v.findViewById(R.id.overlay_arrow);
        // Here clickable only controls whether the arrow is shown.
        arrow.setVisibility(clickable ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(v, params);
    }

    /**
     * Sets the view data from a given overlay item.
     * 
     * @param item
     *            - The overlay item containing the relevant view data (title
     *            and snippet).
     */
    public void setData(OverlayItem item) {
        setVisibility(VISIBLE);
        // Shows title and snippet when both are present, or the title alone. Otherwise the snippet
        // moves into the title view, and with both empty both views are hidden.
        if (!TextUtils.isEmpty(item.getTitle())
                && !TextUtils.isEmpty(item.getSnippet())) {
            setTextViewText(title, item.getTitle());
            setTextViewText(snippet, item.getSnippet());

        } else if (!TextUtils.isEmpty(item.getTitle())) {
            setTextViewText(title, item.getTitle());
            setTextViewText(snippet, "");

        } else {
            setTextViewText(title, item.getSnippet());
            setTextViewText(snippet, "");
        }
    }

    private static void setTextViewText(TextView tv, String text) {
        // Empty or null text hides the view instead of showing a blank line, and the old text is
        // left in place.
        if(!TextUtils.isEmpty(text)){
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }else{
            tv.setVisibility(View.GONE);
        }
    }
}
