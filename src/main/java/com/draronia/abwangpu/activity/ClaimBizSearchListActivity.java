/*
 * Lists businesses that match the keyword passed in the "keyWord" extra. The list uses a
 * MergeAdapter holding one BizSearchListAadapter, which gets the keyword and this activity as its
 * page listener. Tapping an unclaimed business opens ClaimBizCommitActivity with it. Tapping the
 * read-only search box goes back to ClaimBizInputActivity with the same keyword, and the add_biz
 * view opens AddBizActivity.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BizSearchListAadapter;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.common.widget.MergeAdapter;

import java.util.List;

public class ClaimBizSearchListActivity extends BaseActivity implements PageTaskListener<Biz>,OnItemClickListener,OnClickListener{
    private String mKeyWord;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyWord = getIntent().getStringExtra("keyWord");
        setContentView(R.layout.activity_claim_biz_search_list);
        initView();
        ensureView();
    }

    /**
     * Page completions need no handling here; the adapter is left to show its own rows.
     */
    @Override
    public void onTaskCompelete(List<Biz> list, Exception e) {
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The business is read from the row view's tag rather than from the adapter position, so
        // rows with no tag are ignored.
        Biz biz = (Biz) view.getTag();
        if(biz!=null){
            // A business that is already claimed only shows a toast, and the screen stays open.
            if(biz.isClaimed()){
                UIUtils.showShortToast(this, "该商户已经被认领，请重新选择");
            }else{
                Intent intent = new Intent(this,ClaimBizCommitActivity.class);
                intent.putExtra("extra_biz", biz);
                biz.setTel("");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ClaimBizInputActivity.class);
        intent.putExtra("keyWord", mKeyWord);
        startActivity(intent);
        finish();
    }
    
    private void initView(){
        EditText editText = (EditText) findViewById(R.id.edit);
        // Made non-focusable so a tap works as a click that returns to the input screen, instead
        // of editing text here.
        editText.setFocusable(false);
        editText.setOnClickListener(this);
        editText.setText(mKeyWord);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.add_biz).setOnClickListener(mAddBizClickListener );
    }
    
    private void ensureView(){
        // The merge adapter currently wraps a single search adapter, with the keyword handed to
        // it.
        MergeAdapter  adapter = new MergeAdapter();
        adapter.addAdapter(new BizSearchListAadapter(this, this, mKeyWord));
        mListView.setAdapter(adapter);
    }
    private OnClickListener mAddBizClickListener  = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the tapped view's context to start the add-business screen; this screen stays
            // open.
            Intent intent = new Intent(v.getContext(), AddBizActivity.class);
            v.getContext().startActivity(intent);
        }
    };
}
