/*
 * Renders call-record rows through ListUiUtils and gives each row's red star two actions: a call
 * back to the caller's number and an appeal. getView tags the red star with the row's PpcRecord.
 * Both shared click listeners read the record back from the clicked view's tag, so that tag must
 * stay a PpcRecord.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.AppealActivity;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.types.PpcRecord;
import com.draronia.abwangpu.uiutils.ListUiUtils;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PpcRecordInnerAdapter extends BaseListAdapter<PpcRecord>{
	Activity mActivity;
	private View.OnClickListener mCallBackByTelClickListener = new View.OnClickListener(){//右上红色按钮点回时的功能
		public void onClick(View v){
			PpcRecord record = (PpcRecord)v.getTag();
			UIUtils.showShortToast(mActivity, "拨打回访电话");
			SystemUtils.dial(mActivity, record.getCallerNum());
		}
	};
	private View.OnClickListener mAppealClickListener = new View.OnClickListener(){//右上红色按钮点申诉时的功能
		public void onClick(View v){
			PpcRecord record = (PpcRecord)v.getTag();			
			// Records that cannot be appealed are ignored silently; otherwise the record is passed
			// to AppealActivity under the extra key ppcrecord.
			if(record.canAppeal() == true ){
				Intent intent = new Intent(mActivity, AppealActivity.class);
				intent.putExtra("ppcrecord", (PpcRecord)v.getTag());
				mActivity.startActivity(intent);			
		    }
		}	
    };
    
    
	public PpcRecordInnerAdapter(Activity activity, List<PpcRecord> list) {
		super(activity, list);
		mActivity = activity;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = ListUiUtils.createPpcRecordView(getItem(position), position, convertView, parent);
		RedStarImageView redStarView = (RedStarImageView)view.findViewById(R.id.red_plus);
		// A new click info is built for every row because the appeal label comes from that row's
		// record type.
		RedStarImageView.RedStarClickInfo clickInfo = getRedStartClickInfo(getItem(position)); 
		redStarView.setRedStarClickInfo(clickInfo);
		redStarView.setTag(getItem(position));
		return view;		
	}
	
	RedStarImageView.RedStarClickInfo getRedStartClickInfo(PpcRecord ppcRecord){
		// The three lists are index-aligned: entry 0 holds the call-back label, icon and listener,
		// and entry 1 holds the appeal ones.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> resIds = new ArrayList<Integer>();
		ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
			
		names.add("回访");
		names.add(ppcRecord.getType());
		resIds.add(R.drawable.ic_callback);
		resIds.add(R.drawable.ic_appeal);
		listeners.add(mCallBackByTelClickListener);
		listeners.add(mAppealClickListener);
			
		return new RedStarImageView.RedStarClickInfo(names,resIds,listeners);
	}
	
}
