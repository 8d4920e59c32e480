/*
 * Previews a photo before upload, lets the user rotate it, and passes it on. The image is loaded
 * from the path extra through CameraTools.getImage with 400. The screen shows the image and its
 * byte size in K. The right button sends the current bitmap, as bytes, with the boolean extra to
 * UploadPicsFinishActivity.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.utils.CameraTools;

public class UploadPicActivity extends BaseActivity implements
		View.OnClickListener {
	private boolean mIsShoutu;
	private int mRequestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_pic);
		setRightButton("上传图片", this);
		mImgPath = getIntent().getStringExtra("com.draronia.abwangpu.bitmap_path");
		mIsShoutu = getIntent().getBooleanExtra("com.draronia.wangpu.extra.boolean", false);
		mBitmap = getImg(mImgPath);
		if (mBitmap != null) { // the image may fail to load
			// Size is measured once, here, so the label shows the loaded image's size and is not
			// updated after rotations.
			mPicSize = CameraTools.bitMapToBytes(mBitmap).length;
		}
		initView();
		ensureView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_rotate) {
			// Each tap stores the rotated result back in mBitmap, so rotations add up and the
			// upload uses the latest orientation.
			mBitmap = CameraTools.rotateLeftAngle(mBitmap, 90.0f);
			mImgView.setImageBitmap(mBitmap);
		} else if (v.getId() == R.id.right_rotate) {
			mBitmap = CameraTools.rotateRightAngle(mBitmap, -90.0f);
			mImgView.setImageBitmap(mBitmap);
		} else if (v.getId() == R.id.btn_right) {
			Intent intent = new Intent(UploadPicActivity.this,
					UploadPicsFinishActivity.class);
			// Bytes come from the current bitmap, so any rotation done on this screen is included
			// in what is passed on.
			byte[] bytes = CameraTools.bitMapToBytes(mBitmap);
			intent.putExtra("com.draronia.abwangpu.extra_bitmap_bytes", bytes);
			intent.putExtra("com.draronia.wangpu.extra.boolean", mIsShoutu);
			startActivity(intent);
		}
	}

	private void ensureView() {

		mImgView.setImageBitmap(mBitmap);
		// Integer division rounds down: 150000 bytes shows as 146K, and an image that failed to
		// load shows 0K.
		mPicSizeView.setText(new StringBuilder().append(mPicSize / 1024)
				.append("K").toString());
	}

	private Bitmap mBitmap;

	private TextView mPicSizeView;

	private ImageView mImgView;

	private String mImgPath;

	private int mPicSize;

	private void initView() {
		mImgView = (ImageView) findViewById(R.id.img);
		mPicSizeView = (TextView) findViewById(R.id.pic_size);
		findViewById(R.id.left_rotate).setOnClickListener(this);
		findViewById(R.id.right_rotate).setOnClickListener(this);
	}

	private Bitmap getImg(String imagePath) {
		return CameraTools.getImage(mImgPath, 400);
		
	}
}
