/*
 * Lets the user type a business keyword and shows live suggestions for it. Each text change in the
 * edit box either empties the list or starts a SuggestedWordListTask, and mPromptKeyWordsListener
 * puts the returned words into the list. The search button, the keyboard search action and tapping
 * a suggestion all go to search(), which opens ClaimBizSearchListActivity with the keyword. Only
 * one suggestion task is kept in mCurrTask, and each new request cancels the previous one.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.task.SuggestedWordListTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.SuggestedWordList;

import java.util.ArrayList;
import java.util.List;

public class ClaimBizInputActivity extends BaseActivity implements OnItemClickListener {
    private EditText mWhatEdit;

    /**
     * City sent with every suggestion request; nothing in this class changes it.
     */
    private String mCity = "北京";
    private ListView mListView;
    /**
     * The latest suggestion task, kept so the next keystroke can cancel it before starting
     * another.
     */
    private SuggestedWordListTask mCurrTask;
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyWord = getIntent().getStringExtra("keyWord");
        setContentView(R.layout.activity_claim_biz_input);
        setRightButton("搜索", mSearchClickListener);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnTouchListener(mHideImeListener);
        mListView.setOnItemClickListener(this);
        mWhatEdit = (EditText) findViewById(R.id.edit);
        mWhatEdit.setOnEditorActionListener(mEditorActionListener);
        // The watcher is added before the prefilled keyword is set, so setText fires
        // afterTextChanged and suggestions for the incoming keyword load at once.
        mWhatEdit.addTextChangedListener(mEditTextWatcher);
        if (!TextUtils.isEmpty(mKeyWord)) {
            mWhatEdit.setText(mKeyWord);
        }
    }

    private TaskListener<SuggestedWordList> mPromptKeyWordsListener = new TaskListener<SuggestedWordList>() {

        // Drops the words if the box was emptied while the request ran, so old suggestions don't
        // refill a list that clearList has just emptied.
        public void delTestPromptKeyWords(SuggestedWordList promptKeyWords) {
            List<String> keywords = promptKeyWords.getPromptKeywords();
            if (mWhatEdit == null || mWhatEdit.length() == 0) {
                return;
            }
            loadWhatData(keywords);
        }

        @Override
        public void onTaskStart(TaskListener<SuggestedWordList> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<SuggestedWordList> listener, SuggestedWordList result,
                Exception e) {
            // A failed request gives a null result; the exception is ignored and the list keeps
            // what it showed before.
            if (result != null) {
                delTestPromptKeyWords(result);
            }
        }
    };

    private OnClickListener mSearchClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String keyWord = mWhatEdit.getText().toString();
            if (!TextUtils.isEmpty(keyWord)) {
                search(keyWord);
            }
        }
    };

    protected void loadCueWord(String cueWord) {
        // Cancels first so that only the task for the newest text can deliver results.
        cancelTask();
        mCurrTask = (SuggestedWordListTask) new SuggestedWordListTask(mPromptKeyWordsListener, mCity,
                cueWord, "2").execute();
    }

    /**
     * Cancels with interrupt only while the task is still live; loadCueWord replaces the reference
     * right after this anyway.
     */
    private void cancelTask() {
        if (mCurrTask != null && !mCurrTask.isCancelled()) {
            mCurrTask.cancel(true);
            mCurrTask = null;
        }
    }

    private OnEditorActionListener mEditorActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // IME_NULL covers the Enter key. Either action is consumed even when the text is
            // empty, so the editor's default handling never runs for it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                final String keyWord = mWhatEdit.getText().toString();

                if (!TextUtils.isEmpty(keyWord)) {
                    search(keyWord);
                }
                result = true;
            }
            return result;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are plain strings, because loadWhatData and clearList only ever set an
        // ArrayAdapter<String>. After starting the search, this screen closes itself.
        String cueWord = (String) parent.getAdapter().getItem(position);
        search(cueWord);
        finish();
    }

    private void search(String keyWord) {
        Intent intent = new Intent(this, ClaimBizSearchListActivity.class);
        intent.putExtra("keyWord", keyWord);
        startActivity(intent);
    }

    protected void loadWhatData(List<String> keywords) {
        if (mListView != null) {
            // Each response gets a fresh adapter instead of updating the old one.
            mListView.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, keywords));
            mListView.setOnItemClickListener(this);
        }
    }

    private OnTouchListener mHideImeListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard on any touch of the list. Returning false lets scrolling and item
            // clicks still reach the list.
            imm.hideSoftInputFromWindow(findViewById(R.id.root).getWindowToken(), 0);
            return false;

        }
    };
    private TextWatcher mEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text clears the list without a request. Any other change, one per keystroke,
            // starts a new request for the whole text.
            if (TextUtils.isEmpty(s.toString())) {
                clearList(mListView);
            } else {
                loadCueWord(s.toString());
            }
        }
    };

    protected void clearList(ListView listView) {
        // An empty adapter is used so the list shows no rows.
        List<String> keywords = new ArrayList<String>();
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                keywords));
    }

}
