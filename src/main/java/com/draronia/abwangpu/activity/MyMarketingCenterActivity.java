/*
 * Runs the merchant's marketing dashboard screen, with three stat rows (the shop and two weibo
 * accounts), a paged grid of feature shortcuts and a short-lived panel for the newest downloaded
 * coupon record. onCreate starts several background loads. Each load's listener stores its result
 * in a field, rebuilds the row data (initData or initABwangpuData) and then calls ensureView,
 * which writes that data into the row views. A handler polls the latest download record every
 * minute, saves it through Preference and shows it only while the screen is resumed. Push info
 * from each incoming intent is acted on once and then reset, and two broadcast receivers let other
 * screens close or refresh this one.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity.WeiboOrBizData.KeyValue;
import com.draronia.abwangpu.adaptor.MyMarcketCenterFunsFragmentAdapter;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.abwangpu.push.PushService;
import com.draronia.abwangpu.task.ActiveTask;
import com.draronia.abwangpu.task.LoginOfGetDiscountTask;
import com.draronia.abwangpu.task.LoginOfGetReviewTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.BizList;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;
import com.draronia.abwangpu.types.PushInfo;
import com.draronia.abwangpu.types.UpdateInfo;
import com.draronia.abwangpu.types.VersionData;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.CheckVersionUtils;
import com.draronia.abwangpu.weibo.activity.WeiboListActivity;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.abwangpu.weibo.manager.TencentControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.DashboardLayout.DashBoradItemClickListener;
import com.draronia.debug.ABTrace;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyMarketingCenterActivity extends BaseFragmentActivity implements
        OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Message code that carries a finished version check from the worker thread to mHandler.
     */
    private static final int MSG_VERSION_UPDATE = 1;

    /**
     * Polling period in milliseconds for the latest-download-record request: 60 * 1000 = 60000 ms,
     * one minute.
     */
    private static final int REQUEST_INTERVAL = 60 * 1000;

    /**
     * Set by initPushDeviceAndStartPushService before the upload thread that reads it is started.
     */
    private String mDeviceID;

    /**
     * Shown as the Sina row label, and also compared in initWeiboData to pick which fans-increase
     * cache goes with a row.
     */
    public static final String SINA_WEIBO = "新浪微博";

    /**
     * Fans increase shown as the extra text beside the Sina follower count. It only changes to a
     * positive value, so once set it stays until another positive value replaces it.
     */
    private String mSinaFansCache;

    private String mTencentFansCache;

    /**
     * Written on the version-check thread and read on the main thread by mHandler; the write
     * happens before the message is sent.
     */
    private VersionData mVersionDate;

    private View mSinaView;

    private WeiboOrBizData mSinaData;

    private WeiboUser mSinaUser;

    private WeiboOrBizData mTencentData;

    private WeiboUser mTencentUser;

    private View mTencentView;

    private View mABwangpuView;

    private TextView mLastDownloadInfoView;

    private ImageView mCloseDownLoadPanel;

    private AbMerchant mAbMerchant;

    private View mLastRecordPanel;

    /**
     * Display model for one stat row: an icon and label for column 0, plus key/value pairs for
     * columns 1 to 3. setWeiboOrBizView reads exactly the first three pairs, so every instance
     * must hold at least three.
     */
    public static class WeiboOrBizData {

        /**
         * One column cell: mKey is the label, mValue the number as text, and mExtraValue optional
         * extra text that is shown only when non-empty.
         */
        public static class KeyValue {

            public String mKey;

            public String mValue;

            public String mExtraValue;

            public KeyValue(String key, String value, String extraValue) {
                mKey = key;
                mValue = value;
                mExtraValue = extraValue;
            }
        }

        public int mCol0IconId;

        public String mCol0Key;

        List<KeyValue> mKeyValues = new ArrayList<WeiboOrBizData.KeyValue>();

        public WeiboOrBizData(int col0IconId, String col0Key,
                List<KeyValue> keyValues) {
            mCol0IconId = col0IconId;
            mCol0Key = col0Key;
            // Copies the caller's entries into this object's own list, so later changes to the
            // caller's list do not alter the row.
            mKeyValues.addAll(keyValues);
        }
    }

    private WeiboOrBizData mABwangpuData;

    /**
     * Click handler for the three stat rows. The shop row opens the merchant URL in a browser, and
     * a weibo row opens the post list when its controller is usable or starts authorization
     * otherwise.
     */
    private OnClickListener onWeiboOrWangpuClickListener = new OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.abwangpu:
                    // Nothing happens if the merchant is unknown or has no URL.
                    if (mAbMerchant != null
                            && !TextUtils.isEmpty(mAbMerchant.getUrl())) {
                        UIUtils.browse(MyMarketingCenterActivity.this,
                                mAbMerchant.getUrl());
                    }
                    break;

                case R.id.sina_weibo:
                    WeiboControler sinaControler = new SinaControler();
                    if (sinaControler.isUserful()) {
                        Intent intent = new Intent(
                                MyMarketingCenterActivity.this,
                                WeiboListActivity.class);
                        // Index 0 marks Sina for the list screen, matching the index sent in
                        // mSinaWeiboUserListener's broadcast. mSinaUser may still be null if the
                        // user query has not returned.
                        intent.putExtra("com.draronia.wangpu.extra.int1", 0);
                        intent.putExtra("com.draronia.wangpu.extra.parcelable", mSinaUser);
                        startActivity(intent);
                    } else {
                        sinaControler
                                .gotoOauthActivityForResult(MyMarketingCenterActivity.this);
                    }
                    break;

                case R.id.tencent_weibo:
                    WeiboControler tencentControler = new TencentControler();
                    if (tencentControler.isUserful()) {
                        Intent intent = new Intent(
                                MyMarketingCenterActivity.this,
                                WeiboListActivity.class);
                        // Index 1 marks Tencent, matching the broadcast sent by
                        // mTencentWeiboUserListener.
                        intent.putExtra("com.draronia.wangpu.extra.int1", 1);
                        intent.putExtra("com.draronia.wangpu.extra.parcelable", mTencentUser);
                        startActivity(intent);
                    } else {
                        tencentControler
                                .gotoOauthActivityForResult(MyMarketingCenterActivity.this);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Lets another component close this screen by broadcasting the finish action registered in
     * onCreate.
     */
    private BroadcastReceiver mReceiverFinish = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    /**
     * On the refresh broadcast, both cached users are dropped and re-queried. ensureView runs at
     * once so column visibility follows the stored account state, while the row text keeps its old
     * data until the query listeners rebuild it.
     */
    private BroadcastReceiver mRefreshUiBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mSinaUser = null;
            mTencentUser = null;
            queryWeiboInfo();
            ensureView();
        }

    };

    /**
     * Handles taps on the paged feature grid. Items are matched by view id, except the review and
     * call-business items, which are matched by their view tag.
     */
    private DashBoradItemClickListener mDashBoradItemClickListener = new DashBoradItemClickListener() {

        @Override
        public void onItemClick(View childView, int position) {
            if (childView.getId() == R.id.limit_discount) {
                if (mAbMerchant != null) {
                    // Limit discounts open only when isWangPast is false and the merchant may
                    // publish limits; otherwise a dial dialog offers the service number.
                    if (!mAbMerchant.isWangPast()
                            && mAbMerchant.isAllowedPublishLimit()) {
                        Intent intent = new Intent(
                                MyMarketingCenterActivity.this,
                                LimitYouhuiListActivity.class);
                        startActivity(intent);

                    } else {

                        UIUtils.popupDialDialog(
                                getResources().getString(
                                        R.string.service_tel_dial),
                                "您还未开通限时折扣功能，请联系"
                                        + getResources()
                                                .getString(
                                                        R.string.service_tel_prompt)
                                        + "开通",
                                MyMarketingCenterActivity.this);
                    }

                } else {
                    System.err.println("mAbMerchant 这里不应该为 null");
                }

            } else if (childView.getId() == R.id.whole_net_discount) {
                Intent intent = new Intent(MyMarketingCenterActivity.this,
                        YouhuiListActivity.class);
                startActivity(intent);

            } else if (childView.getId() == R.id.notice) {
                Intent intent = new Intent(MyMarketingCenterActivity.this,
                        NoticeListActivity.class);
                startActivity(intent);
            }

            // This chain is separate from the one above, so every tapped item is also tested here.
            // Matching on the smm and ppc tags is what tells those two items apart.
            if (childView.getId() == R.id.more) {
                Intent intent = new Intent(MyMarketingCenterActivity.this,
                        MoreActivity.class);
                startActivity(intent);

            } else if (childView.getId() == R.id.pictures) {
                Intent intent = new Intent(MyMarketingCenterActivity.this,
                        MyPicturesGridActivity.class);
                startActivity(intent);

            } else if (childView.getId() == R.id.speal_service) {
                UIUtils.popupDialDialog(
                        getResources().getString(R.string.service_tel_dial),
                        "任何疑问，可拨打您的爱帮网专属客服电话"
                                + getResources().getString(
                                        R.string.service_tel_prompt),
                        MyMarketingCenterActivity.this);

            } else if ("smm".equals(childView.getTag())) {
                entryMySmmActivity();

            } else if ("ppc".equals(childView.getTag())) {
                // The not-enabled toast appears only for a known merchant without PPC. A null
                // merchant goes to the else branch and opens the screen without a count.
                if (mAbMerchant != null && !mAbMerchant.isPPc()) {
                    UIUtils.showShortToast(MyMarketingCenterActivity.this,
                            "您还未开通来电通业务，请联系客服"
                                    + getResources()
                                            .getString(
                                                    R.string.exclusive_service_tel_prompt)
                                    + "开通");
                } else {
                    Intent intent = new Intent(MyMarketingCenterActivity.this,
                            TelBusinessOpporActivity.class);
                    // The ppccount extra is added only when the count is positive, so a count of 0
                    // sends no extra.
                    if (mAbMerchant != null
                            && mAbMerchant.getPPCTelCount() > 0) {
                        intent.putExtra("ppccount",
                                mAbMerchant.getPPCTelCount());
                    }
                    startActivity(intent);
                }

            } else if (childView.getId() == R.id.nearby_business) {

                // Sina is preferred when both tokens exist. With no token at all, only the
                // bind-weibo prompt is shown.
                int type = checkWeiboLoginInfo();
                if (type != NearBussinessOpportunityActivity.NONE) {
                    Intent intent = new Intent(MyMarketingCenterActivity.this,
                            NearBussinessOpportunityActivity.class);
                    intent.putExtra("type", type);
                    // Map coordinates are passed only when the merchant is known.
                    if (mAbMerchant != null) {
                        intent.putExtra("mapx", mAbMerchant.getMapX());
                        intent.putExtra("mapy", mAbMerchant.getMapY());
                    }
                    startActivity(intent);
                } else {
                    UIUtils.showShortToast(MyMarketingCenterActivity.this,
                            R.string.bind_weibo_prompt);
                }
            }
        }

    };

    /**
     * Receives the Sina user query. A non-null result is stored, both weibo rows are rebuilt and
     * redrawn, and the user is broadcast to any listening list screen. A null result changes
     * nothing, whether or not an exception came with it.
     */
    private TaskListener<WeiboUser> mSinaWeiboUserListener = new TaskListener<WeiboUser>() {

        @Override
        public void onTaskComplete(TaskListener<WeiboUser> task,
                WeiboUser result, Exception exception) {
            System.out.println("请求新浪微博数据返回");
            if (exception != null) {
                System.err.println(exception.toString());
            }
            if (null != result) {
                mSinaUser = result;
                System.out.println("新浪刷新ui" + mSinaUser.getFollowersCount());
                initData(mSinaUser, mTencentUser);
                ensureView();

                // The broadcast uses index 0 for Sina, the same extra layout as the intent that
                // opens the list screen.
                Intent intent = new Intent("WeiboListActivity");
                intent.putExtra("com.draronia.wangpu.extra.int1", 0);
                intent.putExtra("com.draronia.wangpu.extra.parcelable", mSinaUser);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onTaskStart(TaskListener<WeiboUser> task) {

        }

    };

    /**
     * Does the same as the Sina listener for Tencent, with index 1 in the broadcast.
     */
    private TaskListener<WeiboUser> mTencentWeiboUserListener = new TaskListener<WeiboUser>() {

        @Override
        public void onTaskComplete(TaskListener<WeiboUser> task, WeiboUser result, Exception exception) {
            System.out.println("请求腾讯微博数据返回");
            if (exception != null) {
                System.err.println(exception.toString());
            }
            if (null != result) {
                mTencentUser = result;
                System.out.println("腾讯刷新ui" + mTencentUser.getFollowersCount());
                initData(mSinaUser, mTencentUser);
                ensureView();
                Intent intent = new Intent("WeiboListActivity");
                intent.putExtra("com.draronia.wangpu.extra.int1", 1);
                intent.putExtra("com.draronia.wangpu.extra.parcelable", mTencentUser);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onTaskStart(TaskListener<WeiboUser> task) {

        }
    };

    /**
     * Self-rescheduling poll. Each run cancels the previous request task if one is still pending,
     * starts a new one and reposts itself 60000 ms later, so it repeats every minute until
     * onDestroy removes the handler callbacks.
     */
    private Runnable mRequestOfLastDownLoadRecordTask = new Runnable() {

        RequstRecordsListTask task;

        public void run() {
            if (task != null) {
                task.cancel(true);
            }

            try {
                task = new RequstRecordsListTask();
                task.execute();
                // The repost comes after execute inside the try, so if creating or starting the
                // task throws, no further run is scheduled.
                mHandler.postDelayed(mRequestOfLastDownLoadRecordTask,
                        REQUEST_INTERVAL);
            } catch (Exception e) {
                System.err.println(e.toString());
            }
        }

        // Fetches the newest download record off the main thread. onPostExecute saves it for the
        // current uid and shows it only while the screen has focus.
        class RequstRecordsListTask extends
                AsyncTask<Void, Void, DownloadYouhuiRecord> {

            Exception mException;

            @Override
            protected DownloadYouhuiRecord doInBackground(Void... params) {
                // Cleared at the start of each run so that onPostExecute only reports an exception
                // from this run.
                mException = null;
                DownloadYouhuiRecord record = null;
                HttpService service = new HttpService();
                try {
                    record = service.getLastedDownLoadRecord();
                } catch (Exception e) {
                    // The exception is kept here rather than thrown, so onPostExecute on the main
                    // thread can decide between logging and saving.
                    mException = e;
                }
                return record;
            }

            @Override
            protected void onPostExecute(DownloadYouhuiRecord record) {
                if (null != mException) {
                    System.err.println("下载最新记录出错" + mException.getMessage());
                } else {
                    Preference preference = Preference.getInstance();
                    preference.putLastDownloadRecord(record,
                            preference.getUid());
                    // When the screen is paused, the saved record is shown later by the
                    // showLastDownloadRecord call in onResume.
                    if (mISThisActivityFocus) {
                        showLastDownloadRecord();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
            }
        }
    };

    /**
     * Tencent fans-increase result. The rows are redrawn for any non-null result, but
     * setTencentFansCache keeps the old cache when the increase is 0 or negative.
     */
    private TaskListener<UpdateInfo> mTencentUpdateInofListener = new TaskListener<UpdateInfo>() {

        @Override
        public void onTaskComplete(TaskListener<UpdateInfo> task,
                UpdateInfo result, Exception exception) {
            if (null != result) {
                setTencentFansCache(result.getIncreatedFans());
                initData(mSinaUser, mTencentUser);
                ensureView();
            }
        }

        @Override
        public void onTaskStart(TaskListener<UpdateInfo> task) {

        }

    };

    /**
     * Sina fans-increase result. Unlike the Tencent listener, it rebuilds and redraws only when
     * the increase is positive. For example, 0 leaves the rows untouched, while 7 sets the extra
     * text to "7".
     */
    private TaskListener<UpdateInfo> mSinaUpdateInfoListener = new TaskListener<UpdateInfo>() {

        @Override
        public void onTaskComplete(TaskListener<UpdateInfo> task,
                UpdateInfo result, Exception exception) {

            if (null != exception) {
                System.err.println("微博获取信息失败:" + exception.toString());
            }
            if (null != result) {
                int realIncFans = result.getIncreatedFans();
                if (result.getIncreatedFans() > 0) {
                    setSinaFansCache(realIncFans);
                    initData(mSinaUser, mTencentUser);
                    ABTrace.trace("获取到了粉丝数，开始刷新信息");
                    ensureView();
                }
            }
        }

        @Override
        public void onTaskStart(TaskListener<UpdateInfo> task) {

        }
    };

    /**
     * Receives shop statistics after login. Only an error-free result with a non-empty list is
     * used, and its first entry's figures are copied into the merchant's first Biz before they are
     * saved and shown.
     */
    private TaskListener<BizList> mGetLoginViewDataListener = new TaskListener<BizList>() {

        @Override
        public void onTaskComplete(TaskListener<BizList> task, BizList result,
                Exception exception) {

            if (null == exception && null != result
                    && result.getList().size() > 0) {
                if (null != mAbMerchant) {
                    // If the merchant's Biz list is empty, get(0) throws. The copy is then skipped
                    // and logged, but the existing Bizs are still saved and redrawn below.
                    copyBizListToAbMerchant(result.getList());
                    Preference preference = Preference.getInstance();
                    final String uid = preference.getUid();
                    preference.putBizs(uid, mAbMerchant.getBizs());
                    initABwangpuData();
                    ensureView();
                }
                // HACK: refresh Ppc badgeview
                Intent intent = new Intent("ACTION_REFRESH_PPC_BADEVAIEW");
                AbApplication.getInstance().sendBroadcast(intent);
            }
        }

        private void copyBizListToAbMerchant(ArrayList<Biz> list) {
            try {
                Biz bizFromPV = list.get(0);
                Biz bizFromAbMerchant = mAbMerchant.getBizs().get(0);
                cpyBizToAbMerchantBiz(bizFromPV, bizFromAbMerchant);
            } catch (Exception e) {
                System.out.println("pv biz to login biz is error");
            }
        }

        // Copies only visit counts, pv, PPC flag and counts, and map coordinates. Every other
        // field of the target Biz keeps its login-time value.
        private void cpyBizToAbMerchantBiz(Biz from, Biz to) {
            to.setMonthVisitNum(from.getMonthVisitNum());
            to.setWeekVisitNum(from.getWeekVisitNum());
            to.setDayVisitNum(from.getDayVisitNum());
            to.setPv(from.getPv());
            to.setIsPpc(from.isPpc());
            to.setPPCPhoneCount(from.getPpcPhoneCount());
            to.setUneadPpcPhoneCount(from.getUneadPpcPhoneCount());
            to.setMapX(from.getMapX());
            to.setMapY(from.getMapY());
        }

        @Override
        public void onTaskStart(TaskListener<BizList> task) {

        }
    };

    /**
     * Saves a post-login download record only when it has a non-empty coupon id. It does not
     * redraw; the panel picks the record up on the next showLastDownloadRecord.
     */
    private TaskListener<DownloadYouhuiRecord> mLoginOfGetDisTask = new TaskListener<DownloadYouhuiRecord>() {

        @Override
        public void onTaskComplete(TaskListener<DownloadYouhuiRecord> task,
                DownloadYouhuiRecord result, Exception exception) {
            if (null != result && null == exception
                    && !TextUtils.isEmpty(result.getYouhuiId())) {
                Preference preference = Preference.getInstance();
                preference
                        .putLastDownloadRecord(result, preference.getUid());
            }
        }

        @Override
        public void onTaskStart(TaskListener<DownloadYouhuiRecord> task) {

        }

    };

    /**
     * Runs on the main thread, so the version dialog logic gets an Activity context after the
     * background fetch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VERSION_UPDATE) {
                CheckVersionUtils.checkVersion(MyMarketingCenterActivity.this,
                        mVersionDate);
            }
        }
    };

    /**
     * True between onResume and onPause. The polling task reads it to decide whether to show a
     * freshly saved record at once.
     */
    private boolean mISThisActivityFocus;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // Push info has to be stored before dealwithPushInfo runs near the end of onCreate.
        GobalTempVarManager.getInstance().setPushInfoByIntent(getIntent());
        setContentView(R.layout.activity_my_marketing_center);
        // The merchant must be read before initView, because initABwangpuData inside it builds the
        // shop row from this object. A null extra gives the zero-filled row.
        mAbMerchant = getIntent().getParcelableExtra("com.draronia.wangpu.extra.parcelable");
        // Builds the weibo rows with null users, so their numbers start as empty strings until the
        // queries return.
        initData(mSinaUser, mTencentUser);
        initView();
        queryWeiboInfo();
        queryIncreatedFans();
        // The first poll starts one interval (60000 ms) after creation, not immediately.
        mHandler.postDelayed(mRequestOfLastDownLoadRecordTask,REQUEST_INTERVAL);
        ensureView();
        // Both receivers are unregistered in onDestroy; registering and unregistering must stay
        // paired.
        registerReceiver(mReceiverFinish,new IntentFilter("com.draronia.abwangpu.receiver.finish.marketing.center"));
        registerReceiver(mRefreshUiBroadCast,new IntentFilter("com.draronia.abwangpu.receiver.finish.marketing.center.refresh"));
        ActiveTask activeTask = new ActiveTask();
        activeTask.execute();
        
        new LoginOfGetDiscountTask(mLoginOfGetDisTask).execute();
        new LoginOfGetReviewTask(mGetLoginViewDataListener).execute();

        dealwithPushInfo();
        
        // Must run before the upload thread below, because it sets mDeviceID, which that thread
        // reads.
        initPushDeviceAndStartPushService();
        
        new Thread() {
            @Override
            public void run() {
                uploadPushDeviceId();
            }
        }.start();
    }

    /**
     * 获取push的device id， 并启动PushService
     */
    private void initPushDeviceAndStartPushService() {
        mDeviceID = Secure.getString(this.getContentResolver(),Secure.ANDROID_ID);
        System.out.println("push device id = "+mDeviceID);
        
        // The id is saved with commit, which writes synchronously, before the push service is
        // started.
        SharedPreferences sharedPreferences = getSharedPreferences("PushService", MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("deviceID", mDeviceID);
        editor.commit();
        
        Context ctx = getApplicationContext();
        PushService.actionStart(ctx);
    }

    /**
     * Runs on a worker thread and sends the device id together with the stored biz id, not the
     * uid. Failures are only logged.
     */
    private void uploadPushDeviceId() {
        HttpService httpService = new HttpService();
        try {
            Preference preference = Preference.getInstance();
            String uid = preference.getBizId();
            httpService.sendDeviceToken(uid,mDeviceID);
        } catch (Exception e1) {
            System.out.println("uploadPushDeviceId:"+e1.toString());
        }
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG,"onNewIntent");
        GobalTempVarManager.getInstance().setPushInfoByIntent(intent);
        dealwithPushInfo();
    }

    /**
     * Acts on any pending push action once: a business-opportunity push opens that list, and a
     * new-review push goes through the same gate as the review tile. Resetting afterwards stops a
     * later onCreate or onNewIntent from replaying it, and actions without a branch are still
     * reset.
     */
    private void dealwithPushInfo() {
        GobalTempVarManager gobalTempVarManager = GobalTempVarManager.getInstance();
        PushInfo pushInfo = gobalTempVarManager.getPushInfo();
        if(pushInfo != null){
            if(pushInfo.getAction() == PushInfo.ACTION_MY_BUSSINESS_OPPORTUNITY){
                Intent intent = new Intent(this,MyBusinessOpportunityActivity.class);
                startActivity(intent);       
            } else if (pushInfo.getAction()== PushInfo.ACTION_BALANCE_NOT_ENOUGH) {
                
            } else if(pushInfo.getAction()== PushInfo.ACTION_NEW_REVIEW){
                entryMySmmActivity();
            } else {
                
            }
            GobalTempVarManager.getInstance().recoverPushInfoDefault();
        }
    }

    private void print(String str) {
        Log.d(getClass().getSimpleName(),str);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start launches a new version-check thread, so returning to the screen checks again.
        checkVersion();
    }

    /**
     * Handles the download panel. Tapping the text opens the downloaded list only when a stored
     * record exists, and the close button hides the panel and deletes the stored record. Taps on
     * the panel background match neither id and do nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.download_last) {
            Intent intent = new Intent(this, DownloadedYouhuiListActivity.class);
            Preference preference = Preference.getInstance();
            DownloadYouhuiRecord record = preference.getLasteDownloadYouhuiRecord();
            if (record != null) {
                intent.putExtra("com.draronia.wangpu.extra.string", record.getYouhuiId());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.close) {
            closeRecordPanel();
            clearLastedRecord();
        }
    }

    /**
     * Fetches version data on a new thread and hands it to mHandler. If the fetch throws, no
     * message is sent and no dialog appears.
     */
    private void checkVersion() {
        Thread versionT = new Thread() {
            @Override
            public void run() {
                try {
                    HttpService service = new HttpService();
                    mVersionDate = service.getVersionData();
                    Message msg = new Message();
                    msg.what = MSG_VERSION_UPDATE;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        versionT.start();
    }
    
    /**
     * Requests fans increases only for controllers that report themselves usable. The two
     * responses are independent and may arrive in either order, since each listener rebuilds both
     * rows.
     */
    private void queryIncreatedFans() {
        SinaControler sina = new SinaControler();
        if (sina.isUserful()) {
            sina.queryIncreateFans(mSinaUpdateInfoListener);
        }
        
        TencentControler tencent = new TencentControler();
        if (tencent.isUserful()) {
            tencent.queryIncreateFans(mTencentUpdateInofListener);
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        mISThisActivityFocus = true;
        showLastDownloadRecord();
    }

    /**
     * Shows the panel only when a stored record exists, then schedules a hide and delete 5000 ms
     * later. The record is removed from storage as well, so it is shown only once.
     */
    private void showLastDownloadRecord() {
        Preference preference = Preference.getInstance();
        DownloadYouhuiRecord record = preference.getLasteDownloadYouhuiRecord();
        mLastRecordPanel.setVisibility(record != null?View.VISIBLE:View.GONE);
        if (record != null) {
            mLastDownloadInfoView.setText(record.getDesc());
        }
        
        //最新下载的优惠信息滞留5秒
        if (record != null) {
            // Each call with a record posts another delayed hide. Repeated resumes within 5
            // seconds therefore queue several, and the earliest one closes the panel.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeRecordPanel();
                    clearLastedRecord();
                }
            }, 5000); 
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mISThisActivityFocus = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code the weibo users are queried again, so the rows update once the
        // listeners return.
        if (100 == requestCode) {
            System.out.println("开始请求微博数据");
            queryWeiboInfo();
        }
    }

    private void closeRecordPanel() {
        mLastRecordPanel.setVisibility(View.GONE);
    }

    private void clearLastedRecord() {
        Preference preference = Preference.getInstance();
        preference.clearLastedDownLoadRecord();
    }

    /**
     * Only usable controllers are queried, and results arrive asynchronously through the two user
     * listeners.
     */
    private void queryWeiboInfo() {
        WeiboControler sinaControler = new SinaControler();
        if (sinaControler.isUserful()) {
            System.out.println("请求新浪微博");
            sinaControler.getUserInfo(mSinaWeiboUserListener);
        }
        WeiboControler tencentControler = new TencentControler();
        if (tencentControler.isUserful()) {
            System.out.println("请求腾讯微博");
            tencentControler.getUserInfo(mTencentWeiboUserListener);
        }
    }

    /**
     * Rebuilds both weibo row models from the given users and the current fans caches. The views
     * change only when ensureView runs afterwards.
     */
    private void initData(WeiboUser cacheSinaData, WeiboUser cacheTencentData) {
        mSinaData = initWeiboData(cacheSinaData, R.drawable.ic_sina_weibo, SINA_WEIBO);
        mTencentData = initWeiboData(cacheTencentData, R.drawable.ic_tencnet_weibo, "腾讯微博");
    }

    /**
     * Always returns exactly three pairs, in the order followers, posts, following, which
     * setWeiboOrBizView maps to columns 1 to 3. A null user leaves the values empty; a user with
     * 1200 followers gives "1200".
     */
    private WeiboOrBizData initWeiboData(WeiboUser weiboUser, int resId, String tag) {
        // 初始默认值
        String followersStr = "";
        String statusCountStr = "";
        String frientCountStr = "";
        if (weiboUser != null) {
            followersStr += weiboUser.getFollowersCount();
            statusCountStr += weiboUser.getStatusesCount();
            frientCountStr += weiboUser.getFriendsCount();
        }
        List<WeiboOrBizData.KeyValue> keyValuesList = new ArrayList<WeiboOrBizData.KeyValue>();
        // Any tag other than SINA_WEIBO takes the Tencent cache, and only the followers pair can
        // carry extra text.
        if (SINA_WEIBO.equals(tag)) {
            keyValuesList.add(new WeiboOrBizData.KeyValue("粉丝", followersStr, mSinaFansCache));
        } else {
            keyValuesList.add(new WeiboOrBizData.KeyValue("粉丝", followersStr, mTencentFansCache));
        }
        keyValuesList.add(new WeiboOrBizData.KeyValue("微博", statusCountStr, null));
        keyValuesList.add(new WeiboOrBizData.KeyValue("关注", frientCountStr, null));
        ABTrace.trace(tag + "resId =" + resId);
        return new WeiboOrBizData(resId, tag, keyValuesList);
    }

    /**
     * Draws all three rows from their current models. Visibility is decided from the stored
     * account names, not from whether user data has arrived.
     */
    private void ensureView() {
        hideWeiboUi(mSinaView, isSinaWeiboLogined());
        hideWeiboUi(mTencentView, isTencentWeiboLogined());
        setWeiboOrBizView(mABwangpuView, mABwangpuData);
        if (mAbMerchant != null) {
            // 未开通来电通且没有电话量时隐藏电话量一栏
            if ((mAbMerchant.getPPCTelCount() <= 0)
                    && !mAbMerchant.isPPc()) {
                mABwangpuView.findViewById(R.id.col3).setVisibility(View.INVISIBLE);
            } else {
                mABwangpuView.findViewById(R.id.col3).setVisibility(View.VISIBLE);
            }
        }
        setWeiboOrBizView(mSinaView, mSinaData);
        setWeiboOrBizView(mTencentView, mTencentData);
    }

    /**
     * The flag means show despite the method name. INVISIBLE keeps the columns' space, so the row
     * layout does not shift when an account is unbound.
     */
    private void hideWeiboUi(View rootView, boolean show) {
        rootView.findViewById(R.id.col1).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.col2).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.col3).setVisibility(!show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Checks the stored account name, unlike checkWeiboLoginInfo, which checks access tokens.
     */
    public boolean isSinaWeiboLogined() {
        Preference preference = Preference.getInstance();
        return !TextUtils.isEmpty(preference.getSinaWeiboAccount());
    }

    public boolean isTencentWeiboLogined() {
        Preference preference = Preference.getInstance();
        return !TextUtils.isEmpty(preference.getTencentWeiboAccount());
    }

    /**
     * A null model leaves the view unchanged. Otherwise each data.mKeyValues.get(i) for i from 0
     * to 2 fills columns 1 to 3, so a list shorter than three throws.
     */
    private void setWeiboOrBizView(View view, WeiboOrBizData data) {
        if (data != null) {
            TextView textView = (TextView) view.findViewById(R.id.col0);
            textView.setCompoundDrawablesWithIntrinsicBounds(data.mCol0IconId, 0, 0, 0);
            textView.setText(data.mCol0Key);

            int[] cols = new int[] {R.id.col1, R.id.col2, R.id.col3};
            for (int i = 0; i < cols.length; ++i) {
                View rootView = view.findViewById(cols[i]);
                TextView tKey = (TextView) rootView.findViewById(R.id.key);
                TextView tValue = (TextView) rootView.findViewById(R.id.value);
                TextView extra = (TextView) rootView.findViewById(R.id.extra);
                WeiboOrBizData.KeyValue keyValue = data.mKeyValues.get(i);
                tKey.setText(keyValue.mKey);
                tValue.setText(keyValue.mValue);
                if (TextUtils.isEmpty(keyValue.mExtraValue)) {
                    extra.setVisibility(View.GONE);
                } else {
                    extra.setVisibility(View.VISIBLE);
                    extra.setText(keyValue.mExtraValue);
                }
            }
        }

    }

    /**
     * Must run after setContentView, since every lookup here depends on the inflated layout. The
     * shop data is built first so it is ready for the first ensureView.
     */
    private void initView() {
        initABwangpuData();
        
        mABwangpuView = findViewById(R.id.abwangpu);
        mABwangpuView.setOnClickListener(onWeiboOrWangpuClickListener);
        
        mSinaView = findViewById(R.id.sina_weibo);
        mSinaView.setOnClickListener(onWeiboOrWangpuClickListener);
        mTencentView = findViewById(R.id.tencent_weibo);
        mTencentView.setOnClickListener(onWeiboOrWangpuClickListener);
        
        mLastDownloadInfoView = (TextView) findViewById(R.id.download_last);
        mLastDownloadInfoView.setOnClickListener(this);
        mCloseDownLoadPanel = (ImageView) findViewById(R.id.close);
        mCloseDownLoadPanel.setOnClickListener(this);
        
        mLastRecordPanel = findViewById(R.id.record_panel);
        mLastRecordPanel.setOnClickListener(this);
        
        // The grid items are served by this adapter and report taps to
        // mDashBoradItemClickListener.
        MyMarcketCenterFunsFragmentAdapter adapter = new MyMarcketCenterFunsFragmentAdapter(
                getSupportFragmentManager(), mDashBoradItemClickListener);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        
        CirclePageIndicator cpi = (CirclePageIndicator) findViewById(R.id.indicator);
        cpi.setViewPager(pager);

        
    }

    /**
     * Exposes the grid listener, which the item fragments can fetch from this activity.
     */
    public DashBoradItemClickListener getDashBoradItemClickListener() {
        return mDashBoradItemClickListener;
    }

    /**
     * With a merchant, the three columns are today's visits, total pv and phone count; for example
     * a phone count of 3 becomes "3". Without one, all three are "0", and the first column gets a
     * different label.
     */
    private void initABwangpuData() {
        List<KeyValue> wangpulist = new ArrayList<WeiboOrBizData.KeyValue>();
        if (mAbMerchant != null) {
            wangpulist.add(new KeyValue("今日访问", mAbMerchant.getDayVisitCount()
                    + "", null));
            wangpulist.add(new KeyValue("总访问", mAbMerchant.getPv()
                    + "", null));
            wangpulist.add(new KeyValue("电话量", mAbMerchant.getPPCTelCount()
                    + "", null));
        } else {
            wangpulist.add(new KeyValue("周访问", 0 + "", null));
            wangpulist.add(new KeyValue("总访问", 0 + "", null));
            wangpulist.add(new KeyValue("电话量", 0 + "", null));
        }
        mABwangpuData = new WeiboOrBizData(R.drawable.ic_draronia, "爱帮旺铺", wangpulist);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops the one-minute poll and any pending 5-second panel hide,
        // and drops an undelivered version message.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiverFinish);
        unregisterReceiver(mRefreshUiBroadCast);
        super.onDestroy();
    }
    private void entryMySmmActivity() {
        // The review screen is blocked only for a known merchant with isWangPast true. A null
        // merchant goes straight to SMMActivity.
        if (mAbMerchant != null && mAbMerchant.isWangPast()) {
            UIUtils.showShortToast(this,
                    "您还未开通全网点评功能,请联系"
                            + getResources().getString(
                                    R.string.service_tel_prompt)
                            + "开通");
        } else {
            Intent intent = new Intent(this, SMMActivity.class);
            startActivity(intent);
        }
    }
    
    private void popupWarning(String warningInfo) {
        Env.getUiToolkit().showToast(warningInfo);
    }

    /**
     * 检测微博登录信息
     */
    protected int checkWeiboLoginInfo() {
        Preference pref = Preference.getInstance();
        if (!TextUtils.isEmpty(pref.getSinaAccessToken())) {
            return NearBussinessOpportunityActivity.SINA;
        } else if (!TextUtils.isEmpty(pref.getTencentAccessToken())) {
            return NearBussinessOpportunityActivity.TENCENT;
        }
        return NearBussinessOpportunityActivity.NONE;
    }
    
    /**
     * Only positive increases overwrite the cache. For example, 5 stores "5", and a later 0 leaves
     * "5" in place.
     */
    private void setSinaFansCache(int increatedFans) {
        if (increatedFans > 0) {
            mSinaFansCache = String.valueOf(increatedFans);
        }
    }
    
    private void setTencentFansCache(int increatedFans) {
        if (increatedFans > 0) {
            mTencentFansCache = String.valueOf(increatedFans);
        }
    }
    
    
}
