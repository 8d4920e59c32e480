/*
 * Shows a pull-to-refresh list of nearby users from one of two sources, picked by the "type"
 * intent extra, with a title giving their count capped at 100. onCreate reads the extras, builds
 * the views, fills mQueryParams and starts a PullRefreshTask. The task loads a page on a
 * background thread, and onTaskCompelete stores it in mResult, then replaces or appends the
 * adapter rows according to mLoadDateModle. Pulling down resets the query to page one. Pulling up
 * advances the same shared mQueryParams only when hasMoreData allows. The right button either
 * prompts for a phone call or opens the publish screen with the current count and position.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.NearBusinessOpporAdapter;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.manager.RealLocationCityManager;
import com.draronia.abwangpu.types.WeiboUserList;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.common.widget.PullToRefreshListView;

/**
 * 附近商机
 */
public class NearBussinessOpportunityActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * TENCENT and SINA are the values of the "type" extra that doInBackground uses to pick the
	 * loader; NONE is sent as the people count when nothing has loaded yet.
	 */
	public static final int TENCENT = 0;
	public static final int SINA = 1;
	public static final int NONE = -1;

	private static final String TAG = "NearBussinessOpportunity";

	/**
	 * Set by initQueryParams or updateQueryParams, whichever ran last; appendData replaces the
	 * rows for INIT and appends them for MORE.
	 */
	protected static final int LIST_VIEW_DATA_INIT_LOADING = 0;
	protected static final int LIST_VIEW_DATA_MORE_LOADING = 1;

	// 1,新浪；0，腾讯
	private int mType = SINA;
	private TextView mTitleView;
	private String mMapX;
	private String mMapY;
	/**
	 * Last completed result. It stays null until the first task finishes, and refreshTitle hides
	 * the title while it is null.
	 */
	private RequestResult<WeiboUserList> mResult;
	private NearBusinessOpporAdapter mAdapter;

	private View mFirstPrompt;
	private PullToRefreshListView mRefreshListView;
	private int mLoadDateModle;

	/**
	 * Carries either the list or the caught exception from the background thread to the UI thread,
	 * because doInBackground itself does not throw.
	 */
	public class RequestResult<T> {
		public Exception mException;
		public T mUsers;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.activity_near_bussiness_opportunity);
		setRightButton("发布优惠", mRightButtonClickListener);

		initView();
		// mResult is still null at this point, so this call hides the title until the first load
		// completes.
		refreshTitle(mResult);
		initQueryParams();
		startLoadNearbyUsersTask(mQueryParams);
	}

	private void getIntentData() {
		mType = getIntent().getIntExtra("type", SINA);
		mMapX = getIntent().getStringExtra("mapx");
		mMapY = getIntent().getStringExtra("mapy");
	}

	/**
	 * Single instance that every task receives, reset by initQueryParams and advanced by
	 * updateQueryParams.
	 */
	QueryParams mQueryParams = new QueryParams();

	public class QueryParams {
		/**
		 * mP is the 1-based page number used by the Sina request, and mPn is the page size of 30;
		 * the Tencent request pages with mPageInfo instead.
		 */
		int mP = 1, mPn = 30;
		public int mSort;
		public int mRange;
		public String mLat;
		public String mLog;
		public String mPageInfo;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("mP = " + mP + ",mPn = " + mPn + ", mPageInfo = "
					+ mPageInfo);
			return sb.toString();
		}
	}

	private void initQueryParams() {
		mLoadDateModle = LIST_VIEW_DATA_INIT_LOADING;
		RealLocationCityManager locationManager = AbApplication.getInstance()
				.getRealLocationCityManager();
		String lat = null;
		String logt = null;
		if (locationManager.getAddress() != null) {
			lat = String.valueOf(locationManager.getAddress().getLocation()
					.getLatitude());
			logt = String.valueOf(locationManager.getAddress().getLocation()
					.getLongitude());
		}
		print("1当前位置:" + lat + "," + logt);
		print("2biz位置:" + mMapX + "," + mMapY);

		// The position from the intent wins only when both mapx and mapy are non-empty, with mapy
		// used as latitude and mapx as longitude; otherwise the device location is used, which may
		// be null when no address is known.
		if (TextUtils.isEmpty(mMapX) || TextUtils.isEmpty(mMapY)) {
			mQueryParams.mLat = lat;
			mQueryParams.mLog = logt;

		} else {
			mQueryParams.mLat = mMapY;
			mQueryParams.mLog = mMapX;
		}
		mQueryParams.mP = 1;
		mQueryParams.mPageInfo = "";
		// Only the Sina request sends mSort and mRange, so they are set only for that type.
		if (mType == SINA) {
			mQueryParams.mSort = 1;
			mQueryParams.mRange = 500;
		}
	}

	/**
	 * Moves to the next page, for example mP 1 to 2, and takes the paging cursor from the last
	 * result. It reads mResult.mUsers, which the hasMoreData check before each call ensures is
	 * non-null.
	 */
	protected void updateQueryParams() {
		mLoadDateModle = LIST_VIEW_DATA_MORE_LOADING;
		mQueryParams.mP++;
		mQueryParams.mPageInfo = mResult.mUsers.getPageInfo();
	}

	private void initView() {
		mFirstPrompt = findViewById(R.id.first_prompt);
		if (Preference.getInstance().isFirstShowNearbyBussOppor()) {
			mFirstPrompt.setVisibility(View.VISIBLE);
		} else {
			mFirstPrompt.setVisibility(View.GONE);
		}
		mTitleView = (TextView) findViewById(R.id.title);
		initPullRefreshListView();
	}

	private void initPullRefreshListView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mAdapter = new NearBusinessOpporAdapter(this, null);
		mRefreshListView.setAdapter(mAdapter);
		mRefreshListView
				.setOnPullUpRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (hasMoreData()) {
							updateQueryParams();
							startLoadNearbyUsersTask(mQueryParams);
						}
					}
				});

		mRefreshListView
				.setOnPullDownRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initQueryParams();
						startLoadNearbyUsersTask(mQueryParams);
					}
				});
	}

	/**
	 * Stops paging on error, at the server total, or at 100 rows. Example: with a total of 250 and
	 * 90 rows shown, paging continues; once a 30-row page brings the count to 120, 120 < 100 fails
	 * and paging stops.
	 */
	protected boolean hasMoreData() {
		return mResult.mException == null && mResult.mUsers != null
				&& mResult.mUsers.hasNext()
				&& mAdapter.getCount() < mResult.mUsers.getTotal()
				&& mAdapter.getCount() < 100;
	}

	protected void startLoadNearbyUsersTask(QueryParams queryParams) {
		new PullRefreshTask(queryParams).execute();

	}

	class PullRefreshTask extends
			AsyncTask<Void, Void, RequestResult<WeiboUserList>> {
		QueryParams mQueryParams;

		public PullRefreshTask(QueryParams queryParams) {
			mQueryParams = queryParams;
		}

		@Override
		protected void onPreExecute() {
			onTaskStart();
		}

		@Override
		protected RequestResult<WeiboUserList> doInBackground(Void... params) {
			WeiboUserList list = null;
			Exception e = null;
			try {
				// Reads the activity's mType, so the type chosen in onCreate applies to every
				// page.
				if (mType == TENCENT) {
					list = loadTencentNearbyUsers(mQueryParams);

				} else {
					list = loadSinaNearbyUsers(mQueryParams);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				e = e1;
			}

			RequestResult<WeiboUserList> result = new RequestResult<WeiboUserList>();
			result.mUsers = list;
			result.mException = e;
			return result;
		}

		@Override
		protected void onPostExecute(RequestResult<WeiboUserList> result) {
			onTaskCompelete(result);
		}
	}

	private void onTaskStart() {
		mRefreshListView.onTaskStart();
	}

	/**
	 * mResult must be assigned first, because appendData reads mResult.mUsers and getFootMsg calls
	 * hasMoreData on it.
	 */
	private void onTaskCompelete(RequestResult<WeiboUserList> result) {
		mResult = result;
		WeiboUserList weiboUsers = mResult.mUsers;
		Exception e = mResult.mException;
		appendData(weiboUsers);
		showExceptionAsToast(e);
		refreshTitle(mResult);
		mRefreshListView.onTaskCompelete(getFootMsg(e));
	}

	private void appendData(WeiboUserList weiboUsers) {
		if (weiboUsers != null) {
			if (mLoadDateModle == LIST_VIEW_DATA_INIT_LOADING) {
				mAdapter.setList(mResult.mUsers.getUsers());
			} else if (mLoadDateModle == LIST_VIEW_DATA_MORE_LOADING) {
				mAdapter.appendList(mResult.mUsers.getUsers());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showExceptionAsToast(Exception e) {
		// The toast is shown only when the list has no rows, so a failed later page is reported
		// only through the footer text.
		if (e != null && mAdapter.getCount() <= 0) {
			UIUtils.showShortToast(
					NearBussinessOpportunityActivity.this,
					"人们走的很匆忙，很快就没影了，歇歇等下一波生意吧");
		}
	}

	/**
	 * Priority order: more pages available, then an error, then finished.
	 */
	private String getFootMsg(Exception e) {
		StringBuffer moreSb = new StringBuffer();
		if (hasMoreData()) {
			moreSb.append("更多数据");
		} else if (e != null) {
			moreSb.append("加载异常");
		} else {
			moreSb.append("加载完成");
		}
		return moreSb.toString();
	}

	protected WeiboUserList loadSinaNearbyUsers(QueryParams queryParams)
			throws Exception {

		HttpService service = new HttpService();
		return service.getSinaNearbyUsrs(queryParams.mLat, queryParams.mLog,
				queryParams.mP, queryParams.mPn, queryParams.mSort,
				queryParams.mRange);
	}

	protected WeiboUserList loadTencentNearbyUsers(QueryParams queryParams)
			throws Exception {
		HttpService service = new HttpService();
		return service.getTencentNearbyUsers(queryParams.mLat,
				queryParams.mLog, queryParams.mPageInfo, queryParams.mPn);

	}

	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 如果未开通爱帮旺铺提示
			Preference preference = Preference.getInstance();
			// When isWangPast returns true, a dial dialog is shown instead of opening the publish
			// screen.
			if (preference.isWangPast(preference.getUid())) {
				// 电话
				UIUtils.popupDialDialog(
						getResources().getString(R.string.service_tel_dial),
						"您还未开通爱帮旺铺，暂时无法使用该功能，请联系"
								+ getResources().getString(
										R.string.service_tel_prompt) + "开通",
						NearBussinessOpportunityActivity.this);
			} else {
				Intent intent = new Intent(
						NearBussinessOpportunityActivity.this,
						PublishYouhuiActivity.class);
				intent.putExtra("com.draronia.wangpu.extra.int1", 0);
				int peopleCount = NONE;
				if (mResult != null && mResult.mUsers != null) {
					// Capped at 100 to match the title; for example, a total of 250 is sent as
					// 100.
					peopleCount = mResult.mUsers.getTotal() <= 100 ? mResult.mUsers
							.getTotal() : 100;
				}
				intent.putExtra("EXTRA_NEARBY_PEOPLE_COUNT", peopleCount);
				intent.putExtra("from", TAG);
				intent.putExtra("lat", mQueryParams.mLat);
				intent.putExtra("logt", mQueryParams.mLog);
				startActivity(intent);
				// This screen closes after launching the publish screen.
				finish();
			}
		}
	};

	/**
	 * Both callers pass mResult, so the parameter and the field are the same object. The count is
	 * wrapped in "##" markers for UIUtils.setSpanBetweenTokens with a red span. For example, a
	 * total of 250 gives "目前有##100##个消费者在您的附近". A result without a list leaves the title
	 * unchanged.
	 */
	private void refreshTitle(RequestResult<WeiboUserList> result) {
		if (result == null) {
			mTitleView.setVisibility(View.GONE);
		} else if (mResult.mUsers != null) {
			int thelPeopleCount;
			thelPeopleCount = mResult.mUsers.getTotal();

			thelPeopleCount = thelPeopleCount > 100 ? 100 : thelPeopleCount;
			StringBuffer titleSb = new StringBuffer();
			titleSb.append("目前有");
			titleSb.append("##");
			titleSb.append(thelPeopleCount);
			titleSb.append("##");
			titleSb.append("个消费者在您的附近");
			CharSequence title = UIUtils.setSpanBetweenTokens(
					titleSb.toString(), "##",
					new ForegroundColorSpan(Color.RED));
			mTitleView.setText(title);
			mTitleView.setVisibility(View.VISIBLE);
		}
	}

	private void print(String msg) {
		Log.d("temp", msg);
	}

	@Override
	public void onClick(View v) {
		// Saves the flag so the first-time prompt stays hidden on later visits.
		if (v.getId() == R.id.iknow) {
			Preference.getInstance().setFirstShowNearbyBussOppor(false);
			mFirstPrompt.setVisibility(View.GONE);
		}
	}

}
