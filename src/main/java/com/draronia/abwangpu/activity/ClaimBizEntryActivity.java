/*
 * Shows the claim entry screen, and any view that forwards its clicks to onClick opens
 * ClaimBizInputActivity and closes this screen. isLocatedSuccess always returns true, so
 * sendLocateMsgToHandler is never called from onCreate.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

public class ClaimBizEntryActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_biz_entry);
        if (!isLocatedSuccess()) {
            sendLocateMsgToHandler();
        }
        initView();
    }

    private void initView() {
        UIUtils.setActionBarCity(this);
    }

    private boolean isLocatedSuccess() {
        return true;
    }

    private void sendLocateMsgToHandler() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ClaimBizInputActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the input screen
        // does not return here.
        finish();
    }
}
