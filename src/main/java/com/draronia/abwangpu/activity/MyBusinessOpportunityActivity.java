/*
 * Lists call records for the current filter and shows their totals in the title. Opening the
 * screen zeroes the unread count and broadcasts a refresh action. The right button opens
 * MyBusinessOpporFilterActivity, and refreshView hands the returned ids and dates to a fresh
 * adapter. The adapter receives this activity as its PageTaskListener2. The three-argument
 * callback stores the PpcRecordList and rebuilds the title.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.PpcRecordInnerAdapter;
import com.draronia.abwangpu.adaptor.PpcRecordsAdapter;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.PpcRecord;
import com.draronia.abwangpu.types.PpcRecordList;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.List;

public class MyBusinessOpportunityActivity extends BaseActivity implements
        PageTaskListener2<PpcRecord> {
    private ListView mListView;
    private TextView mTitleView;
    private String mIds;
    private String mEndDate;
    private String mStartDate;
    private PpcRecordList mPpcRecordList;
    
    private View.OnClickListener mRightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyBusinessOpportunityActivity.this,
                    MyBusinessOpporFilterActivity.class);
            startActivityForResult(intent, FILTER);
        }
    };
    
    /**
     * Request code for the filter screen; mRightBtnListener reads it only when clicked, after this
     * initializer has run.
     */
    private int FILTER = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business_opportunity);
        setRightButton(R.string.filter, mRightBtnListener);
        initView();
        refreshView();
        clearPpcBadeVIew();
    }
    
    /**
     * Zeroes the unread count stored for the current uid and sends the refresh action app-wide, so
     * any receiver for it can update a badge.
     */
    private void clearPpcBadeVIew() {
        Preference preference = Preference.getInstance();
        preference.setUnreadPpcCount(preference.getUid(), 0);
        Intent intent = new Intent("ACTION_REFRESH_PPC_BADEVAIEW");
        AbApplication.getInstance().sendBroadcast(intent);
    }
    
    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        TextView emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText("暂无结果");
        mListView.setEmptyView(emptyView);
        mTitleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Builds new adapters on every call with the current dates and ids; before any filter is
     * chosen, all three are null.
     */
    private void refreshView() {
        PpcRecordInnerAdapter innerAdapter = new PpcRecordInnerAdapter(this,
                null);

        PpcRecordsAdapter adapter = new PpcRecordsAdapter(this, innerAdapter,
                R.layout.list_item_pending_no_text, this, mStartDate, mEndDate, mIds);

        mListView.setAdapter(adapter);
    }

    /**
     * Left empty; this screen acts only on the callback form that also carries the result data.
     */
    @Override
    public void onTaskCompelete(List<PpcRecord> list, Exception exception) {
    }

    /**
     * On error the title stays unchanged. On success data must be a PpcRecordList, or the
     * cast throws.
     */
    @Override
    public void onTaskCompelete(List<PpcRecord> list, Exception exception,
            Object data) {
        if (exception != null) {
            UIUtils.showShortToast(this, exception.getMessage());
        } else {
            mPpcRecordList = (PpcRecordList) data;
            CharSequence titleDesc = getTitleDesc();
            refreshTitle(titleDesc);
        }
    }
    
    private void refreshTitle(CharSequence titleDesc) {
        if (!TextUtils.isEmpty(titleDesc)) {
            mTitleView.setText(titleDesc);
        }
    }
    
    /**
     * Returns null before the first successful load, and refreshTitle then leaves the title as it
     * was. The text holds two ##-marked runs, around the total and the fee, and the red span is
     * applied in two calls, one per run.
     */
    private CharSequence getTitleDesc() {
        if (mPpcRecordList == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("有效电话：").append("##").append(mPpcRecordList.getTotal())
                .append("##个").append(" 消费金额")
                .append("##").append(mPpcRecordList.getTotalFee()).append("##元");
        CharSequence ret = UIUtils.setSpanBetweenTokens(sb.toString(), "##",
                new ForegroundColorSpan(Color.RED));
        ret = UIUtils.setSpanBetweenTokens(ret, "##", new ForegroundColorSpan(
                Color.RED));
        return ret;
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Only a result from the filter screen replaces the ids and dates and reloads the list.
        if (requestCode == FILTER) {
            mIds = data.getStringExtra("ids");
            mStartDate = data.getStringExtra("startDate");
            mEndDate = data.getStringExtra("endDate");
            refreshView();
        }
    };
}
