/*
 * Collects a deal's title, text, date range, daily time window and an optional picture, checks
 * them in order, and sends them with PublishYouhuiTask. The task's result comes back through this
 * activity as its TaskListener. A picture picked through CameraControler is scaled and uploaded
 * first by a separate task, and only the returned picture id goes with the deal. After success it
 * broadcasts a refresh for the matching list. When opened from the nearby-opportunity screen, it
 * also shares the deal to nearby users and opens the deal list.
 */
package com.draronia.abwangpu.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.choosepic.CameraControler;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.fragment.DateSelectFragment;
import com.draronia.abwangpu.manager.RealLocationCityManager;
import com.draronia.abwangpu.task.BatWeiboTask;
import com.draronia.abwangpu.task.PublishYouhuiTask;
import com.draronia.abwangpu.task.Share2NearybyPeopleTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.UploadPicTaskGeneral;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.UploadPicResult;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.CameraTools;

/**
 * 发布优惠：extra int1 为0时发布全网优惠，为1时发布限时折扣。
 */
public class PublishYouhuiActivity extends BaseFragmentActivity implements View.OnClickListener,
		TaskListener<Result> {

	/**
	 * 0 or 1 from the extra; also 0 when the extra is absent.
	 */
	private int mPublishType;
	private EditText mTitleView;
	private EditText mContentView;
	private TextView mStartTimeView;
	private TextView mEndTimeView;
	private ImageView mPicView;
	/**
	 * Supplies the start and end dates; created in initView.
	 */
	private DateSelectFragment mDateFragment;
	/**
	 * The id returned by the picture upload; null until an upload succeeds, and sent as it is.
	 */
	private String mPicId;
	/**
	 * Path of the last picked picture, read again when the upload finishes to show its preview.
	 */
	private String mPicPathStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPublishType = getIntent().getIntExtra("com.draronia.wangpu.extra.int1", 0);
		setContentView(R.layout.activity_publish_youhui);
		setTitle(mPublishType == 1 ? "发布限时折扣" : "发布全网优惠");
		// Placed after setContentView, since a content change hides btn_right. Clicks on it reach
		// onClick with the id btn_right.
		setRightButton("发布", this);
		initView();
	}

	private void initView() {
		// Both fields sit inside containers, so each ValueId is looked up within its own
		// container.
		mTitleView = (EditText) findViewById(R.id.title_container).findViewById(R.id.ValueId);
		mContentView = (EditText) findViewById(R.id.content_container).findViewById(R.id.ValueId);
		mStartTimeView = (TextView) findViewById(R.id.start_time);
		mStartTimeView.setOnClickListener(this);
		mEndTimeView = (TextView) findViewById(R.id.end_time);
		mEndTimeView.setOnClickListener(this);
		mPicView = (ImageView) findViewById(R.id.pic);
		findViewById(R.id.pic_linearlayout).setOnClickListener(this);

		mDateFragment = DateSelectFragment.createInstance("活动时间");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.date_select_container, mDateFragment);
		// commit is asynchronous; publish reads the fragment only later, on the user's tap.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			publish();
		} else if (v.getId() == R.id.start_time || v.getId() == R.id.end_time) {
			popupTimeChoose((TextView) v);
		} else if (v.getId() == R.id.pic_linearlayout) {
			CameraControler.doPickPhotoAction(this);
		}
	}

	/**
	 * 时间写成"HH:mm:00"，与优惠的mStartTime/mEndTime格式一致。
	 */
	private void popupTimeChoose(final TextView timeView) {
		// Opens at 09:00 in 24-hour mode.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero-padded so that publish can compare times as strings. Example: 9:05 becomes
				// 09:05:00.
				timeView.setText(String.format("%02d:%02d:00", hourOfDay, minute));
			}
		}, 9, 0, true).show();
	}

	private void publish() {
		PublishInfo info = new PublishInfo();
		info.mTitle = mTitleView.getText().toString();
		info.mContent = mContentView.getText().toString();
		info.mStartDate = mDateFragment.getStartDate();
		info.mEndDate = mDateFragment.getEndData();
		info.mStartTime = mStartTimeView.getText().toString();
		info.mEndTime = mEndTimeView.getText().toString();
		info.mPicId = mPicId;
		info.mPublishType = mPublishType;

		// The checks run in order and stop at the first failure, so the user sees one message at a
		// time.
		if (TextUtils.isEmpty(info.mTitle)) {
			Env.getUiToolkit().showToast("请输入优惠标题");
			return;
		}
		if (TextUtils.isEmpty(info.mContent)) {
			Env.getUiToolkit().showToast("请输入使用说明");
			return;
		}
		if (TextUtils.isEmpty(info.mStartDate)) {
			Env.getUiToolkit().showToast("请选择开始日期");
			return;
		}
		if (TextUtils.isEmpty(info.mEndDate)) {
			Env.getUiToolkit().showToast("请选择结束日期");
			return;
		}
		// Dates are checked before times; equal start and end dates pass.
		if (!TimeChooseActivity.startBeforeOrEqualEnd(info.mStartDate, info.mEndDate)) {
			UIUtils.showShortToast(this, R.string.start_before_end);
			return;
		}
		// 限时折扣必须有优惠时段；全网优惠不填时段时两端都记为00:00:00，即"不限"。
		if (TextUtils.isEmpty(info.mStartTime) && TextUtils.isEmpty(info.mEndTime) && mPublishType == 0) {
			info.mStartTime = "00:00:00";
			info.mEndTime = "00:00:00";
		} else if (TextUtils.isEmpty(info.mStartTime) || TextUtils.isEmpty(info.mEndTime)) {
			Env.getUiToolkit().showToast("请选择优惠时段");
			return;
		} else if (info.mStartTime.compareTo(info.mEndTime) >= 0) {
			Env.getUiToolkit().showToast("结束时间应晚于开始时间");
			return;
		}
		// The task reports back to this activity through onTaskStart and onTaskComplete.
		new PublishYouhuiTask(this, info).execute();
	}

	@Override
	public void onTaskStart(TaskListener<Result> listener) {
		showProgressDialog("正在发布...");
	}

	@Override
	public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
		dismissProgressDialog();
		if (e != null) {
			ErrorShow.show(e);
			return;
		}
		Env.getUiToolkit().showToast("发布成功");
		// The action picks which list refreshes: the limited-time list for type 1, the normal list
		// otherwise.
		sendBroadcast(new Intent(mPublishType == 1 ? "com.draronia.wangpu.refresh.limit.published"
				: "com.draronia.wangpu.refresh.normal.published"));
		// 从附近商机来的，发布后把优惠发送给附近商机所查位置附近的用户，进入全网优惠列表，显示发送给附近用户的动画。
		if ("NearBussinessOpportunity".equals(getIntent().getStringExtra("from"))) {
			Preference pref = Preference.getInstance();
			// Sends the fields' current text. The lat and logt extras go as given, or null if they
			// are absent.
			new Share2NearybyPeopleTask(null, pref.getSinaAccessToken(), null,
					mTitleView.getText() + " " + mContentView.getText(), pref.getTencentAccessToken(), null,
					pref.getBizId(), pref.getParentName(), getIntent().getStringExtra("lat"),
					getIntent().getStringExtra("logt")).execute();
			Intent intent = new Intent(this, YouhuiListActivity.class);
			// -1 is passed on when the extra is missing.
			intent.putExtra("EXTRA_NEARBY_PEOPLE_COUNT",
					getIntent().getIntExtra("EXTRA_NEARBY_PEOPLE_COUNT", -1));
			startActivity(intent);
		}
		// Finishes in every success case, after starting the list screen when there is one.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two picture request codes 200 and 201 are handled; CameraControler.getImagePath
		// resolves the path from the code and the data.
		if (resultCode == RESULT_OK && (requestCode == 200 || requestCode == 201)) {
			mPicPathStr = CameraControler.getImagePath(requestCode, data, this);
			// Uploads the picture loaded at size 400; the preview later reloads the same path at
			// 100.
			Bitmap bmp = CameraTools.getImage(mPicPathStr, 400);
			new UploadPicTaskGeneral(mUploadPicListener, CameraTools.bitMapToBytes(bmp)).execute();
		}
	}

	private TaskListener<Result> mUploadPicListener = new TaskListener<Result>() {
		@Override
		public void onTaskStart(TaskListener<Result> listener) {
			showProgressDialog("正在上传图片");
		}

		@Override
		public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
			dismissProgressDialog();
			if (e != null) {
				ErrorShow.show(e);
			} else if (result != null) {
				// Only a non-null result sets the id and the preview. A null result with no error
				// keeps the earlier picture.
				mPicId = ((UploadPicResult) result).mPicid;
				mPicView.setImageBitmap(CameraTools.getImage(mPicPathStr, 100));
			}
		}
	};

	/**
	 * 分享优惠后，用已保存的微博授权和商户信息批量@附近的微博用户。
	 */
	public static void callBatAtWeiboTask(String status) {
		// Static because it uses only Preference and the application, not this screen.
		Preference pref = Preference.getInstance();
		String lat = null;
		String logt = null;
		RealLocationCityManager locationManager = AbApplication.getInstance().getRealLocationCityManager();
		// Without a located address both coordinates stay null, and the task gets no position.
		if (locationManager.getAddress() != null) {
			lat = String.valueOf(locationManager.getAddress().getLocation().getLatitude());
			logt = String.valueOf(locationManager.getAddress().getLocation().getLongitude());
		}
		new BatWeiboTask(null, pref.getSinaAccessToken(), null, status, pref.getTencentAccessToken(), null,
				pref.getBizId(), pref.getParentName(), lat, logt).execute();
	}

	/**
	 * HttpService.publishYouhui发送的优惠内容。
	 */
	public static class PublishInfo {
		public String mTitle;
		public String mContent;
		/**
		 * Dates as DateSelectFragment returns them, ordered by
		 * TimeChooseActivity.startBeforeOrEqualEnd.
		 */
		public String mStartDate;
		public String mEndDate;
		/**
		 * HH:mm:00 text, as popupTimeChoose writes it.
		 */
		public String mStartTime;
		public String mEndTime;
		public String mPicId;
		public int mPublishType;
	}
}
