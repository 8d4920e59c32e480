/*
 * Loads private-message statuses page by page into the wrapped WeiboListInnserAdapter. On each
 * cacheInBackground call, pageflag moves from -1 to 0 on the first load and to 1 after that.
 * pagetime and lastid come from the last item already in the inner list, so each page must be
 * appended before the next request. The list or exception waits in fields until appendCachedData
 * appends it and notifies the page listener.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.StatusesList;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.EndlessAdapter;

/**
 * 腾讯微博私信列表
 */
public class TencentWeiboSixinAdapter extends EndlessAdapter {

    private WeiboListInnserAdapter mInnerAdapter;
    private StatusesList mStatusesList;
    private Exception mException;
    private PageTaskListener<Statuses> mListener;
    private WeiboControler.WeiboType mWeiboType;
    /**
     * -1 means nothing requested yet; 0 is sent with the first request and 1 with every later one.
     */
    private int pageflag = -1;
    /**
     * null until the first request, which sends "0"; later requests send the last item's
     * timestamp.
     */
    private String pagetime = null;
    private int lastid;
    /**
     * Number of items asked for per request.
     */
    private int reqnum = 10;
    int p, pn;

    public TencentWeiboSixinAdapter(WeiboControler.WeiboType type,
            PageTaskListener<Statuses> listener, Context context, ListAdapter wrapped,
            int pendingResource) {
        super(context, wrapped, pendingResource);
        mInnerAdapter = (WeiboListInnserAdapter) wrapped;
        mListener = listener;
        mWeiboType = type;
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        mStatusesList = null;
        mException = null;
        HttpService httpS = new HttpService();
        try {

            if (pageflag == -1)
                pageflag = 0;
            else if (pageflag == 0)
                pageflag = 1;

            if (pagetime == null) {
                pagetime = "0";
                lastid = 0;
            } else {
                // The cursor comes from the last item in the inner list, which is why the previous
                // page has to be appended before this runs.
                Statuses status = mInnerAdapter.getItem(mInnerAdapter.getCount() - 1);
                pagetime = status.getTencentTimeStamp();
                lastid = status.getId();
            }

            mStatusesList = httpS.getTencentSixin(pageflag, pagetime, reqnum, lastid);
        } catch (Exception e) {

            // The exception is kept rather than rethrown so appendCachedData can pass it to the
            // listener.
            mException = e;
        }
        // Paging continues while the returned list reports hasNext; a failed request ends it.
        return mStatusesList != null && mStatusesList.hasNext();

    }

    @Override
    protected void appendCachedData() {
        if (mStatusesList != null) {
            mInnerAdapter.appendList(mStatusesList.getList());
        }
        if (mListener != null) {
            if (mStatusesList != null) {
                mListener.onTaskCompelete(mStatusesList.getList(), mException);
            } else {
                mListener.onTaskCompelete(null, mException);
            }
        }
    }
}
