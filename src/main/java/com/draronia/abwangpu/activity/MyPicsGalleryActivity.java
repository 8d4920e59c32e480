/*
 * Shows one picture at a time from a MerchantPics list handed over in the launching Intent. The
 * screen has a Gallery strip, a name label, a position title and left and right arrows.
 * mSelectedIndex is the shared cursor: the arrows move it, and Gallery selection changes come back
 * to it through a broadcast to mRefreshReceiver. Each of these paths ends in ensureView, which
 * redraws the title, name and arrow states. Deleting goes through a confirm dialog and then
 * DeletePicTask; on success the picture leaves the local list, the index is pulled back if it fell
 * off the end, and the list screens are told to refresh, with the screen finishing once the last
 * picture is gone.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.ListWithRedStarActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BaseListAdapter;
import com.draronia.abwangpu.adaptor.GalleryAdapter;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.DeletePicTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.MerchantPics;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

public class MyPicsGalleryActivity extends ListWithRedStarActivity implements View.OnClickListener {
    
    /**
     * Pictures received from the caller; every lookup here indexes it with mSelectedIndex.
     */
    private MerchantPics mPics;
    private Button mDelBtn;
    private Button mShareBtn;
    private Gallery mGallery;
    private BaseListAdapter<Img> mAdapter;
    private TextView mImgNameView;
    /**
     * Zero-based position of the shown picture; the title shows it plus one, so index 2 in a list
     * of 5 reads "3/5".
     */
    private int mSelectedIndex;
    private ImageView mLeftArrowView;
    private ImageView mRightArrowView;
    /**
     * Receives the broadcast sent by the Gallery's selection listener in initView, so swipes in
     * the strip move mSelectedIndex just as arrow taps do.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mGallery.getSelectedItemPosition() != mSelectedIndex){
                mSelectedIndex = mGallery.getSelectedItemPosition(); 
            }
            ensureView();
        }
    };
    
    /**
     * Confirm action of the delete dialog: deletes the picture at the current index and reports to
     * mDeleteTaskListener.
     */
    private View.OnClickListener mOkClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                Img imgInfo = mPics.getImgs().get(mSelectedIndex);
                DeletePicTask deleteTask = new DeletePicTask(mDeleteTaskListener, imgInfo);
                deleteTask.execute();
            } catch (Exception e) {
                System.out.println(mSelectedIndex +  "111" + e.toString());
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The grid and list screens put the list under this key and the start position under the
        // int1 key.
        mPics = getIntent().getParcelableExtra("com.draronia.wangpu.extra.mylist");
        
        // With an empty list no layout, views or receiver are set up, which is why onDestroy
        // checks mGallery before unregistering.
        if (mPics.getImgs().size() > 0){
            mSelectedIndex = getIntent().getIntExtra("com.draronia.wangpu.extra.int1", 0);
            setContentView(R.layout.activity_my_pics_gallery);
            initView();
            ensureView();
            registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.abwangpu.receiver.refresh.gallery"));
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.left_btn){
            if (mSelectedIndex > 0){
                mSelectedIndex--;
                // Moving the Gallery keeps the strip in step with the arrows; its selection
                // broadcast then finds the index already matching.
                mGallery.setSelection(mSelectedIndex);
                ensureView();
            }
        }else if (v.getId() == R.id.right_btn){
            // Stops at the last picture; with 4 pictures the index never goes past 3.
            if (mSelectedIndex < mPics.getImgs().size() - 1){
                mSelectedIndex++;
                mGallery.setSelection(mSelectedIndex);
                ensureView();
            }
        }
    }

    @Override
    protected void initClickListener() {
        
        // initView attaches mDeleteClickListener and mShare2WeiboClickListener to the buttons, so
        // this method has to have run before initView.
        mDeleteTaskListener = new TaskListener<Result>() {
            
            public void onTaskStart(TaskListener<Result> taskListener) {
                showProgressDialog("正在删除...");
            }
            
            public void onTaskComplete(TaskListener<Result> taskListener, Result result, Exception exception) {
                dismissProgressDialog();
                if (exception == null) {
                    Env.getUiToolkit().showToast("删除成功");
                    // Both picture screens listen for this action and rebuild their adapters, so
                    // the list behind this gallery reflects the delete too.
                    sendBroadcast(new Intent("com.draronia.abwangpu.receiver.refresh.pic_list"));
                    try {
                        mPics.getImgs().remove(mSelectedIndex);
                        // Keeps the index in range: deleting index 2 of 3 leaves size 2, equal to
                        // the index, so it drops to 1; deleting index 0 of 3 keeps 0, which now
                        // shows the former second picture.
                        mSelectedIndex = mPics.getImgs().size() == mSelectedIndex ? mSelectedIndex - 1 : mSelectedIndex;
                    } catch (Exception e) {
                        System.out.println(mPics.getImgs().size() + ": index = " + mSelectedIndex + ":" + e.toString());
                    }
                    // An empty list leaves nothing to show, so the screen closes instead of
                    // redrawing.
                    if (mPics.getImgs().size() > 0) {
                        mAdapter.notifyDataSetChanged();
                        ensureView();
                    } else {
                        finish();
                    }
                } else {
                    ErrorShow.show(exception);
                }
            }
        };

        mDeleteClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                UIUtils.popConfirmDialog(MyPicsGalleryActivity.this, v, mOkClickListener, null, null);
            }
        };
        mShare2WeiboClickListener = new View.OnClickListener() {
            
            public void onClick(View v) {
                // Shares the picture currently shown, using its share text as the post status.
                final Img imgInfo = mPics.getImgs().get(mSelectedIndex);
                mWeiboInfo = new WeiboControler.WeiboInfo();
                mWeiboInfo.mType = 2;
                mWeiboInfo.picUrl = UIUtils.getPicUri(imgInfo.getPicid(), 1).toString();
                mWeiboInfo.status = imgInfo.getShareInfo();
                popupDialog(MyPicsGalleryActivity.this, mWeiboInfo);
            }
        };
    }

    protected void ensureView() {
        System.out.println("--------------------=" + mSelectedIndex);
        try {
            Img img = mPics.getImgs().get(mSelectedIndex);
            mImgNameView.setText(img.getName());
        } catch (Exception e) {
            System.out.println(mPics.getImgs().size() + ": index2 = " + mSelectedIndex + ":" + e.toString());
        }
        setTitle((mSelectedIndex + 1) + "/" + mPics.getImgs().size());
        // Both arrows are enabled first and then switched off at the ends; with one picture, index
        // 0 is both first and last, so both end up disabled.
        mRightArrowView.setEnabled(true);
        mLeftArrowView.setEnabled(true);
        if (mSelectedIndex == mPics.getImgs().size() - 1){
            mRightArrowView.setEnabled(false);
        }
        if (mSelectedIndex == 0){
            mLeftArrowView.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only if onCreate set up the views, which assigns mGallery.
        if (mGallery != null) {
            unregisterReceiver(mRefreshReceiver);
        }
        super.onDestroy();
    }

    private void initView(){
        mLeftArrowView = (ImageView)findViewById(R.id.left_btn);
        mLeftArrowView.setOnClickListener(this);
        mRightArrowView = (ImageView)findViewById(R.id.right_btn);
        mRightArrowView.setOnClickListener(this);
        mShareBtn = (Button)findViewById(R.id.share);
        mDelBtn = (Button)findViewById(R.id.del);
        mShareBtn.setOnClickListener(mShare2WeiboClickListener);
        mDelBtn.setOnClickListener(mDeleteClickListener);
        mImgNameView = (TextView)findViewById(R.id.pic_name);
        mGallery = (Gallery)findViewById(R.id.gallery);
        // The adapter is given mPics's list, the same list a successful delete removes from before
        // calling notifyDataSetChanged.
        mAdapter = new GalleryAdapter(this, mPics.getImgs());
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection is relayed as a broadcast rather than handled here;
                // mRefreshReceiver copies the Gallery position into mSelectedIndex.
                sendBroadcast(new Intent("com.draronia.abwangpu.receiver.refresh.gallery"));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Opens the strip at the start index taken from the Intent.
        mGallery.setSelection(mSelectedIndex);
    }
}
