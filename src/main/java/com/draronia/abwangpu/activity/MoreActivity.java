/*
 * Builds a settings screen from three RoundPanel groups, and one listener handles every item tap
 * by switching on the item's name string. A picked picture returns through onActivityResult to the
 * CameraControler and then to mPicCompeletePicListener. That listener shows the image on the
 * custom-animation item and checks its toggle, and the toggle's listener stores the flag in
 * Preference. A broadcast receiver registered in onCreate and removed in onDestroy lets another
 * component close this screen.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.choosepic.CameraControler;
import com.draronia.abwangpu.utils.CameraTools;
import com.draronia.abwangpu.utils.SystemUtils;
import com.draronia.common.widget.OnActionClickListener;
import com.draronia.common.widget.RoundPanel;

public class MoreActivity extends BaseActivity {

    private RoundPanel.CostumAniItem mCostumAniItem;
    RoundPanel.TongleItem mTongleItem;
    /**
     * Closes this screen when a broadcast with the action registered in onCreate arrives;
     * onDestroy unregisters it, so the two calls must stay paired.
     */
    private BroadcastReceiver mReceiverFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Matches the names given to the items in ensureView, so renaming an item there without
     * changing the string here silently drops its tap. No branch matches the toggle's name
     * custom_ani.
     */
    private OnActionClickListener mOnActionClickListener = new OnActionClickListener() {
        @Override
        public void onClickAction(String name, int index) {
            if (name.equals("account")) {
                Intent intent = new Intent(MoreActivity.this,
                        SettingActivity.class);
                MoreActivity.this.startActivity(intent);
            } else if (name.equals("choose_pic")) {
                CameraControler.doPickPhotoAction(MoreActivity.this);
            } else if (name.equals("terms_use")) {
                Intent intent = new Intent(MoreActivity.this,
                        UserTermsActivity.class);
                intent.putExtra("TERMS_OF_SERVICE_NAME",
                        "end_user_license_agreement");
                MoreActivity.this.startActivity(intent);
            } else if (name.equals("contact")) {
                Intent intent = new Intent(MoreActivity.this,
                        ContactDraroniaActivity.class);
                MoreActivity.this.startActivity(intent);
            } else if (name.equals("download_ablife")) {
                SystemUtils.browse(MoreActivity.this,
                        "http://download.example/d/android/app_web.apk");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_more);
        initView();
        ensureView();
        registerReceiver(mReceiverFinish, new IntentFilter(
                "com.draronia.abwangpu.receiver.finish.marketing.center"));

    }

    private void initView() {

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiverFinish);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the CameraControler; a picked picture
        // reaches this screen only through mPicCompeletePicListener.
        mCameraControler.OnAtResult(requestCode, resultCode, data);
    }

    /**
     * A decoded bitmap replaces the custom-animation icon and checks the toggle, and through
     * onCheckedChangeListener that saves the custom-splash flag as true. The file write runs even
     * when decoding gave null. Any exception is printed and swallowed.
     */
    CameraControler.OnCompeletePicListener mPicCompeletePicListener = new CameraControler.OnCompeletePicListener() {
        @Override
        public void onGetPic(String imagePath) {
            System.out.println("imagePath = " + imagePath);
            try {
                Bitmap bitmap = CameraTools.getImage(imagePath, 200);
                if (bitmap != null) {
                    ImageView iconView = (ImageView) mCostumAniItem.getRootView()
                            .findViewById(R.id.icon);
                    iconView.setImageBitmap(bitmap);
                    mTongleItem.getToggleButton().setChecked(true);
                }

                CameraTools.writeImageFielToSdcard(imagePath, null);
            } catch (Exception e) {
                System.err.println(e.toString());
            }
        }
    };

    /**
     * Must stay below mPicCompeletePicListener: field initializers run in text order, so moving
     * this line above it would pass null as the listener.
     */
    private CameraControler mCameraControler = new CameraControler(this,
            mPicCompeletePicListener);

    /**
     * Persists every change at once, including the setChecked(true) made in onGetPic.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preference preference = Preference.getInstance();
            preference.setCustomSplash(isChecked);
        }
    };

    /**
     * mCostumAniItem and mTongleItem are kept in fields because onGetPic later updates their icon
     * and toggle.
     */
    private void ensureView() {
        RoundPanel accountSetting = (RoundPanel) findViewById(R.id.account_setting);
        accountSetting.addItems(new RoundPanel.TextItem("account", "账户设置",
                true));
        accountSetting.setOnItemClickListener(mOnActionClickListener);

        RoundPanel customAni = (RoundPanel) findViewById(R.id.custom_ani);
        mCostumAniItem = new RoundPanel.CostumAniItem("choose_pic", true);
        mTongleItem = new RoundPanel.TongleItem(
                "custom_ani", "自定义启动动画", onCheckedChangeListener, false);
        customAni.addItems(mTongleItem, mCostumAniItem);
        customAni.setOnItemClickListener(mOnActionClickListener);

        // 增加启动动画图片
        ImageView iconView = (ImageView) mCostumAniItem.getRootView().findViewById(R.id.icon);
        // Shows the stored boot image, if any, so the icon matches the saved state on opening;
        // either null keeps the item's default icon.
        Bitmap bitmap = SplashActivity.getCustomBootBitmpa();
        if (iconView != null && bitmap != null) {
            iconView.setImageBitmap(bitmap);
        }

        RoundPanel otherPanel = (RoundPanel) findViewById(R.id.other);
        otherPanel.addItems(new RoundPanel.TextItem("terms_use", "用户使用条款",
                true), new RoundPanel.TextItem("contact", "联系爱帮", true),
                new RoundPanel.TextItem("download_ablife", "下载爱帮附近",
                        true));
        otherPanel.setOnItemClickListener(mOnActionClickListener);
    }
}
