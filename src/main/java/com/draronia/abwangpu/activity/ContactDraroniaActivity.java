/*
 * Shows a contact panel with service phone, email and website entries. Each item is added to a
 * RoundPanel under a name key, and the click listener maps that key to dialing, email or the
 * browser through SystemUtils, so the keys in ensureView and onClickAction must match.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.utils.SystemUtils;
import com.draronia.common.widget.OnActionClickListener;
import com.draronia.common.widget.RoundPanel;
import com.draronia.common.widget.RoundPanel.TextItem;

public class ContactDraroniaActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_draronia);
        initView();
        ensureView();
    }
    
    private void initView(){
    }
    
    private void ensureView(){
        RoundPanel accountSetting = (RoundPanel)findViewById(R.id.contact_panel);
        // The displayed phone text and the number actually dialed come from two different string
        // resources.
        accountSetting.addItems(
                new TextItem("service_tel", "客服电话："+getResources().getString(R.string.service_tel_prompt)+"（9：00--18：00）",true),
                new TextItem("service_email", "客服邮箱：help@service.example",true),
                new TextItem("comp_url", "网址：http://www.service.example",true)
               );
        accountSetting.setOnItemClickListener(mOnActionClickListener);
    }
    
    private OnActionClickListener mOnActionClickListener = new OnActionClickListener() {
        
        @Override
        public void onClickAction(String name, int state) {
            // The state argument is not used, and unknown names do nothing.
            if(name.equals("service_tel")){
                SystemUtils.dial(ContactDraroniaActivity.this, getResources().getString(R.string.service_tel_dial));
            }else if(name.equals("service_email")){
                // No address is passed here; SystemUtils.email is given only the activity.
                SystemUtils.email(ContactDraroniaActivity.this);
            }else if(name.equals("comp_url")){
                SystemUtils.browse(ContactDraroniaActivity.this, "http://www.service.example");
            }
            
        }
    };

}
