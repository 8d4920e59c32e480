/*
 * Extends the Baidu MapView with its own overlay controls: a lazily built zoom-in/zoom-out column,
 * a row of named action icons, and a hint banner that shows either one text line or an inflated
 * two-line layout with left and right buttons. Each control is a LinearLayout created once and
 * then attached or detached with removeView/addView. onLayout places every attached control by
 * hand: zoom bottom-left, actions bottom-right, hint across the top. It also applies any
 * zoomToSpan request that arrived before the first layout, so callers may set the span straight
 * after construction.
 */
package com.draronia.common.maps;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.common.widget.OnActionClickListener;
import com.baidu.mapapi.MapView;

/**
 * 扩展的MapView.
 */
public class AbMapView extends MapView {
    /**
     * Raw pixel gap between the view edges and both the zoom and action controls; unlike the hint
     * paddings, onLayout uses it without any dpi2px conversion.
     */
    private static int ZOOM_CONTROLS_MARGIN = 20;
    /**
     * The two hint paddings go through UIUtils.dpi2px in initHintControls before being set on
     * mHintControls.
     */
    private static int HINT_HORIZONTAL_PADDING = 10;
    private static int HINT_VERTICAL_PADDING = 6;
    private LinearLayout mZoomControls;
    private LinearLayout mActionControls;
    private LinearLayout mHintControls;
    private OnActionClickListener mActionListener;
    /**
     * Set to true at the end of every onLayout and never reset, so only zoomToSpan calls made
     * before the first layout are deferred.
     */
    private boolean mIsLayouted;
    /**
     * Pending span kept for onLayout; 0 in either field means nothing is pending, and only the
     * latest deferred request survives.
     */
    private int mDeferedLatSpanE6;
    private int mDeferedLngSpanE6;

    public AbMapView(Context context) {
        super(context);
        init(context);
    }

    public AbMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Pads both spans by 3000 in E6 units (0.003 degrees), so a span of 10000 becomes 13000.
     * Before the first layout the padded values are only stored, and because of the padding a
     * non-negative input can never leave the zero marker that onLayout checks.
     */
    public void zoomToSpan(int latSpanE6, int lngSpanE6) {
        latSpanE6 += 3000;
        lngSpanE6 += 3000;
        if (mIsLayouted) {
            this.getController().zoomToSpan(latSpanE6, lngSpanE6);
        } else {
            mDeferedLatSpanE6 = latSpanE6;
            mDeferedLngSpanE6 = lngSpanE6;
        }
    }

    /**
     * Removes the hint first, so an empty or null hint simply leaves the banner detached.
     * Otherwise the banner's old children are replaced by one black 18sp TextView.
     */
    public void setHintText(String hint) {
        this.removeView(mHintControls);
        if (!TextUtils.isEmpty(hint)) {
            mHintControls.removeAllViews();
            TextView tv = new TextView(getContext());
            tv.setText(hint);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(18);
            mHintControls.addView(tv, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mHintControls.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mHintControls);
        }
    }

    /**
     * Both strings must be non-empty, or the hint stays removed; the inflated buttons get no click
     * listener because null is passed.
     */
    public void setHintText(String hint1, String hint2) {
        removeView(mHintControls);
        if (!(TextUtils.isEmpty(hint1) || TextUtils.isEmpty(hint2))) {
            setCustomHintView(hint1, hint2, null);
        }
    }

    /**
     * Removing before adding keeps mHintControls from being added twice, since addView rejects a
     * child that already has a parent. The inflated layout gets the texts, and the same listener
     * is set on both buttons.
     */
    public void setCustomHintView(String hintText1, String hintText2 ,OnClickListener clickListener) {
        removeView(mHintControls);
        if (!(TextUtils.isEmpty(hintText1)|| TextUtils.isEmpty(hintText2))) {
            mHintControls.removeAllViews();
            
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FrameLayout hintViewOfMap = (FrameLayout) inflater.inflate(
                    R.layout.hintview_of_abmapview, null);
            Button leftBtn = (Button) hintViewOfMap.findViewById(R.id.left_btn);
            Button rightBtn = (Button) hintViewOfMap
            		.findViewById(R.id.right_btn);
            leftBtn.setOnClickListener(clickListener);
       		rightBtn.setOnClickListener(clickListener);

       		TextView hint1View = (TextView) hintViewOfMap
                    .findViewById(R.id.hint1);
            hint1View.setText(hintText1);
            TextView hint2View = (TextView) hintViewOfMap
                    .findViewById(R.id.hint2);
            hint2View.setText(hintText2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mHintControls.addView(hintViewOfMap, params);
            
            addView(mHintControls, new LinearLayout.LayoutParams(
        			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
        
    }
    
    /**
     * Searches this view's hierarchy by id, so views with left_indicator and right_indicator ids
     * must already be attached; GONE also frees their layout space.
     */
    public void showSmallIndicator(boolean showLeft, boolean showRight){
    	View leftIndicator=findViewById(R.id.left_indicator);
    	leftIndicator.setVisibility(showLeft?View.VISIBLE:View.GONE);
    	View rightIndicator=findViewById(R.id.right_indicator);
    	rightIndicator.setVisibility(showRight?View.VISIBLE:View.GONE);
    	
    }

    /**
     * Stores the listener even when hiding, so addAction icons report to it once the row is shown
     * again; the remove-then-add order prevents a duplicate-parent error on repeated calls.
     */
    public void setBuildInActionControls(boolean show, OnActionClickListener clickListener) {
        mActionListener = clickListener;
        removeView(mActionControls);
        if (show) {
            addView(mActionControls);
        }
    }

    /**
     * INVISIBLE keeps the row attached and laid out, unlike setBuildInActionControls(false), which
     * detaches it.
     */
    public void setActionControlsVisiable(boolean show) {
        if (show) {
            mActionControls.setVisibility(View.VISIBLE);
        } else {
            mActionControls.setVisibility(View.INVISIBLE);
        }

    }

    public void setHintControlsVisiable(boolean show) {
        if (show) {
            mHintControls.setVisibility(View.VISIBLE);
        } else {
            mHintControls.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The name is kept as the icon's tag and read back in the click handler, which always passes 0
     * as the second argument. mActionListener is read at click time, so it can be set after icons
     * are added.
     */
    public View addAction(String name, int drawableResId) {
        ImageView actionView = new ImageView(getContext());
        actionView.setImageResource(drawableResId);
        actionView.setClickable(true);
        actionView.setTag(name);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AbMapView.this.mActionListener != null) {
                    mActionListener.onClickAction((String) v.getTag(), 0);
                }
            }
        });
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        mActionControls.addView(actionView, lp1);
        return actionView;
    }

    /**
     * Overrides the map's zoom controls with its own column, built only on the first call. Later
     * calls just detach or attach that column.
     */
    @Override
    public void setBuiltInZoomControls(boolean show) {
        if (mZoomControls == null) {
            initZoomControls();
        }
        removeView(mZoomControls);
        if (show) {
            addView(mZoomControls);
        }
    }

    /**
     * Only controls whose parent is this view are positioned, so detached ones are skipped;
     * super.onLayout runs first, and the controls are laid out after it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        if (mZoomControls != null && mZoomControls.getParent() == this) {
            mZoomControls.setLayoutParams(new ViewGroup.LayoutParams(width,
                    height));
            mZoomControls.measure(width, height);
            // Bottom-left anchor: with height 800 and a measured height of 100, the column spans
            // top 680 to bottom 780, starting 20px from the left.
            mZoomControls.layout(
                    ZOOM_CONTROLS_MARGIN,
                    height
                            - ZOOM_CONTROLS_MARGIN
                            - mZoomControls.getMeasuredHeight(),
                    ZOOM_CONTROLS_MARGIN + mZoomControls.getMeasuredWidth(),
                    height - ZOOM_CONTROLS_MARGIN);
        }
        if (mActionControls != null && mActionControls.getParent() == this) {
            mActionControls.setLayoutParams(new ViewGroup.LayoutParams(width,
                    height));
            mActionControls.measure(width, height);
            // Mirror of the zoom placement against the right edge: with width 480 and a measured
            // width of 150, left is 310 and right is 460.
            mActionControls.layout(
                    width
                            - ZOOM_CONTROLS_MARGIN
                            - mActionControls.getMeasuredWidth(), height
                            - ZOOM_CONTROLS_MARGIN
                            - mActionControls.getMeasuredHeight(), width
                            - ZOOM_CONTROLS_MARGIN, height
                            - ZOOM_CONTROLS_MARGIN);
        }
        if (mHintControls != null && mHintControls.getParent() == this) {
            mHintControls.setLayoutParams(new ViewGroup.LayoutParams(width,
                    height));
            // EXACTLY forces the banner to the full view width, while AT_MOST lets it take only
            // the height its content needs, which is then used as its bottom.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.AT_MOST);
            mHintControls.measure(widthMeasureSpec, heightMeasureSpec);
            mHintControls.layout(0, 0, width,
                    mHintControls.getMeasuredHeight());
        }

        // Runs after the controls are placed, then clears the pending span so it is applied only
        // once.
        mIsLayouted = true;
        if (mDeferedLatSpanE6 != 0 && mDeferedLngSpanE6 != 0) {
            this.getController().zoomToSpan(mDeferedLatSpanE6, mDeferedLngSpanE6);
            mDeferedLatSpanE6 = 0;
            mDeferedLngSpanE6 = 0;
        }
    }

    /**
     * Disables the map's own zoom controls through super, bypassing the override. Action and hint
     * containers are built here, but zoom controls wait for setBuiltInZoomControls(true).
     */
    private void init(Context context) {
        super.setBuiltInZoomControls(false);
        initActionControls();
        initHintControls();
    }

    /**
     * Both buttons carry weight 1 inside a vertical layout and call the map controller directly,
     * with zoom in above zoom out.
     */
    private void initZoomControls() {
        mZoomControls = new LinearLayout(getContext());
        mZoomControls.setOrientation(LinearLayout.VERTICAL);

        ImageView zoomIn = new ImageView(getContext());
        zoomIn.setImageResource(R.drawable.ic_zoom_in);
        zoomIn.setClickable(true);
        zoomIn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AbMapView.this.getController().zoomIn();
            }
        });
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        mZoomControls.addView(zoomIn, lp1);

        ImageView zoomOut = new ImageView(getContext());
        zoomOut.setImageResource(R.drawable.ic_zoom_out);
        zoomOut.setClickable(true);
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AbMapView.this.getController().zoomOut();
            }
        });
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        mZoomControls.addView(zoomOut, lp2);
    }

    private void initActionControls() {
        mActionControls = new LinearLayout(getContext());
        mActionControls.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Builds the banner background and padding once; setHintText and setCustomHintView only
     * replace its children.
     */
    private void initHintControls() {
        mHintControls = new LinearLayout(getContext());
        mHintControls.setBackgroundResource(R.drawable.bg_map_hint);
        mHintControls.setOrientation(LinearLayout.VERTICAL);
        int horizontal_padding = UIUtils.dpi2px(getContext(),
                HINT_HORIZONTAL_PADDING);
        int vertical_padding = UIUtils.dpi2px(getContext(),
                HINT_VERTICAL_PADDING);
        mHintControls.setPadding(horizontal_padding, vertical_padding,
                horizontal_padding, vertical_padding);
    }
}
