/*
 * Builds a vertical section of rows. Subclasses of SectionItemInfo each create one row view, and
 * fillSection empties a LinearLayout and adds the rows in list order. It puts a divider between
 * neighbouring rows and gives each row a top, centre, bottom or whole background by its position.
 */
package com.draronia.abwangpu.uiutils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draronia.abwangpu.R;

import java.util.List;

public class SectionUtils {

    // section item info
    public static abstract class SectionItemInfo {
        protected String mKey;
        protected String mValue;

        /**
         * Subclasses inflate and fill their row with the given inflater; mKey and mValue are the
         * fields they have for this.
         */
        protected abstract View createView(ViewGroup parent, LayoutInflater inflater);

        /**
         * This overload takes the inflater from the parent's context.
         */
        public View createView(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return createView(parent, inflater);
        }

        /**
         * 把section填充 一项 section
         */
        public static void fillSection(LinearLayout section, List<SectionItemInfo> items) {
            // Clearing first means refilling replaces the old rows instead of appending to them;
            // an empty list leaves the section empty.
            section.removeAllViews();
            final LayoutInflater inflater = LayoutInflater.from(section.getContext());

            for (int i = 0; i < items.size(); i++) {
                // A divider goes before every row except the first, so n rows get n-1 dividers.
                if (i > 0) {
                    section.addView(inflater.inflate(R.layout.section_divider, section, false));
                }

                View view = items.get(i).createView(section);
                view.setBackgroundResource(getBackgroundResource(i, items.size()));
                section.addView(view);
            }
        }

        /**
         * 获取资源id
         */
        private static int getBackgroundResource(int position, int size) {
            // A single row gets the whole background. Otherwise the first row gets top, the last
            // gets bottom and the rest get centre, so three rows get top, centre and bottom.
            if (size == 1) {
                return R.drawable.bg_section_item_whole;
            }
            return position == 0 ? R.drawable.bg_section_item_top
                    : position == (size - 1) ? R.drawable.bg_section_item_bottom
                            : R.drawable.bg_section_item_center;
        }

    }

}
