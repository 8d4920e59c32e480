/*
 * Builds review rows and gives each row's star view a menu of actions chosen from the review's
 * state. getView lays out the row, sets the review as the star view's tag and hands the view menu
 * info from getRedStartClickInfo. Each listener expects the clicked view to carry the Review as
 * its plain tag and the BetterPopupWindow under the tag keyed by its own id. Reply and go-to-see
 * open either the history activity or the in-app browser. Mark waits for a confirmation dialog,
 * runs MarkReplyedTask, and on success sends broadcasts so other screens can refresh.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.BrowserWebActivity;
import com.draronia.abwangpu.activity.HistoryRepledReviewActivity;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.task.MarkReplyedTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.TaskListener2;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.uiutils.ListUiUtils;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.common.widget.BetterPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for review rows. Each row's red-star view gets a popup menu whose entries depend on
 * whether the review is replied to and whether it is from Draronia.
 */
public class ReviewInnerAdapter extends BaseListAdapter<Review> {

    /**
     * Held as a Context so listeners can start activities and send broadcasts; the constructor
     * only accepts an Activity, so starting activities here needs no new-task flag.
     */
    Context mContext;

    public ReviewInnerAdapter(Activity context, List<Review> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListUiUtils builds and binds the row; this method only adds the star menu on top of it.
        View view = ListUiUtils.createReviewItem(position, convertView, parent, getItem(position));
        RedStarImageView redStarView = (RedStarImageView) view.findViewById(R.id.red_plus);
        RedStarImageView.RedStarClickInfo clickInfo = getRedStartClickInfo(getItem(position));
        redStarView.setRedStarClickInfo(clickInfo);
        // The listeners below cast the clicked view's plain tag to Review.
        redStarView.setTag(getItem(position));
        return view;
    }

    /**
     * Names, icons and listeners are parallel lists, so all three must grow together and in the
     * same order. Index i of each makes one menu entry. A replied review gets one entry, an
     * unreplied Draronia review gets reply only, and any other review gets reply plus mark.
     */
    RedStarImageView.RedStarClickInfo getRedStartClickInfo(Review review) {

        // Example: an unreplied review that is not from the special source yields names [reply,
        // mark], icons [ic_bg_reply, ic_bg_mark] and listeners [reply, mark], so two entries.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        if (review.isReplyed()) {
            names.add("去看看");
            resIds.add(R.drawable.ic_bg_go_to_see);
            listeners.add(mGoToSeeListener);
        } else {
            if (review.isFromDraronia()) {
                names.add("我要回复");
                resIds.add(R.drawable.ic_bg_reply);
                listeners.add(mReviewReplyListener);
            } else {
                names.add("我要回复");
                names.add("标记已回复");
                resIds.add(R.drawable.ic_bg_reply);
                resIds.add(R.drawable.ic_bg_mark);
                listeners.add(mReviewReplyListener);
                listeners.add(mReviewMarkReplyListener);
            }
        }
        return new RedStarImageView.RedStarClickInfo(names, resIds,
                listeners);
    }

    /**
     * Dismisses the popup before navigating. A missing window tag would be null and fail at
     * dismiss, before any activity starts.
     */
    private View.OnClickListener mReviewReplyListener = new View.OnClickListener() {
        public void onClick(View v) {
            BetterPopupWindow window = (BetterPopupWindow) v.getTag(v.getId());
            window.dismiss();
            Review review =(Review) v.getTag();
            if(review.isFromDraronia())
            {
                Intent intent = new Intent(mContext, HistoryRepledReviewActivity.class);
                // Passing a Review as an extra requires Review to be Serializable or Parcelable
                // for this putExtra overload to apply.
                intent.putExtra("Review", review);
                // The only difference between the two Draronia paths is checkId: 0 here, 1 in the
                // go-to-see listener.
                intent.putExtra("checkId", 0);
                mContext.startActivity(intent);
            }else
            {
            goout(review);
            }
        }
    };

  /**
   * Opens the review's own URL in the in-app browser. Both listeners use this for reviews not from
   * Draronia.
   */
  public void goout(Review review)
  {
      Intent intent2 = new Intent(mContext, BrowserWebActivity.class);
      // The URL travels under this full key string, so the browser activity must read the same
      // key.
      intent2.putExtra("com.draronia.android.intent.extra.web_url", review.getReviewUrl());
      mContext.startActivity(intent2);
  }

    /**
     * getRedStartClickInfo attaches this listener only to replied reviews.
     */
    private View.OnClickListener mGoToSeeListener = new View.OnClickListener() {
        public void onClick(View v) {
            BetterPopupWindow window = (BetterPopupWindow) v.getTag(v.getId());
            window.dismiss();
            Review review = (Review) v.getTag();
            if(review.isFromDraronia())
            {
                Intent intent = new Intent(mContext, HistoryRepledReviewActivity.class);
                intent.putExtra("Review", review);
                intent.putExtra("checkId", 1);
                mContext.startActivity(intent);
            }else
            {
            goout(review);
            }
        }
    };

    /**
     * Marking never starts directly from the menu; it goes through the confirmation dialog first.
     */
    private View.OnClickListener mReviewMarkReplyListener = new View.OnClickListener() {
        public void onClick(View v) {
            popConfirmDialog(v);
        }
    };

    /**
     * One instance is shared by every MarkReplyedTask this adapter starts, and its single
     * mProgressDialog field is set in onTaskStart, so onTaskStart has to run before the
     * three-argument onTaskComplete dismisses the dialog.
     */
    private TaskListener2<Result> mReviewMarkReplyTaskListener = new TaskListener2<Result>() {

        private ProgressDialog mProgressDialog;

        // The broadcast that carries the review goes out only when extra is a Review; the refresh
        // broadcast is sent on every success, whatever extra holds.
        public void onTaskComplete(Result result, Exception e, Object extra) {
            mProgressDialog.dismiss();
            if (e == null) {
                UIUtils.showShortToast(mContext, "标记成功");
                if (extra instanceof Review) {
                    Intent intent = new Intent("com.draronia.abwangpu.check.to.replayed");
                    intent.putExtra("Review", (Review) extra);
                    mContext.sendBroadcast(intent);
                }
                // 通知未回复看看fragment刷新
                Intent intent = new Intent("ACTOIN_REFRESH_UNREPLYED_REVIEW_FRGMENT");
                mContext.sendBroadcast(intent);
            } else {
                UIUtils.showShortToast(mContext, "标记失败");
            }
        }

        // This form does nothing; all completion handling is in the (result, exception, extra)
        // form.
        public void onTaskComplete(TaskListener<Result> l, Result result, Exception e) {
        }

        public void onTaskStart(TaskListener<Result> l) {
            mProgressDialog = UIUtils.showProgressDialog(mContext, "", "");
        }
    };

    private void popConfirmDialog(final View v) {
        // A ContextThemeWrapper gives the dialog Theme_Light instead of the activity's own theme.
        // v is final so the positive button can read its tags when pressed.
        Context dialogContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("提示").setMessage("是否将该条评论置为已回复")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The popup is dismissed only on confirm; the cancel button closes the
                        // dialog and leaves the popup as it was.
                        BetterPopupWindow window = (BetterPopupWindow) v.getTag(v.getId());
                        window.dismiss();
                        Review review =(Review) v.getTag();
                        // The task reports its outcome to the shared listener above.
                        MarkReplyedTask task = new MarkReplyedTask(mReviewMarkReplyTaskListener, review);
                        task.execute();
                    }
                }).setNegativeButton("取消", null);
        builder.create().show();
    }
}
