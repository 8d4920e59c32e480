/*
 * Supplies a ViewPager with exactly two MyMarketCenterFuncsFragment pages. Each page is built from
 * its index and the dashboard item click listener given to the constructor.
 */
package com.draronia.abwangpu.adaptor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draronia.abwangpu.fragment.MyMarketCenterFuncsFragment;
import com.draronia.common.widget.DashboardLayout;

public class MyMarcketCenterFunsFragmentAdapter extends FragmentPagerAdapter{
    private DashboardLayout.DashBoradItemClickListener mDashBoardClickListener;

    public MyMarcketCenterFunsFragmentAdapter(FragmentManager fm, DashboardLayout.DashBoradItemClickListener dashBoardClickListener) {
        super(fm);
        // The one listener is shared by both pages.
        mDashBoardClickListener = dashBoardClickListener;
    }

    @Override
    public Fragment getItem(int index) {
        // index runs from 0 to getCount() - 1, so 0 or 1, and tells newInstance which page to
        // build.
        return MyMarketCenterFuncsFragment.newInstance(index, mDashBoardClickListener);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
