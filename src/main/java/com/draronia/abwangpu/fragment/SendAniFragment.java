/*
 * Plays a count-up: the text reads "sent to N nearby users" for N from 1 to people_count, one step
 * every 200 ms. At the end it hides the progress bar, and after three more seconds it clicks the
 * dismiss view, which detaches the fragment. Every timed step goes through the one mHandler, so
 * onDestroyView can cancel all of them at once.
 */
package com.draronia.abwangpu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronia.abwangpu.R;

public class SendAniFragment extends Fragment implements OnClickListener {
	private Handler mHandler = new Handler();

	/**
	 * Read from the arguments Bundle in onCreateView.
	 */
	private int mPeopleCount = 0;
    /**
     * The next number to display; it starts at 1 and grows by one per step.
     */
    private int mCount = 1;
    private long delayMillis = 200;
    private View mDelView;
    private TextView mAnitext;
    private ProgressBar mProgressbar;

	private Runnable mAniRunnable = new Runnable() {

		@Override
		public void run() {
			// With people_count 3, the text shows 1, 2 and 3 at 200, 400 and 600 ms, and at 800 ms
			// mCount is 4, so the count ends. With 0, the first run ends at once and the text is
			// never set.
			boolean isEndAni=mCount > mPeopleCount;
			if(isEndAni){
				endAniListener();
			}else{
				mAnitext.setText("已经发送给附近的"+mCount+"个用户");
				// The self-repost happens before the increment, but the next run comes later on
				// the same thread, so it sees the new value.
				mHandler.postDelayed(this, delayMillis);
	            mCount++;
			}
		}
	};
	
	/**
	 * Ends the count by hiding the spinner and scheduling the automatic dismiss three seconds
	 * later on the same handler.
	 */
	protected void endAniListener() {
		mProgressbar.setVisibility(View.GONE);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// performClick sends the timed dismiss through onClick, the same path as a user
				// tap.
				mDelView.performClick();
			}
		}, 3*1000);
	}

	/**
	 * The count is stored in the arguments Bundle so that onCreateView can read it; onCreateView
	 * needs arguments, so creation must go through this factory.
	 */
	public static SendAniFragment instance(int count){
		SendAniFragment instance=new SendAniFragment();
		Bundle args = new Bundle();
		args.putInt("people_count", count);
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPeopleCount = getArguments().getInt("people_count");
		View mRootView = inflater.inflate(
				R.layout.fragment_send_nearby_people_ani, container, false);
		initView(mRootView);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts only here, once initView has filled the view fields that the runnable writes to.
		startAni();
	}

	@Override
	public void onDestroyView() {
		// The pending steps and the dismiss touch the views, so they go with them.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private void startAni() {
		mHandler.postDelayed(mAniRunnable, delayMillis);
	}

	private void initView(View rootView) {
		mDelView = rootView.findViewById(R.id.dismiss);
		mDelView.setOnClickListener(this);
		mAnitext = (TextView) rootView.findViewById(R.id.text);
		mProgressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.dismiss){
			// Debug trace only.
			Log.d("temp", "dismiss");
			FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
			// Detach removes the view but keeps the fragment in the manager. The timed dismiss may
			// come after the screen was stopped, when a plain commit throws.
			transaction.detach(this);
			transaction.commitAllowingStateLoss();
		}
	}
}
