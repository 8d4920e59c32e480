/*
 * Shows where a business-license claim stands and what the user can do next. The claim status is
 * fetched by RefreshClaimResultTask when the screen opens and again on the right-hand refresh
 * button. This activity receives the task's callbacks, stores the ClaimResult and redraws through
 * ensureView. Its onClick acts on the stored result: on success it logs in with the saved
 * credentials, and on rejection it routes to a new claim by the result's flag.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.ClaimBizCommitActivity.CommitInfo;
import com.draronia.abwangpu.listener.LoginListener;
import com.draronia.abwangpu.task.LoginTask;
import com.draronia.abwangpu.task.RefreshClaimResultTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.ClaimResult;
import com.draronia.abwangpu.uiutils.UIUtils;

public class ClaimBizResultActivity extends BaseActivity implements OnClickListener ,TaskListener<ClaimResult>{
    private TextView mResultInfoView;
    private Button mContinueAction;
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_biz_result);
        setRightButton("刷新",mRightButtonClickListener);
        initView();
        ensureView();
        refreshClaimResultTask();
    }
    
    private OnClickListener mRightButtonClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            refreshClaimResultTask();
        }
    };
    
    /**
     * Starts as a default ClaimResult so that ensureView in onCreate has something to read before
     * the first response arrives.
     */
    private ClaimResult result = new ClaimResult();
    
    private void ensureView(){
        // Both views are hidden first, so leftover text disappears and a status that fits none of
        // the three branches shows nothing.
        mResultInfoView.setVisibility(View.INVISIBLE);
        mContinueAction.setVisibility(View.INVISIBLE);
        if(result.isWaiting()){
            mResultInfoView.setVisibility(View.VISIBLE);
            mResultInfoView.setText("您的营业执照正在等待审核\n审核结果会发送到您的邮箱");
        }else if(result.isSuccess()){
            mResultInfoView.setVisibility(View.VISIBLE);
            mResultInfoView.setText("恭喜！您的营业执照认证已经通过审核");
            mContinueAction.setVisibility(View.VISIBLE);
            mContinueAction.setText("开始全网营销");
        }else if(result.isRefresed()){
            mResultInfoView.setVisibility(View.VISIBLE);
            // The reason is wrapped in "##" tokens so that UIUtils can apply the red span to the
            // text between them. For a reason R, the text reads "...##R##..." and R is shown in
            // red.
            CharSequence info = UIUtils.setSpanBetweenTokens("您的营业执照认证因为##"+result.getInfo()+"##被拒绝！", "##", new ForegroundColorSpan(Color.RED));
            mResultInfoView.setText(info);
            mContinueAction.setVisibility(View.VISIBLE);
            mContinueAction.setText("重新认证");
        }
    }
    
    
    protected void refreshClaimResultTask() {
        new RefreshClaimResultTask(this).execute();
    }

    @Override
    public void onTaskStart(TaskListener<ClaimResult> listener) {
        // Kept in a field so onTaskComplete can dismiss the same dialog.
        mProgressDialog = UIUtils.showProgressDialog(this, "", "刷新认领信息");
    }

    @Override
    public void onTaskComplete(TaskListener<ClaimResult> listener, ClaimResult result,
            Exception e) {
        UIUtils.dismissProgressDialog(mProgressDialog);
        // On error the previous result and display stay as they were.
        if (e != null) {
            UIUtils.showException(this, e);
        } else {
            this.result = result;
            ensureView();
        }
    }

    @Override
    public void onClick(View v) {
        if(result.isSuccess()){
            //执行登陆。
            Preference preference = Preference.getInstance();
            LoginTask loginTask = new LoginTask(mLoginListener, preference.getUname(),
                    preference.getPassword());
            loginTask.execute();
        }else if(result.isRefresed()){
            // Flag 0 reopens the commit form filled from the previous CommitInfo, with its four
            // picture ids set to empty strings. Flags 1 and 2 restart at the entry screen, and any
            // other flag only closes this screen. Every rejected case finishes this activity.
            if(result.getFlag()==0){
                Intent intent = new Intent(this,ClaimBizCommitActivity.class);
                CommitInfo info = result.getCommitInfo();
                info.mBusinessLincesePicId="";
                info.mIdCardPicId="";
                info.mOrgainzationCodePicId="";
                info.mTaxRegPicId="";
                intent.putExtra("commitInfo", info);
                startActivity(intent);
            }else if(result.getFlag()==2||result.getFlag()==1){
                Intent intent = new Intent(this,ClaimBizEntryActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    private void initView() {
        mResultInfoView = (TextView) findViewById(R.id.result);
        mContinueAction = (Button)findViewById(R.id.continue_action);
        UIUtils.setActionBarCity(this);
    }
    
    /**
     * Receives the login task's callbacks, built with this activity.
     */
    private LoginListener mLoginListener = new LoginListener(this);
}
