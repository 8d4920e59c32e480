/*
 * Shows one Youhui at a time from a YouhuiList parcelable extra, starting at the int extra index,
 * with left and right buttons to step through the list. ensureView fills the icon, title, content,
 * date and time views from the selected item and sets the button states, and every index change
 * calls it. Delete goes through a confirm dialog: mOkListener starts DeleteYouhuiTask, and on
 * success mDeleteTaskListener broadcasts two refresh actions, removes the item locally, and shows
 * a neighbour or finishes when none is left. Share builds a WeiboInfo from the item's share text
 * for popupDialog.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.ListWithRedStarActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.DeleteYouhuiTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.Youhui;
import com.draronia.abwangpu.types.YouhuiList;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.WebImageView;

public class YouhuiDeatailActivity extends ListWithRedStarActivity implements View.OnClickListener {

    /**
     * Index into mYouhuiList.getList() of the item on screen, kept inside the list by onClick and
     * by the delete handler.
     */
    private int mSelectedIndex;
    private ImageButton mLeftButton;
    private ImageButton mRightButton;
    private WebImageView mIconView;
    private TextView mDescView;
    private TextView mDirectUse;
    private Button mDeleteView;
    private TextView mDateView;
    private Button mShareView;

    private TextView mYouhuiTimeView;
    private YouhuiList mYouhuiList;

    private View.OnClickListener mOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deletes the item that is on screen when this runs, read from mSelectedIndex at that
            // moment.
            Youhui youhui = mYouhuiList.getList().get(mSelectedIndex);
            new DeleteYouhuiTask(mDeleteTaskListener, youhui).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mYouhuiList = getIntent().getParcelableExtra("com.draronia.wangpu.extra.mylist");
        mSelectedIndex = getIntent().getIntExtra("com.draronia.wangpu.extra.int1", 0);
        // With a null or empty list, no layout is set and no views are built.
        if (mYouhuiList != null && mYouhuiList.getList().size() > 0) {
            setContentView(R.layout.activity_youhui_detail);
            initView();
            ensureView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // Steps stop at both ends, so the index stays between 0 and size minus 1.
            if (mSelectedIndex > 0) {
                mSelectedIndex--;
                ensureView();
            }
        } else if (v.getId() == R.id.right_btn) {
            if (mSelectedIndex < mYouhuiList.getList().size() - 1) {
                mSelectedIndex++;
                ensureView();
            }
        }
    }

    @Override
    protected void initClickListener() {
        // initView attaches mShare2WeiboClickListener and mDeleteClickListener, so these listeners
        // must be created here before initView runs.
        mDeleteTaskListener = new TaskListener<Result>() {

            @Override
            public void onTaskStart(TaskListener<Result> listener) {
                showProgressDialog("正在删除...");
            }

            @Override
            public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
                dismissProgressDialog();
                if (e == null) {
                    Env.getUiToolkit().showToast("删除成功");
                    // Both refresh actions are broadcast, so receivers for either list can reload.
                    Intent local_intent = new Intent("com.draronia.abwangpu.receiver.refresh.limit.youhui.list");
                    sendBroadcast(local_intent);
                    local_intent = new Intent("com.draronia.abwangpu.receiver.refresh.normal.youhui.list");
                    sendBroadcast(local_intent);

                    // Removing the last item moves the index back one: size 3 at index 2 leaves
                    // size 2 and index 1. Removing the only item leaves index -1, and the activity
                    // finishes without touching the views.
                    mYouhuiList.getList().remove(mSelectedIndex);
                    mSelectedIndex = (mYouhuiList.getList().size() == mSelectedIndex) ? --mSelectedIndex
                            : mSelectedIndex;
                    if (mYouhuiList.getList().size() > 0) {
                        ensureView();
                    } else {
                        finish();
                    }
                } else {
                    ErrorShow.show(e);
                }
            }
        };

        mDeleteClickListener = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The delete itself runs from mOkListener, which is handed to the dialog.
                UIUtils.popConfirmDialog(YouhuiDeatailActivity.this, v, mOkListener, null, null);
            }
        };

        mShare2WeiboClickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Youhui youhui = mYouhuiList.getList().get(mSelectedIndex);
                // Past items and items under review only get a toast. Only the remaining items
                // open the share dialog, with mType 1 and the item's share text.
                if (youhui.isPast()) {
                    Env.getUiToolkit().showToast("该优惠已过期");
                } else if (youhui.isChecking()) {
                    Env.getUiToolkit().showToast("该优惠正在审核");
                } else {
                    mWeiboInfo = new WeiboControler.WeiboInfo();
                    mWeiboInfo.mType = 1;
                    mWeiboInfo.status = youhui.getShareInfo();
                    popupDialog(YouhuiDeatailActivity.this, mWeiboInfo);
                }
            }
        };
    }

    private void initView() {
        mShareView = (Button) findViewById(R.id.share);
        mShareView.setOnClickListener(mShare2WeiboClickListener);

        mDeleteView = (Button) findViewById(R.id.del);
        mDeleteView.setOnClickListener(mDeleteClickListener);

        mIconView = (WebImageView) findViewById(R.id.icon);
        mDescView = (TextView) findViewById(R.id.desc);
        mDirectUse = (TextView) findViewById(R.id.direct_use);

        mLeftButton = (ImageButton) findViewById(R.id.left_btn);
        mLeftButton.setOnClickListener(this);
        mRightButton = (ImageButton) findViewById(R.id.right_btn);
        mRightButton.setOnClickListener(this);
        mDateView = (TextView) findViewById(R.id.active_date);
        mYouhuiTimeView = (TextView) findViewById(R.id.active_time);

        // Button states are set here from the item shown first, and again by ensureView for each
        // item shown.
        Youhui youhui = mYouhuiList.getList().get(mSelectedIndex);
        setShareAndDelBtnState(mShareView, mDeleteView, youhui);
    }

    /**
     * Both buttons are enabled first. Past or checking items lose sharing, and deleted items lose
     * both sharing and deleting.
     */
    private void setShareAndDelBtnState(Button shareView, Button delView, Youhui youhui) {
        // A null item leaves both buttons as they were.
        if (youhui != null) {
            mShareView.setEnabled(true);
            mDeleteView.setEnabled(true);
            if (youhui.isPast() || youhui.isChecking()) {
                mShareView.setEnabled(false);
            }
            if (youhui.isDeleted()) {
                mShareView.setEnabled(false);
                mDeleteView.setEnabled(false);
            }
        }
    }

    @Override
    protected void ensureView() {
        // Guards against an index past the end. A null item leaves the content views unchanged,
        // but the navigation buttons are still updated.
        if (mSelectedIndex < mYouhuiList.getList().size()) {
            Youhui youhui = mYouhuiList.getList().get(mSelectedIndex);
            if (youhui != null) {
                setShareAndDelBtnState(mShareView, mDeleteView, youhui);
                // Each optional part is hidden when its value is empty, so no blank labels stay on
                // screen.
                if (!TextUtils.isEmpty(youhui.getPicId())) {
                    mIconView.setVisibility(View.VISIBLE);
                    UIUtils.setWebImageUri(mIconView, youhui.getPicId(), R.drawable.icon_pic_empty, 1);
                } else {
                    mIconView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(youhui.getTitle())) {
                    mDescView.setVisibility(View.VISIBLE);
                    mDescView.setText(youhui.getTitle());
                } else {
                    mDescView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(youhui.getContent())) {
                    findViewById(R.id.use_title).setVisibility(View.VISIBLE);
                    mDirectUse.setVisibility(View.VISIBLE);
                    mDirectUse.setText(youhui.getContent());
                } else {
                    findViewById(R.id.use_title).setVisibility(View.GONE);
                    mDirectUse.setVisibility(View.GONE);
                }
                // The date line needs both a start and an end date, and is hidden when either is
                // missing.
                if (!TextUtils.isEmpty(youhui.getStartDate()) && !TextUtils.isEmpty(youhui.getEndDate())) {
                    mDateView.setVisibility(View.VISIBLE);
                    mDateView.setText("活动时间：" + youhui.getStartDate() + "~" + youhui.getEndDate());
                } else {
                    mDateView.setVisibility(View.GONE);
                }
                String startTime = youhui.getStartTime();
                String endTime = youhui.getEndTime();
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    StringBuffer timeSb = new StringBuffer();
                    // Equal start and end times show the unlimited text instead of a range. If
                    // either time is missing, the line is cleared.
                    if (startTime.equals(endTime)) {
                        timeSb.append("优惠时段：不限");
                    } else {
                        // The last three characters are dropped, e.g. "09:30:00" becomes "09:30".
                        startTime = startTime.substring(0, startTime.length() - 3);
                        endTime = endTime.substring(0, endTime.length() - 3);
                        timeSb.append("优惠时段：" + startTime + "~" + endTime);
                    }
                    mYouhuiTimeView.setText(timeSb.toString());
                } else {
                    mYouhuiTimeView.setText("");
                }
            }
            // With 3 items at index 0, left is disabled and right is enabled. At index 2, right is
            // disabled.
            mLeftButton.setEnabled(mSelectedIndex > 0);
            mRightButton.setEnabled(mSelectedIndex < mYouhuiList.getList().size() - 1);
        }
    }
}
