/*
 * Collects a notice title and body, checks them, and publishes them through PublishNoticeTask. On
 * success it tells the notice list to refresh and posts the notice to both weibo services. onClick
 * stops at the first failing check and shows a toast. The task callback then sends the refresh
 * broadcast, builds a status from the title and the returned url, and shares it to Tencent and
 * then Sina where each controller reports itself usable, then finishes. The prompt about syncing
 * to all stores shows only when the stored biz list has more than one entry.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.PublishNoticeTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.abwangpu.weibo.manager.TencentControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

import java.util.List;

public class PublishNoticeActivity extends BaseActivity implements View.OnClickListener, TaskListener<Result> {

	private LinearLayout mPanelTitle;
	private LinearLayout mPanelContent;
	private EditText mContentView;
	private TextView mWarmPromptView;
	private EditText mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_notice);
		setRightButton("全网发布", this);
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			String title = mTitleView.getText().toString();
			String content = mContentView.getText().toString();
			// Checks run in order: empty title, title size above 100, empty content, content size
			// above 1000, with sizes measured by UIUtils.getStrSizeChinese2. The first failure
			// shows its toast and nothing is sent.
			if (TextUtils.isEmpty(title)) {
				Env.getUiToolkit().showToast("请输入标题");
				return;
			} else if (UIUtils.getStrSizeChinese2(title) > 100) {
				Env.getUiToolkit().showToast("标题最多允许输入50个字");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				Env.getUiToolkit().showToast("请输入公告内容");
				return;
			}
			if (UIUtils.getStrSizeChinese2(content) > 1000) {
				Env.getUiToolkit().showToast("正文最多允许输入500个字");
				return;
			}

			new PublishNoticeTask(this, title, content).execute();
		} else if (v.getId() == R.id.warm_prompt) {
			UIUtils.browserUrl(this, "http://promo.example");
		}
	}

	@Override
	public void onTaskStart(TaskListener<Result> listener) {
		showProgressDialog("正在发布...");
	}

	@Override
	public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
		dismissProgressDialog();
		if (e == null) {
			Env.getUiToolkit().showToast("发布成功");
			// This action string matches the filter NoticeListActivity registers, so an open list
			// rebuilds itself.
			sendBroadcast(new Intent("com.draronia.abwangpu.receiver.refresh.notice_list"));
			// Each service gets a status built from the current title field and the url returned
			// in the result.
			share2Tencent(getWeiboInfo(null, mTitleView.getText().toString(), result.getUrl()));
			share2sina(getWeiboInfo(null, mTitleView.getText().toString(), result.getUrl()));
			finish();
		} else {
			ErrorShow.show(e);
		}
	}

	/**
	 * Produces "[parent] title url" when a parent name is stored, else "title url"; for example
	 * parent P, title Sale and url u give "[P] Sale u". Returns null if building throws.
	 */
	public static String getWeiboInfo(String bizName, String title, String linkUrl) {
		String info = null;
		try {
			StringBuffer sb = new StringBuffer();
			Preference prefrence = Preference.getInstance();
			if (!TextUtils.isEmpty(prefrence.getParentName()))
				sb.append("[" + prefrence.getParentName() + "] ");
			sb.append(title);
			sb.append(" ");
			sb.append(linkUrl);
			info = sb.toString();
		} catch (Exception e) {
			System.err.println("拼接linkUrl异常" + e.toString());
		}
		return info;
	}

	private void initView() {
		mPanelTitle = (LinearLayout) findViewById(R.id.panel_title);
		mTitleView = (EditText) mPanelTitle.findViewById(R.id.value);
		setKeyValue(mPanelTitle, "标题", "50字以内", 2);
		mPanelContent = (LinearLayout) findViewById(R.id.panel_content);
		mContentView = (EditText) mPanelContent.findViewById(R.id.value);
		setKeyValue(mPanelContent, "内容", "500字以内", 5);
		mWarmPromptView = (TextView) findViewById(R.id.warm_prompt);
		mWarmPromptView.setOnClickListener(this);
		Preference preference = Preference.getInstance();
		List<Biz> list = preference.getBizs(preference.getUid());
		// Only more than one stored biz shows the prompt; a null, empty or single-entry list hides
		// it.
		if (list != null && list.size() > 1) {
			mWarmPromptView.setVisibility(View.VISIBLE);
			setWarmPrompt(
			        mWarmPromptView,
			        "该公告会被自动同步到你的所有分店，请确认后发布！如需发布到具体的分店，请使用网页端管理后台##promo.example##");
		} else {
			mWarmPromptView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置key，value部分的文本
	 * 
	 * @param panelView
	 * @param keyStr
	 * @param valueHintStr
	 * @param valueDeaultLines
	 */
	private void setKeyValue(View panelView, String keyStr, String valueHintStr, int valueDeaultLines) {
		TextView keyView = (TextView) panelView.findViewById(R.id.key);
		EditText valueView = (EditText) panelView.findViewById(R.id.value);
		if (keyView != null)
			keyView.setText(keyStr);
		if (valueView != null) {
			// The value is cleared and given a hint and a minimum height in lines; a missing key
			// or value view is skipped.
			valueView.setText("");
			valueView.setHint(valueHintStr);
			valueView.setMinLines(valueDeaultLines);
		}
	}

	private void share2sina(String info) {
		// Empty or null text skips the Sina share, and the post has no listener, so its outcome is
		// not reported here.
		if (!TextUtils.isEmpty(info)) {
			WeiboControler mWeiboControler = new SinaControler();
			WeiboControler.WeiboInfo weiboInfo = new WeiboControler.WeiboInfo();
			weiboInfo.status = info;
			weiboInfo.mType = 1;
			if (mWeiboControler.isUserful()) {
				mWeiboControler.share2weibo(weiboInfo, null);
			}
		}
	}

	private void share2Tencent(String info) {
		// Unlike share2sina, the status is passed on even when empty; sharing happens only if
		// isUserful returns true.
		WeiboControler mWeiboControler = new TencentControler();
		WeiboControler.WeiboInfo weiboInfo = new WeiboControler.WeiboInfo();
		weiboInfo.status = info;
		weiboInfo.mType = 1;
		if (mWeiboControler.isUserful()) {
			mWeiboControler.share2weibo(weiboInfo, null);
		}
	}

	/**
	 * 设置提示文字，将两个##之间的内容设置为蓝色
	 * 
	 * @param view
	 * @param str
	 */
	private void setWarmPrompt(TextView view, String str) {
		// Text between a pair of ## markers gets the color span, as with the trailing marked
		// segment of the prompt built in initView.
		CharSequence prompt = UIUtils.setSpanBetweenTokens(str, "##",
		        new ForegroundColorSpan(getResources().getColor(R.color.light_blut)));
		view.setText(prompt);
	}
}
