/*
 * Renders notice rows through ListUiUtils.createNoticeListItem with the click listener from the
 * constructor. It then attaches the same RedStarImageView.RedStarClickInfo to every row's red
 * star, so all rows offer identical red-star actions.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.types.Notice;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

/**
 * 通知中心的ListView的adaptor
 */


public class NoticeListInnerAdaptor extends BaseListAdapter<Notice> {
	private View.OnClickListener mClickListener;
	private RedStarImageView.RedStarClickInfo redStartClickInfo;
	
	public NoticeListInnerAdaptor(Activity activity, List<Notice> list,RedStarImageView.RedStarClickInfo redStartClickInfo,View.OnClickListener clickListener) {
		super(activity, list);
		mClickListener = clickListener;
		this.redStartClickInfo = redStartClickInfo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = ListUiUtils.createNoticeListItem(position, convertView,
				parent, getItem(position), mClickListener);
        // The row layout must contain a RedStarImageView with id red_plus; otherwise the cast
        // fails or findViewById yields null.
        RedStarImageView redstarImageView = (RedStarImageView)view.findViewById(R.id.red_plus);
        redstarImageView.setRedStarClickInfo(redStartClickInfo);
		return view;
	}
}
