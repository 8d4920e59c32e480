/*
 * Shows a text asset named by the intent extra and picks the title from that name: only
 * claim_service_terms gets the claim title, and any other name gets the user-terms title.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示条款：extra TERMS_OF_SERVICE_NAME 为assets中的文件名（不含.txt）。
 */
public class UserTermsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_terms);
		String name = getIntent().getStringExtra("TERMS_OF_SERVICE_NAME");
		setTitle("claim_service_terms".equals(name) ? "认领服务条款" : "用户使用条款");
		TextView contentView = (TextView) findViewById(R.id.terms_content);
		contentView.setText(readTerms(name));
	}

	/**
	 * 读取失败时返回空串。
	 */
	private String readTerms(String name) {
		try {
			// With no extra, the name concatenates to "null.txt"; if that asset can't be opened,
			// the catch shows an empty page.
			InputStream is = getAssets().open(name + ".txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			// Decoded only after all bytes are read, so a multi-byte character split across two
			// 1024-byte reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			System.err.println("读取条款失败：" + name);
			return "";
		}
	}
}
