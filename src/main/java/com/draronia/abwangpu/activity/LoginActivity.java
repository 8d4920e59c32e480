/*
 * Login screen. initView pre-fills stored credentials, and when an account is stored onCreate
 * starts LoginTask with them at once, so a returning user is logged in without tapping. The login
 * button requires a non-empty name and password, saves both to Preference, then starts LoginTask.
 * Every login reports to the same LoginListener built around this activity. Other buttons open
 * password retrieval or registration.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.listener.LoginListener;
import com.draronia.abwangpu.task.LoginTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUserNameView;
    private EditText mPasswordView;
    
    /**
     * Built at field initialisation with this activity, before onCreate runs, and shared by the
     * automatic and manual logins.
     */
    private LoginListener mLoginListener =new LoginListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        ensureView();
        
        if(Preference.getInstance().hasAccount()){
            Preference mPref = Preference.getInstance();
            String mUserName=mPref.getUname();
            String mPassword =mPref.getPassword();
            // This runs after initView has filled the fields from the same stored values.
            LoginTask task =new LoginTask(mLoginListener, mUserName, mPassword);
            task.execute();
        }
    }

    private void ensureView() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retrieve_password) {
            Intent intent = new Intent(LoginActivity.this,
                    RetrievePasswordActivity.class);
            startActivity(intent);
        } else if(R.id.login==v.getId()){
            String username =mUserNameView.getText().toString();
            // The name is checked first, so with both fields empty only the name prompt appears.
            if(TextUtils.isEmpty(username)){
                Env.getUiToolkit().showToast("请输入登录名");
            }else{
                String password =mPasswordView.getText().toString();
                if(TextUtils.isEmpty(password)){
                    Env.getUiToolkit().showToast("请输入密码");
                }else{
                    // The values are stored before the task runs, so they replace the saved ones
                    // even if this login then fails.
                    Preference.getInstance().setUname(username);
                    Preference.getInstance().setPassword(password);
                    LoginTask task =new LoginTask(mLoginListener, username, password);
                    task.execute();
                }
            }
        }else if(R.id.reg_new_account==v.getId()){
            Intent intent =new Intent(this,RegNewAccountActivity.class);
            startActivity(intent);
        }
        
    }

    private void initView() {
        mUserNameView = (EditText) findViewById(R.id.user_name);
        mPasswordView = (EditText) findViewById(R.id.password);
        if(Preference.getInstance().hasAccount()){
            Preference mPref = Preference.getInstance();
            mUserNameView.setText(mPref.getUname());
            mPasswordView.setText(mPref.getPassword());
        }
    }

}
