/*
 * Hub screen for business opportunities, with its count label and four navigation targets.
 * onCreate reads the "ppccount" extra before it builds the views, because initNearbyBusiOpporView
 * needs that count. onClick maps four view ids to the activities they open.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

public class TelBusinessOpporActivity extends BaseActivity implements View.OnClickListener{
	
	private int mPpcCount;
	private LinearLayout mNivagationContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the extra is missing; only counts above zero rewrite the label, so
		// otherwise it keeps its layout text.
		mPpcCount = getIntent().getIntExtra("ppccount", -1);
		setContentView(R.layout.activity_tel_business_oppor);
		initView();
		fillNivagationContainer();
	}

	private void fillNivagationContainer() {

	}

	private void initView(){
		mNivagationContainer = (LinearLayout) findViewById(R.id.nivagation_container);
		initNearbyBusiOpporView();
	}
	private void initNearbyBusiOpporView(){
		if (mPpcCount>0) {
			StringBuffer sb = new StringBuffer();
			// With a count of 5 the built string ends in (##5##), and UIUtils.setSpanBetweenTokens
			// is given "##" as the marker and a red ForegroundColorSpan for the part between the
			// markers.
			sb.append("我的商机(##");
			sb.append(mPpcCount);
			sb.append("##)");
			CharSequence str = UIUtils.setSpanBetweenTokens(sb.toString(),
					"##", new ForegroundColorSpan(Color.RED));
			TextView ppcTextview = (TextView) findViewById(R.id.my_business_oppor_text);
			ppcTextview.setText(str);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each known id opens one screen; clicks on any other view do nothing.
		if (v.getId() == R.id.bill_requery) {
			Intent intent = new Intent(this,BillRequeryActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.reback_money_record) {
			Intent intent = new Intent(this,RebackMoneyActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.my_business_oppor) {
			Intent intent = new Intent(this,MyBusinessOpportunityActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.appeal_records) {
			Intent intent = new Intent(this,AppealHistoryActivity.class);
			startActivity(intent);
		}
	}

	private void log(String str){
		Log.d(TelBusinessOpporActivity.class.getSimpleName(),str);
	}
}
