/*
 * Base for the fragments that list the user's Youhui items. It inflates a shared layout with a
 * list and a prompt view, and leaves the adapter to each subclass's ensureView. It also supplies
 * click listeners for the per-row action menu: list downloaders, share to Weibo, and delete.
 * onCreateView must run first to set mContext and mRootView; onActivityCreated then looks up the
 * views and calls ensureView. A delete that succeeds sends two refresh broadcasts and, if the
 * fragment is still attached, calls ensureView again. onTaskCompelete swaps the list for an
 * empty-content prompt when a load returns nothing.
 */
package com.draronia.abwangpu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.DownloadedYouhuiListActivity;
import com.draronia.abwangpu.activity.PublishYouhuiActivity;
import com.draronia.abwangpu.activity.YouhuiDeatailActivity;
import com.draronia.abwangpu.adaptor.BizYouhuiListInnerAdaptor;
import com.draronia.abwangpu.adaptor.MyyouhuiListAdapter;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.DeleteYouhuiTask;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.Youhui;
import com.draronia.abwangpu.types.YouhuiList;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.WeiboControler.WeiboInfo;
import com.draronia.abwangpu.weibo.manager.WeiboControler.WeiboType;
import com.draronia.abwangpu.weibo.manager.utils.WeiboUtils;
import com.draronia.common.widget.MoreFunsPopupWindow;

import java.util.List;

/**
 * Base for fragments that list Youhui items. Subclasses build and set the adapter in ensureView,
 * which runs once after the activity is created and again after each successful delete that ends
 * while the fragment is attached.
 */
public abstract class AbstractYouhuiListFragment extends Fragment implements PageTaskListener<Youhui>,
        OnItemClickListener {
    /**
     * Replaced by each ensureView call. onItemClick reads the list from its inner adapter, so it
     * must be set before any row can be clicked.
     */
    protected MyyouhuiListAdapter mAdapter;
    protected Context mContext;
    protected View mRootView;
    protected ListView mListView;
    protected TextView mWarmPromptView;
    /**
     * These defaults are overwritten by the subclasses' ensureView before they are passed to the
     * adapter.
     */
    protected int mPublishType = 1;
    protected int mStatus = 3;
    /**
     * Parallel lists for the row action menu: entry i takes its label, icon and listener from
     * index i of each list. Subclasses rebuild all three in ensureView.
     */
    protected List<String> mNames;
    protected List<Integer> mResIds;
    protected List<OnClickListener> mListeners;

    /**
     * Each menu listener below expects the clicked view's tag to hold the row's Youhui. If a
     * MoreFunsPopupWindow is stored under a tag keyed by the view's own id, it is dismissed first
     * so the menu closes before the next screen or dialog opens.
     */
    protected OnClickListener mDownloadUserListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Youhui) {
                if (v.getTag(v.getId()) instanceof MoreFunsPopupWindow) {
                    MoreFunsPopupWindow morePopupWindow = (MoreFunsPopupWindow) v.getTag(v.getId());
                    morePopupWindow.dismiss();
                }
                Youhui mYouhui = (Youhui) v.getTag();
                Intent mIntent = new Intent(getActivity(), DownloadedYouhuiListActivity.class);
                // The downloaded-users screen receives only the item's id, not the whole Youhui.
                mIntent.putExtra("com.draronia.wangpu.extra.string", mYouhui.getId());
                startActivity(mIntent);
            }
        }
    };
    protected OnClickListener mShareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Youhui) {
                if (v.getTag(v.getId()) instanceof MoreFunsPopupWindow) {
                    MoreFunsPopupWindow morePopupWindow = (MoreFunsPopupWindow) v.getTag(v.getId());
                    morePopupWindow.dismiss();
                }
                Youhui mYouhui = (Youhui) v.getTag();
                WeiboInfo mWeiboInfo = new WeiboInfo();
                mWeiboInfo.mType = 1;
                // The shared text comes from the item. popupDialog later also hands this text to
                // PublishYouhuiActivity after a successful share.
                mWeiboInfo.status = mYouhui.getShareInfo();
                popupDialog(getActivity(), mWeiboInfo);
            }
        }
    };

    protected OnClickListener mDelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Youhui) {
                if (v.getTag(v.getId()) instanceof MoreFunsPopupWindow) {
                    MoreFunsPopupWindow morePopupWindow = (MoreFunsPopupWindow) v.getTag(v.getId());
                    morePopupWindow.dismiss();
                }
                // The clicked view v is passed into the confirm dialog. The OK listener reads the
                // Youhui back from the tag of the view it receives, so that view must carry the
                // same tag.
                UIUtils.popConfirmDialog(getActivity(), v, mOkListener, null, null);
            }
        }

        private OnClickListener mOkListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs as a task and reports back through mDeleteTaskListener.
                new DeleteYouhuiTask(mDeleteTaskListener, (Youhui) v.getTag()).execute();
            }

            private TaskListener<Result> mDeleteTaskListener = new TaskListener<Result>() {

                // Casting mContext requires the host activity to be a BaseFragmentActivity. The
                // progress dialog stays up until onTaskComplete dismisses it, whether the delete
                // succeeds or fails.
                @Override
                public void onTaskStart(TaskListener<Result> task) {
                    ((BaseFragmentActivity) mContext).showProgressDialog("正在删除...");
                }

                @Override
                public void onTaskComplete(TaskListener<Result> task, Result data, Exception error) {
                    ((BaseFragmentActivity) mContext).dismissProgressDialog();
                    if (error == null) {
                        Env.getUiToolkit().showToast("删除成功");
                        // Both refresh broadcasts go out whichever list the item was deleted from,
                        // so both deleted-list fragments rebuild. This list then rebuilds itself
                        // through ensureView, unless it was detached while the delete ran.
                        mContext.sendBroadcast(new Intent("com.draronia.wangpu.refresh.limit.deleted"));
                        mContext.sendBroadcast(new Intent("com.draronia.wangpu.refresh.normal.deleted"));
                        // ensureView uses getActivity() and the list view. Once the fragment is
                        // detached, getActivity() returns null, so the rebuild is skipped.
                        if (isAdded()) {
                            ensureView();
                        }
                    } else {
                        // On failure the list is left as it was, and the item stays visible.
                        ErrorShow.show(error);
                    }
                }
            };
        };
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: ensureView in every subclass uses mListView and
        // mWarmPromptView straight away.
        initView(mRootView);
        ensureView();
    }

    public abstract void ensureView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // mContext is kept because the delete listener later casts it and sends broadcasts through
        // it.
        mRootView = inflater.inflate(R.layout.first_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onTaskCompelete(List<Youhui> list, Exception e) {
        // An error is reported but does not by itself change the views. Only a non-null, empty
        // list switches to the prompt. A null list leaves the list view as it was, and ensureView
        // sets it visible again.
        if (e != null) {
            ErrorShow.show(e);
        }
        if (list != null && list.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mWarmPromptView.setVisibility(View.VISIBLE);
            mWarmPromptView.setText("暂无内容");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows tagged with a Youhui open the detail screen. The screen gets the whole loaded
        // list plus the clicked position, so it can page through neighbouring items.
        if (view.getTag() instanceof Youhui) {
            Intent intent = new Intent(getActivity(), YouhuiDeatailActivity.class);
            BizYouhuiListInnerAdaptor adaptor = mAdapter.getInnerAdapter();
            YouhuiList list = new YouhuiList();
            list.setList(adaptor.getList());
            intent.putExtra("com.draronia.wangpu.extra.mylist", list);
            intent.putExtra("com.draronia.wangpu.extra.int1", position);
            startActivity(intent);
        }
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.list_view);
        mWarmPromptView = (TextView) view.findViewById(R.id.warm_prompt);
    }

    /**
     * Shows a light-themed chooser with two Weibo targets. The chosen index is mapped to a
     * WeiboType and the share runs with a listener that shows progress, then a toast or the error.
     */
    private void popupDialog(final Activity activity, final WeiboInfo info) {
        TaskListener<Object> shareWeiboTaskListener = new TaskListener<Object>() {
            // Each popupDialog call creates its own listener, so this dialog field belongs to one
            // share only.
            ProgressDialog mProgressDialog;

            @Override
            public void onTaskStart(TaskListener<Object> task) {
                mProgressDialog = UIUtils.showProgressDialog(activity, "", "正在分享");
            }

            @Override
            public void onTaskComplete(TaskListener<Object> task, Object data, Exception error) {
                UIUtils.dismissProgressDialog(mProgressDialog);

                if (error == null) {
                    Env.getUiToolkit().showToast("分享成功");
                    // On success, a non-empty share text is also passed to
                    // PublishYouhuiActivity.callBatAtWeiboTask. An empty one is skipped.
                    if (!TextUtils.isEmpty(info.status)) {
                        PublishYouhuiActivity.callBatAtWeiboTask(info.status);
                    }
                } else {
                    ErrorShow.show(error);
                }
            }
        };

        // Building both the adapter and the dialog from this wrapper gives them Theme_Light,
        // whatever theme the activity uses.
        Context wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);

        String[] items = new String[] {
                "分享到新浪微博", "分享到腾讯微博"
        };
        ListAdapter weiboTypeAdapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, items);

        Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle("分享");
        // Passing -1 preselects no item. The which index follows the items array: 0 is the first
        // label and maps to SINA, 1 maps to TENCENT.
        builder.setSingleChoiceItems(weiboTypeAdapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (which) {
                    case 0:
                        WeiboUtils.share2Weibo(WeiboType.SINA, info, shareWeiboTaskListener, activity);
                        break;

                    case 1:
                        WeiboUtils.share2Weibo(WeiboType.TENCENT, info, shareWeiboTaskListener, activity);
                        break;
                }
            }
        });
        builder.create().show();
    }
}
