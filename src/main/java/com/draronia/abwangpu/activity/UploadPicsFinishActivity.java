/*
 * Lets the user title an image received as bytes, upload it, share the result and then open the
 * picture grid. onCreate reads the byte and boolean extras, builds the views and decodes the
 * thumbnail, and mWatcher caps the title field. The right button starts UploadImgTask and passes
 * this activity, which implements TaskListener<Result>, as its first argument. onTaskStart shows a
 * progress dialog. onTaskComplete dismisses it and, on success, builds one share text for both
 * share helpers before replacing this screen with MyPicturesGridActivity.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.UploadImgTask;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.abwangpu.weibo.manager.TencentControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

import java.util.List;

/**
 * 上传图片
 */
public class UploadPicsFinishActivity extends BaseActivity implements View.OnClickListener,
        TaskListener<Result> {

    /**
     * Encoded image bytes from the intent extra, decoded for the thumbnail and handed unchanged to
     * UploadImgTask.
     */
    byte[] mValue;
    EditText mContetView;
    ImageView mThumbnailView;
    /**
     * Boolean extra, false when absent, passed through to UploadImgTask as is.
     */
    private boolean mIsShoutu;
    TextView mWarmPrompView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_pic_finish);
        setRightButton("全网发布", this);
        mValue = getIntent().getByteArrayExtra("com.draronia.abwangpu.extra_bitmap_bytes");
        mIsShoutu = getIntent().getBooleanExtra("com.draronia.wangpu.extra.boolean", false);
        initView();
        ensureView();
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_right == v.getId()) {
            String title = mContetView.getText().toString();
            // An empty title stops here with a toast, and no upload starts.
            if (TextUtils.isEmpty(title)) {
                Env.getUiToolkit().showToast("请输入图片标题");
                return;
            }
            new UploadImgTask(this, title, mIsShoutu, mValue).execute();
        } else if (v.getId() == R.id.warm_prompt) {
            UIUtils.browserUrl(this, "http://portal.example");
        }
    }

    @Override
    public void onTaskStart(TaskListener<Result> listener) {
        showProgressDialog("正在上传...");
    }

    @Override
    public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
        dismissProgressDialog();
        if (e == null) {
            Env.getUiToolkit().showToast("上传成功");
            Preference pre = Preference.getInstance();
            String ptitle = pre.getParentName();

            // The share text is "[parent] title url". For example, parent "A", title "B" and url
            // "u" give "[A] B u", and with no parent name the text is "B u".
            StringBuffer value = new StringBuffer();
            if (!TextUtils.isEmpty(ptitle)) {
                value.append("[" + ptitle + "] ");
            }
            value.append(mContetView.getText().toString() + " ");
            value.append(result.getUrl());
            // The picture address is built from the returned pic id, and both share helpers get
            // the same text and address.
            String picUrl = UIUtils.getPicUri(result.getPicid(), 1).toString();
            share2sina(value.toString(), picUrl);
            share2Tencent(value.toString(), picUrl);
            // The activity finishes before the grid starts. NEW_TASK with CLEAR_TOP removes any
            // activities stacked above an existing MyPicturesGridActivity.
            finish();
            Intent intent = new Intent(this, MyPicturesGridActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ErrorShow.show(e);
        }
    }

    private void share2sina(String status, String picUrl) {
        // Sharing is skipped when either the text or the picture address is empty. It is also
        // skipped when the controller's isUserful returns false.
        if (!(TextUtils.isEmpty(status) || TextUtils.isEmpty(picUrl))) {
            WeiboControler mWeiboControler = new SinaControler();
            WeiboControler.WeiboInfo weiboInfo = new WeiboControler.WeiboInfo();
            weiboInfo.status = status;
            weiboInfo.picUrl = picUrl;
            weiboInfo.mType = 2;
            if (mWeiboControler.isUserful()) {
                mWeiboControler.share2weibo(weiboInfo, null);
            }
        }
    }

    private void share2Tencent(String status, String picUrl) {
        WeiboControler mWeiboControle = new TencentControler();
        WeiboControler.WeiboInfo weiboInfo = new WeiboControler.WeiboInfo();
        weiboInfo.status = status;
        weiboInfo.picUrl = picUrl;
        weiboInfo.mType = 2;
        if (mWeiboControle.isUserful()) {
            mWeiboControle.share2weibo(weiboInfo, null);
        }
    }

    private void ensureView() {
        // decodeByteArray returns null when the bytes are not a decodable image, which leaves the
        // thumbnail empty.
        Bitmap bm = BitmapFactory.decodeByteArray(mValue, 0, mValue.length);
        mThumbnailView.setImageBitmap(bm);

    }

    private void initView() {
        TextView keyView = (TextView) findViewById(R.id.key);
        keyView.setText("添加描述");
        mContetView = (EditText) findViewById(R.id.value);
        mContetView.setText("");
        mContetView.setHint("最多10个字");
        mContetView.addTextChangedListener(mWatcher);
        mThumbnailView = (ImageView) findViewById(R.id.thumbnail);
        mWarmPrompView = (TextView) findViewById(R.id.warm_prompt);
        mWarmPrompView.setOnClickListener(this);
        Preference pre = Preference.getInstance();
        List<Biz> bizList = pre.getBizs(pre.getUid());
        // The prompt is shown only when the current uid has more than one Biz, and a null or
        // single-entry list hides it.
        if (bizList != null && bizList.size() > 1) {
            mWarmPrompView.setVisibility(View.VISIBLE);
            final String warmStr = "该张图片会被自动同步到你的所有分店，请确认后发布！如需发布到具体的分店，请使用网页端管理后台##portal.example##";
            setWarmPrompt(mWarmPrompView, warmStr);
        } else {
            mWarmPrompView.setVisibility(View.GONE);
        }
    }

    private void setWarmPrompt(TextView prompView, String text) {
        // The text between the "##" markers gets the colored span, and clicks on this view reach
        // the warm_prompt branch of onClick.
        CharSequence prompt = UIUtils.setSpanBetweenTokens(text, "##",
                new ForegroundColorSpan(getResources().getColor(R.color.light_blut)));
        prompView.setText(prompt);
    }

    /**
     * Upper bound for the size measured by UIUtils.getStrSizeChinese2, checked in both watcher
     * callbacks.
     */
    private static final int MAXSIZE = 20;

    /**
     * afterTextChanged deletes everything past the longest start that fits when the measured size
     * passes MAXSIZE and calls setText, which runs this watcher again with the text fitting.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isEdit goes back to true only once the measured size is below MAXSIZE. Text that
            // measures exactly MAXSIZE after a trim keeps it false.
            if (UIUtils.getStrSizeChinese2(s.toString()) < MAXSIZE) {
                isEdit = true;
            }
            // While isEdit is false, a toast is shown and the cursor moves to the end of the
            // field, so further input follows the kept text.
            if (!isEdit) {
                Env.getUiToolkit().showToast("最多输入10个字符");
                Editable edit = mContetView.getText();// 获得文本框中的可编辑类型
                int posEnd = edit.length();
                Selection.setSelection(edit, posEnd);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (UIUtils.getStrSizeChinese2(s.toString()) > MAXSIZE) {
                isEdit = false;
                s.delete(UIUtils.getFitLength(s, MAXSIZE), s.length());
                mContetView.setText(s);
            }

        }

    };

    /**
     * Shared by both watcher callbacks: afterTextChanged clears it when it trims, and
     * onTextChanged sets it again once the text is short enough.
     */
    private boolean isEdit = true;
}
