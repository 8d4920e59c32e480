/*
 * Binds each ReviewSourceFromInfo to a row showing its domain name, total review count and new
 * review count. A row is inflated from list_item_review_info only when no recycled view is passed
 * in. Every row, new or reused, is rebound and retagged with its item.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.types.ReviewSourceFromInfo;

import java.util.List;

public class SMMListInnerAdapter extends BaseListAdapter<ReviewSourceFromInfo> {

    public SMMListInnerAdapter(Activity context, List<ReviewSourceFromInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            int id = R.layout.list_item_review_info;
            // attachToRoot is false, so the parent supplies layout params without the view being
            // added to it twice.
            convertView = inflater.inflate(id, parent, false);
        }
        ReviewSourceFromInfo sourceFromInfo = getItem(position);
        // Retagging on every call keeps a recycled row from carrying the previous item.
        convertView.setTag(sourceFromInfo);
        TextView sourceNameView = (TextView) convertView.findViewById(R.id.source_name);
        sourceNameView.setText(sourceFromInfo.getDomainName());
        TextView totalNumView = (TextView) convertView.findViewById(R.id.total_review_count);
        // Concatenating with "" turns the count into text; an int passed to setText would be taken
        // as a string resource id.
        totalNumView.setText("" + sourceFromInfo.getTotalNum());
        TextView newNumView = (TextView) convertView.findViewById(R.id.new_review_count);
        newNumView.setText("" + sourceFromInfo.getNewNum());
        return convertView;
    }

}
