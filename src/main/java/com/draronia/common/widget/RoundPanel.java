/*
 * Draws a vertical, grouped list of rows from Item objects. Each call to addItems appends to
 * mItems and then populate throws away every child view and rebuilds them all. Each Item builds
 * its own row in createView. addItemView then adds a divider above every row but the first, gives
 * the row a background shaped for its position, and applies the shared size and padding. Clicks on
 * clickable rows go through one shared listener, which reports the row's name (stored as the view
 * tag) to the OnActionClickListener. Some items keep references to their latest child views so
 * callers can update them after rendering.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RoundPanel extends LinearLayout {
    private static final int DEFAULT_DIVIDER_COLOR = 0xFFABABAB;
    private static final int DEFAULT_TEXT_PRESS_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    private static final int DEFAULT_VALUE_COLOR = 0xFF2A5C9A;
    /**
     * These sizes are in dp; the constructor converts them to pixels once with UIUtils.dpi2px.
     */
    private static final int MIN_ITEM_HEIGHT = 44;
    private static final int DEFAULT_HORIZONTAL_PADDING = 8;
    private static final int DEFAULT_VERTICAL_PADDING = 8;

    private static final int DEFAULT_TEXT_SIZE = 16;

    private int mMinimumItemHeight;
    private int mHorizontalPadding;
    private int mVerticalPadding;

    private OnActionClickListener mOnItemClickListener;

    /**
     * Holds every added item in display order. populate rebuilds the rows from this list, and
     * getItemByName searches it.
     */
    private List<Item> mItems;

    public RoundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces vertical orientation so that rows and dividers stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);

        mMinimumItemHeight = UIUtils.dpi2px(context, MIN_ITEM_HEIGHT);
        mHorizontalPadding = UIUtils.dpi2px(context, DEFAULT_HORIZONTAL_PADDING);
        mVerticalPadding = UIUtils.dpi2px(context, DEFAULT_VERTICAL_PADDING);

        mItems = new ArrayList<RoundPanel.Item>();
    }

    public static interface Item {
        String getName();
         
        void handleEvent(Bundle bundle);
        
        boolean isClickable();

        /**
         * Runs again on every populate, so a fresh view is built each time any items are added. If
         * it returns null, addItemView skips the row and adds no divider for it.
         */
        View createView(RoundPanel rp);
    }

    public static abstract class AbstractItem implements Item {
        private String mName;
        private boolean mIsClickable;

        public AbstractItem(String name, boolean isClickable) {
            mName = name;
            mIsClickable = isClickable;
        }

        @Override
        public String getName() {
            return mName;
        }
        
        @Override
        public boolean isClickable() {
            return mIsClickable;
        }

        /**
         * This default does nothing, and none of the item classes here override it.
         */
        @Override
        public void handleEvent(Bundle bundle) {
        }

        /**
         * The state specs are checked in order. The first needs both pressed and enabled, and the
         * empty spec matches any state, so it has to stay last as the fallback. For example, a
         * pressed enabled row shows pressedColor, and any other state shows normalColor.
         */
        protected static ColorStateList getTextColor(int pressedColor, int normalColor) {
            return new ColorStateList(new int[][] {
                    new int[] { android.R.attr.state_pressed , android.R.attr.state_enabled }, new int[] {} }, new int[] {
                    pressedColor, normalColor });
        }
    }
    
    public static class CostumAniItem extends AbstractItem {

        private View mRootView;

        public CostumAniItem(String name, boolean isClickable) {
            super(name, isClickable);
        }
        @Override
        public View createView(RoundPanel rp) {
            LayoutInflater layout_inflater = (LayoutInflater) rp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops any layout params set on the XML root.
            // addItemView supplies its own params when adding the view.
            mRootView = layout_inflater.inflate(R.layout.item_custom_ani, null);
            return mRootView;
        }
        
        /**
         * Returns null before the first createView, and afterwards the view from the most recent
         * populate.
         */
        public View getRootView() {
            return mRootView;
        }

    }
    
    public static class TongleItem extends AbstractItem {
        private ToggleButton mToggleButton;
        private String mText;
        private CompoundButton.OnCheckedChangeListener mListener;

        public TongleItem(String name, String text, CompoundButton.OnCheckedChangeListener listener, boolean isClickable) {
            super(name, isClickable);
            mText = text;
            mListener = listener;
        }

        @Override
        public View createView(RoundPanel rp) {
            LinearLayout ll = new LinearLayout(rp.getContext());
            ll.setGravity(Gravity.CENTER_VERTICAL);
            
            TextView key_tv = new TextView(rp.getContext());
            key_tv.setText(mText);
            key_tv.setTextSize(DEFAULT_TEXT_SIZE);
            key_tv.setTextColor(getTextColor(DEFAULT_TEXT_PRESS_COLOR, DEFAULT_TEXT_COLOR));
            // The label's weight of 1 takes the spare width, which pushes the toggle and the arrow
            // to the right edge.
            ll.addView(key_tv, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            
            // toggle button, initially reflecting the custom splash setting
            mToggleButton= new ToggleButton(rp.getContext());
            // The checked state comes from the stored preference each time the row is rebuilt, not
            // from any field of this item.
            boolean customSplash = Preference.getInstance().isCustomSplash();
            mToggleButton.setChecked(customSplash);
            // The listener is attached after setChecked, so the initial state does not trigger
            // mListener.
            mToggleButton.setOnCheckedChangeListener(mListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UIUtils.dpi2px(rp.getContext(), 5);
            ll.addView(mToggleButton, lp);

            // right arrows
            if (isClickable()) {
                ImageView iv = new ImageView(rp.getContext());
                iv.setImageResource(R.drawable.ic_right_arrows);
                ll.addView(iv, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return ll;
        }

        public ToggleButton getToggleButton() {
            return mToggleButton;
        }
    }

    /**
     * The three-argument constructor uses black as the normal text color.
     */
    public static class TextItem extends AbstractItem {
        private String mText;
        private int mTextColor;

        public TextItem(String name, String text, boolean isClickable) {
            this(name, text, DEFAULT_TEXT_COLOR, isClickable);
        }

        public TextItem(String name, String text, int textColor, boolean isClickable) {
            super(name, isClickable);
            mText = text;
            mTextColor = textColor;
        }

        @Override
        public View createView(RoundPanel rp) {
            LinearLayout ll = new LinearLayout(rp.getContext());
            ll.setGravity(Gravity.CENTER_VERTICAL);
            
            TextView tv = new TextView(rp.getContext());
            tv.setText(mText);
            tv.setTextSize(DEFAULT_TEXT_SIZE);
            tv.setTextColor(getTextColor(DEFAULT_TEXT_PRESS_COLOR, mTextColor));
            ll.addView(tv, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

            // right arrows
            if (isClickable()) {
                ImageView iv = new ImageView(rp.getContext());
                iv.setImageResource(R.drawable.ic_right_arrows);
                ll.addView(iv, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return ll;
        }
    }

    /**
     * Always passes isClickable false, so the row gets no arrow and no click listener.
     */
    public static class HintTextItem extends TextItem {

        public HintTextItem(String name, String text) {
            super(name, text, false);
        }
    }

    public static class KeyValueItem extends AbstractItem {
        private String mKey;
        private String mValue;
        private TextView mValueTv;
        TextView mKeyTv;

        public KeyValueItem(String name, String key, String value, boolean isClickable) {
            super(name, isClickable);
            mKey = key;
            mValue = value;
        }

        @Override
        public View createView(RoundPanel rp) {
            LinearLayout ll = new LinearLayout(rp.getContext());
            ll.setGravity(Gravity.CENTER_VERTICAL);

            // key text
            mKeyTv = new TextView(rp.getContext());
            mKeyTv.setText(mKey);
            mKeyTv.setTextSize(DEFAULT_TEXT_SIZE);
            mKeyTv.setTextColor(getTextColor(DEFAULT_TEXT_PRESS_COLOR, DEFAULT_TEXT_COLOR));
            // The key's weight of 1 fills the free width, which keeps the value text right-aligned
            // just before the optional arrow.
            ll.addView(mKeyTv, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

            // value text
            mValueTv = new TextView(rp.getContext());
            mValueTv.setText(mValue);
            mValueTv.setTextSize(DEFAULT_TEXT_SIZE);
            mValueTv.setTextColor(getTextColor(DEFAULT_TEXT_PRESS_COLOR, DEFAULT_VALUE_COLOR));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UIUtils.dpi2px(rp.getContext(), 5);
            ll.addView(mValueTv, lp);

            // right arrows
            if (isClickable()) {
                ImageView iv = new ImageView(rp.getContext());
                iv.setImageResource(R.drawable.ic_right_arrows);
                ll.addView(iv, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return ll;
        }
        
        /**
         * createView must already have run, so that mValueTv exists. Only the current TextView
         * changes and mValue does not, so the next populate (after another addItems) shows the
         * constructor value again.
         */
        public void setValue(String value) {
            mValueTv.setText(value);
        }
        
        /**
         * Replaces the pressed/normal state list with one plain color, so the key no longer turns
         * white when pressed.
         */
        public void setKeyTextColor(int color) {
            mKeyTv.setTextColor(color);
        }
    }

    /**
     * Duplicates are kept as they are. Items are appended and then every row is rebuilt, not only
     * the new ones.
     */
    public void addItems(Item... items) {
        for (Item item : items) {
            mItems.add(item);
        }
        populate();
    }

    public void addItems(List<Item> items) {
        mItems.addAll(items);
        populate();
    }
    
    /**
     * Returns the first item with that name in insertion order. A null or empty name, or no match,
     * gives null.
     */
    public Item getItemByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (Item item : mItems) {
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }
    
    
    public void notifyItem(String name, Bundle bundle) {
    }

    public void setOnItemClickListener(OnActionClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * One listener is shared by all clickable rows. It tells them apart by the name tag that
     * addItemView sets, and always passes 0 as the second argument.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClickAction((String) v.getTag(), 0);
            }
        }
    };

    private void populate() {
        // Clearing first stops repeated addItems calls from leaving duplicate rows and dividers.
        removeAllViews();
        int total = mItems.size();

        for (int i = 0; i < total; i++) {
            addItemView(mItems.get(i), i, total);
        }
    }

    private void addItemView(Item item, int position, int total) {
        View v = item.createView(this);
        if (v != null) {
            // non-top items
            if (position > 0) {
                addDivider();
            }

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            v.setMinimumHeight(mMinimumItemHeight);
            // The background is set before setPadding, because setting a background can apply the
            // drawable's own padding; setting padding afterwards keeps the configured values.
            v.setBackgroundDrawable(createBackground(position, total));
            v.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
            if (item.isClickable()) {
                v.setClickable(true);
                v.setOnClickListener(mOnClickListener);
            } else {
                v.setClickable(false);
            }
            // mOnClickListener reads this tag to report which item was clicked.
            v.setTag(item.getName());
            addView(v, lp);
        }
    }

    private void addDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(DEFAULT_DIVIDER_COLOR);
        // The divider is 1 raw pixel tall, not converted from dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                1);
        addView(v, lp);
    }

    /**
     * Picks the drawable by position. With total 3, position 0 gets top, 1 gets center and 2 gets
     * bottom. A single row gets whole.
     */
    private Drawable createBackground(int position, int total) {
        int id = R.drawable.bg_section_item_center;
        if (total == 1) {
            id = R.drawable.bg_section_item_whole;
        } else if (position == 0) {
            id = R.drawable.bg_section_item_top;
        } else if (position == total - 1) {
            id = R.drawable.bg_section_item_bottom;
        }
        return getContext().getResources().getDrawable(id);
    }
}
