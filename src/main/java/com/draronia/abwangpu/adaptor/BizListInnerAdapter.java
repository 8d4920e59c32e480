/*
 * Shows businesses plus a special "add business" row in one list. A row is the add row when its
 * item is the shared BizSearchListAadapter.sFakeBiz object, compared by identity. That row gets
 * its own layout and opens AddBizActivity when tapped. Two view types keep the two layouts apart
 * when views are recycled.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.AddBizActivity;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class BizListInnerAdapter extends BaseListAdapter<Biz> {
	/**
	 * One listener shared by every add row; it starts AddBizActivity from the tapped view's
	 * context.
	 */
	private View.OnClickListener mAddBizClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), AddBizActivity.class);
			v.getContext().startActivity(intent);
		}
	};
	
	public BizListInnerAdapter(Activity context, List<Biz> list) {
		super(context, list);
	}

	@Override
	public int getItemViewType(int position) {
		Biz biz = getItem(position);
		// The check uses ==, so only the sFakeBiz object itself counts, not another Biz with the
		// same bid. The add row is type 0 and every other row is type 1.
		return biz == BizSearchListAadapter.sFakeBiz ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// This must stay 2, because getItemViewType returns only 0 or 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Biz biz = getItem(position);
		final View view;
		if (biz == BizSearchListAadapter.sFakeBiz) {
			view = ListUiUtils.createAddBizView(position, convertView, parent);
			View addBizView = view.findViewById(R.id.add_biz);
			addBizView.setOnClickListener(mAddBizClickListener);
			// The tag marks this view as an add row.
			view.setTag(BizSearchListAadapter.sFakeBiz);
		} else {
			view = ListUiUtils.createBizView(biz, position, convertView, parent);
		}
		return view;
	}
	
	/**
	 * Appends to the backing list without calling notifyDataSetChanged; BizSearchListAadapter
	 * calls it afterwards.
	 */
	public void appendBizs(List<Biz> list) {
		getList().addAll(list);
	}

}
