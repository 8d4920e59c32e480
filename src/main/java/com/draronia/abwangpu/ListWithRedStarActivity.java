/*
 * A red star on a row opens a popup whose share and delete buttons carry the row's item, and the
 * subclass's listeners act on that item. Sharing goes through popupDialog, which keeps the chosen
 * controller and info in fields. onActivityResult uses them to resend the share once the OAuth
 * page binds the account. Deletion and sharing report back through the two task listeners, and
 * only a successful delete calls ensureView.
 */
package com.draronia.abwangpu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler.WeiboType;
import com.draronia.abwangpu.weibo.manager.utils.WeiboUtils;
import com.draronia.common.widget.MoreFunsPopupWindow;

/**
 * Base of the screens whose items can be shared to weibo and deleted (gallery, notices, coupons).
 * Subclasses set the share and delete listeners in initClickListener, which onCreate calls before
 * the subclass builds its views, and redraw in ensureView.
 */
public abstract class ListWithRedStarActivity extends BaseActivity {

	/**
	 * The request code of the OAuth page that WeiboControler opens for an unbound account.
	 */
	private static final int REQUEST_OAUTH = 100;

	/**
	 * Set by popupDialog from WeiboUtils.share2Weibo and read again in onActivityResult, so it
	 * must still hold when the OAuth page returns.
	 */
	protected WeiboControler mWeiboControler;
	/**
	 * The info of the share in progress, kept for the resend after OAuth.
	 */
	protected WeiboControler.WeiboInfo mWeiboInfo;
	/**
	 * The last opened menu; every star click makes a new one.
	 */
	protected MoreFunsPopupWindow mMorePopUpWin;
	/**
	 * Set by subclasses in initClickListener. It receives a button whose plain tag is the row item
	 * and whose tag keyed by its own id is the menu.
	 */
	protected View.OnClickListener mDeleteClickListener;
	protected View.OnClickListener mShare2WeiboClickListener;

	/**
	 * Used unless a subclass sets its own: reports the deletion and redraws the screen.
	 */
	protected TaskListener<Result> mDeleteTaskListener = new TaskListener<Result>() {

		public void onTaskStart(TaskListener<Result> l) {
			// Uses the single tracked dialog, so any dialog already shown is replaced.
			showProgressDialog("正在删除...");
		}

		public void onTaskComplete(TaskListener<Result> l, Result result, Exception e) {
			dismissProgressDialog();
			if (e == null) {
				Env.getUiToolkit().showToast("删除成功");
				// Redraws only on success; on an error the list stays as it was.
				ensureView();
			} else {
				ErrorShow.show(e);
			}
		}
	};

	/**
	 * Reports the result of a share.
	 */
	protected TaskListener<Object> shareWeiboTaskListener = new TaskListener<Object>() {

		public void onTaskStart(TaskListener<Object> l) {
			showProgressDialog("正在分享");
		}

		public void onTaskComplete(TaskListener<Object> l, Object result, Exception e) {
			dismissProgressDialog();
			if (e == null) {
				Env.getUiToolkit().showToast("分享成功");
			} else {
				ErrorShow.show(e);
			}
		}
	};

	/**
	 * Opens the share/delete menu on a row's red star. The row's item is the star's tag; it becomes
	 * the menu's anchor info and the plain tag of both buttons, whose keyed tag holds the menu.
	 */
	protected View.OnClickListener mRedPlusOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			mMorePopUpWin = new MoreFunsPopupWindow(v, v.getTag());
			View root = mMorePopUpWin.getRoot();
			root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Both buttons get the same item, so either listener finds the row the same way.
			showFun((Button) root.findViewById(R.id.fun1), "分享", R.drawable.ic_share,
					mShare2WeiboClickListener, v.getTag());
			showFun((Button) root.findViewById(R.id.fun2), "删除", R.drawable.ic_delete,
					mDeleteClickListener, v.getTag());
			mMorePopUpWin.showLikePopDownMenu(0, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside super.onCreate of the subclass, so the listeners exist before the subclass
		// builds views that use them.
		initClickListener();
	}

	protected abstract void initClickListener();

	protected abstract void ensureView();

	/**
	 * The share waiting for the OAuth page goes out once the account is bound.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and an OAuth page closed without RESULT_OK, are ignored, so a
		// cancelled bind drops the pending share.
		if (resultCode == RESULT_OK && requestCode == REQUEST_OAUTH) {
			mWeiboControler.share2weibo(mWeiboInfo, shareWeiboTaskListener);
		}
	}

	/**
	 * Lets the user pick Sina or Tencent weibo, then shares info there, or first opens the OAuth
	 * page when that account is not bound (the result comes back to onActivityResult).
	 */
	protected void popupDialog(final Activity activity, final WeiboControler.WeiboInfo info) {
		String[] items = new String[] { "分享到新浪微博", "分享到腾讯微博" };
		new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Light))
				.setTitle("分享").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stored before share2Weibo, which may open the OAuth page instead of
						// sharing at once.
						mWeiboInfo = info;
						// Item 0 is Sina and any other item is Tencent, in the order of items.
						mWeiboControler = WeiboUtils.share2Weibo(which == 0 ? WeiboType.SINA
								: WeiboType.TENCENT, info, shareWeiboTaskListener, activity);
					}
				}).show();
	}

	private void showFun(Button fun, String name, int iconId, View.OnClickListener l, Object item) {
		fun.setVisibility(View.VISIBLE);
		fun.setText(name);
		fun.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		fun.setTag(item);
		// Keyed by the button's own id so the plain tag stays free for the item; a listener reads
		// the menu back with v.getTag(v.getId()).
		fun.setTag(fun.getId(), mMorePopUpWin);
		fun.setOnClickListener(l);
	}
}
