/*
 * Lists branches with a checkbox each and tracks the selection in mSelectList by position. The row
 * named 所有分店 acts as select-all: checking or unchecking it copies its state to every row and
 * refreshes the list. getChoosedBizList returns the checked branches without that row.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.widgets.MyCheckBox;

import java.util.ArrayList;
import java.util.List;

public class PpcStoresAdapter extends BaseListAdapter<Biz> implements
		MyCheckBox.OnCheckedChangeListener {

	/**
	 * Prefilled with 100 false flags, so selection is tracked only for positions 0 to 99.
	 */
	private List<Boolean> mSelectList = new ArrayList<Boolean>();
	private int MAX_SIZE = 100; // 分店总数100家
	private Activity mActivity;

	public PpcStoresAdapter(Activity activity, List<Biz> list) {
		super(activity, list);
		mActivity = activity;
		for (int i = 0; i < MAX_SIZE; i++) {
			mSelectList.add(false);
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	    Biz item;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_stores, null);
		}
		item = getItem(position);
		convertView.setTag(item);
		TextView tv = (TextView) convertView.findViewById(R.id.city);
		tv.setText(item.getName());
		
		MyCheckBox cb = (MyCheckBox) convertView.findViewById(R.id.cb);
		cb.setChecked(mSelectList.get(position));
		// The position goes in a keyed tag and the Biz in the plain tag; onCheckedChanged reads
		// both back.
		cb.setTag(R.id.index, position);
        cb.setTag(item);
		cb.setOnCheckedChangeListener(this);
		return convertView;
	}
	
	public List<Biz> getChoosedBizList(){
		List<Biz> bizs = new ArrayList<Biz>();
		for(int i=0; i<mList.size(); i++){
			if(mSelectList.get(i) && !("所有分店").equals(mList.get(i).getName())){
				bizs.add(mList.get(i));
			}
		}
		
		return bizs;
	}

	@Override
	public void onCheckedChanged(View checkbox, boolean isChecked) {
		int pos = (Integer) checkbox.getTag(R.id.index);
        Biz biz = (Biz)checkbox.getTag();

        updateSelectList(isChecked, pos, biz);
        refreshAllCheckBox(biz);
	}

	private void updateSelectList(boolean isChecked, int pos, Biz biz) {
		mSelectList.set(pos, isChecked);
		if ("所有分店".equals(biz.getName())) {
			for (int i = 0; i < getCount(); i++) {
				mSelectList.set(i, mSelectList.get(pos));
			}
		}
	}

	private void refreshAllCheckBox(Biz biz) {
		// 联动“全选”与分店选择按钮
		if ("所有分店".equals(biz.getName())) {
			// Only select-all needs a redraw, since a single checkbox already shows its own
			// change. Unchecking one branch leaves the select-all flag as it was.
			notifyDataSetChanged();
		}
	}

}
