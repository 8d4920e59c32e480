/*
 * Fills each row of the discount (Youhui) list. Each row gets the click listener supplied at
 * construction. Each row's red_plus star view gets the same RedStarClickInfo object.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.types.Youhui;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class BizYouhuiListInnerAdaptor extends BaseListAdapter<Youhui> {
	private RedStarImageView.RedStarClickInfo redStartClickInfo;
	public BizYouhuiListInnerAdaptor(Activity context, List<Youhui> list, RedStarImageView.RedStarClickInfo redStartClickInfo, View.OnClickListener listener) {
		super(context, list);
		// mOnClickListener is the package-visible field declared at the end of the class.
		this.mOnClickListener = listener;
        this.redStartClickInfo = redStartClickInfo;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Youhui youhui  = getItem(position);
        View youhuiItem = ListUiUtils.createYouhuiItem(youhui, position, convertView, parent,
        		mOnClickListener);
        // The row layout must contain a RedStarImageView with id red_plus, or this lookup or the
        // cast fails.
        RedStarImageView redPlus = (RedStarImageView)youhuiItem.findViewById(R.id.red_plus);
        // Every row gets the same info object.
        redPlus.setRedStarClickInfo(redStartClickInfo);
		return youhuiItem;
	}
	View.OnClickListener mOnClickListener;

}
