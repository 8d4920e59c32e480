/*
 * Hosts three list fragments for published, pending and deleted Youhui items, built by
 * createFragment for positions 0 to 2, and check(0) selects the first. A receiver registered in
 * onCreate and removed in onDestroy reloads the current fragment whenever the normal list refresh
 * broadcast arrives, such as after a delete in YouhuiDeatailActivity. The right button opens
 * PublishYouhuiActivity unless the account is blocked from publishing. A positive nearby people
 * count extra also shows a SendAniFragment.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.fragment.AbstractYouhuiListFragment;
import com.draronia.abwangpu.fragment.DeletedCommonYouhuiFragment;
import com.draronia.abwangpu.fragment.PendingCommonYouhuiFragment;
import com.draronia.abwangpu.fragment.PublishedCommonYouhuiFragment;
import com.draronia.abwangpu.fragment.SendAniFragment;

public class YouhuiListActivity extends MultListFragmentActivity implements View.OnClickListener {

    private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ensureView();
        }
    };
    /**
     * Count from the intent extra, -1 when absent. Only a value above zero starts the send
     * animation.
     */
    private int mNearbyPeopleCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNearbyPeopleCount = getIntent().getIntExtra("EXTRA_NEARBY_PEOPLE_COUNT", -1);
        setContentView(R.layout.activity_my_youhui);
        setRightButton("  发布  ", this);
        initView();
        check(0);
        registerReceiver(mRefreshListReceiver, new IntentFilter(
                "com.draronia.abwangpu.receiver.refresh.normal.youhui.list"));
        showShareNearbyPeppleAni();
    }

    private void showShareNearbyPeppleAni() {
        if (mNearbyPeopleCount > 0) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            SendAniFragment sendAniFragment = SendAniFragment.instance(mNearbyPeopleCount);
            // The animation fragment replaces whatever is in send_ani_container.
            transaction.replace(R.id.send_ani_container, sendAniFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the activity is destroyed, so it stops
        // receiving refresh broadcasts.
        unregisterReceiver(mRefreshListReceiver);
        super.onDestroy();
    }

    private void initView() {
        Button publishedYouhuiBTN = (Button) findViewById(R.id.btn1);
        publishedYouhuiBTN.setText("已发布");
        Button auditYouhuiBTN = (Button) findViewById(R.id.btn2);
        auditYouhuiBTN.setText("待审核");
        Button delYouhuiBTN = (Button) findViewById(R.id.btn3);
        delYouhuiBTN.setText("已删除");
    }

    @Override
    public void onClick(View v) {
        final int cid = v.getId();
        if (cid == R.id.btn_right) {
            Preference preference = Preference.getInstance();
            // A true isWangPast for the current uid blocks publishing with a toast that includes
            // the service phone prompt string.
            if (preference.isWangPast(preference.getUid())) {
                Env.getUiToolkit().showToast(
                        "您还未开通全网优惠功能，请联系"
                                + this.getResources().getString(R.string.service_tel_prompt) + "开通");
                return;
            }
            Intent intent = new Intent(this, PublishYouhuiActivity.class);
            // PublishYouhuiActivity is opened with int extra 0.
            intent.putExtra("com.draronia.wangpu.extra.int1", 0);
            this.startActivity(intent);
        }
    }

    @Override
    protected void ensureView() {
        AbstractYouhuiListFragment fragment = (AbstractYouhuiListFragment) getCurrentFragment();
        // ensureView is called only on a current fragment that is an AbstractYouhuiListFragment.
        if (getCurrentFragment() instanceof AbstractYouhuiListFragment) {
            fragment.ensureView();
        }
    }

    @Override
    public Fragment createFragment(int pos) {
        AbstractYouhuiListFragment fragment = null;
        // Positions other than 0 to 2 return null.
        switch (pos) {
            case 0:
                fragment = new PublishedCommonYouhuiFragment();
                break;
            case 1:
                fragment = new PendingCommonYouhuiFragment();
                break;
            case 2:
                fragment = new DeletedCommonYouhuiFragment();
                break;
        }
        return fragment;
    }

}
