/*
 * An image view that opens a popup of up to three function buttons when touched. The owner
 * supplies names, icons and listeners through setRedStarClickInfo; on each ACTION_DOWN a new
 * MoreFunsPopupWindow is shown and one button is filled in per name. Each button's listener is
 * wrapped so that the popup closes before the owner's listener runs.
 */
package com.draronia.abwangpu.draronia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.draronia.abwangpu.R;
import com.draronia.common.widget.BetterPopupWindow;
import com.draronia.common.widget.MoreFunsPopupWindow;

import java.util.List;

/**
 * 红色带+号的一个图片自定义控件，可以添加几个功能选项（目前添加最多三个）
 *  
 */
public class RedStarImageView extends ImageView{
	
	/**
	 * Three parallel lists read by the same index; mResIds and mListeners need at least as many
	 * entries as mNames, and mNames may hold at most three since only three button ids exist.
	 */
	public static class RedStarClickInfo {
		public List<String>   mNames;
		public List<Integer>  mResIds;
		public List<OnClickListener> mListeners;
		public RedStarClickInfo(List<String> names,List<Integer> resIds,List<OnClickListener> listeners) {
			mNames = names;
			mResIds= resIds;
			mListeners = listeners;
		}
	} 
	private Context mContext;
	private RedStarClickInfo  mRedStarClickInfo;
	
	private class WrapperClickListener implements OnClickListener {
		private OnClickListener mListener;
		public WrapperClickListener(OnClickListener listener) {
			mListener = listener;
		}
		/**
		 * The popup is found under a tag keyed by the button's own id, which onTouchEvent sets.
		 */
		public void onClick(View v) {
			((BetterPopupWindow)v.getTag(v.getId())).dismiss();
			if(mListener!=null)mListener.onClick(v);
		}
	}
	
	public RedStarImageView(Context context) {
		super(context);
		mContext = context;
	}

	public RedStarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(ev.getAction()==MotionEvent.ACTION_DOWN) {
			MoreFunsPopupWindow morePopUpWin = new MoreFunsPopupWindow(this,null);
            morePopUpWin.getRoot().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopUpWin.showLikePopDownMenu(0, 0);
            
            int[] btnIds = new int[]{
            	R.id.fun1,R.id.fun2,R.id.fun3	
            };
            
            // Without click info the popup still opens but none of its buttons are configured.
            if(mRedStarClickInfo!=null && mRedStarClickInfo.mNames!=null) {
            	int funCount = mRedStarClickInfo.mNames.size();
            	for(int i=0;i<funCount;i++) {
            		Button funBtn = (Button)morePopUpWin.getRoot().findViewById(btnIds[i]);
            		funBtn.setVisibility(View.VISIBLE);
            		funBtn.setTag(getTag()); // 附加上图片组（用于区分不同组的功能按钮）
            		// A second, id-keyed tag stores the popup so WrapperClickListener can dismiss
            		// it, leaving the plain tag set above for the group tag.
            		funBtn.setTag(funBtn.getId(), morePopUpWin); 
            		funBtn.setText(mRedStarClickInfo.mNames.get(i));
                    funBtn.setCompoundDrawablesWithIntrinsicBounds(0, mRedStarClickInfo.mResIds.get(i), 0, 0);
                    funBtn.setOnClickListener(new WrapperClickListener(mRedStarClickInfo.mListeners.get(i)));
            	}
            }
            return true;
		}
		// Only ACTION_DOWN is consumed; every other action returns false.
		return false;
	}
	
	public void setRedStarClickInfo(RedStarClickInfo info) {
		mRedStarClickInfo = info;
	}

}
