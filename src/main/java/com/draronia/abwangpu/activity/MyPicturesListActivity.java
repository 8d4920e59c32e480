/*
 * Lists the user's pictures under a header with the business name and head icon, and loads them
 * through an adapter that reports to onTaskCompelete. Share and delete act on the Img stored as
 * mMorePopUpWin's anchor info, and delete asks for confirmation before running DeletePicTask. An
 * image tap opens MyPicsGalleryActivity at that Img's position. The title button and the head icon
 * both start photo picking, and mIsUploadUer decides whether the picked file goes to
 * UploadPicActivity or becomes the new head icon through UploadUserPic. A pic_list broadcast or a
 * new Intent rebuilds the header and the adapter.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.AbwangpuConfig;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.ListWithRedStarActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BaseListAdapter;
import com.draronia.abwangpu.adaptor.BizPicListInnerAdapter;
import com.draronia.abwangpu.adaptor.MyPictureListAdapter;
import com.draronia.abwangpu.choosepic.CameraControler;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.DeletePicTask;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.UploadUserPic;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.MerchantPics;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.CameraTools;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class MyPicturesListActivity extends ListWithRedStarActivity implements View.OnClickListener,
        PageTaskListener<Img>, TaskListener<Result> {
	
    private ListView mListView;
    private TextView mTitleNameView;
    private View mNoPicsView;
    /**
     * Clicking this view reaches onClick with the icon id, which marks the next pick as a head
     * icon upload.
     */
    private WebImageView mBizHeadIconView;
    private boolean mIsUploadUer;
    private View.OnClickListener mImageOnClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            gotoMypicsGallery(v);
        }
    };
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
           ensureView();
        }
    };
    private View.OnClickListener mOkClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            // The target is whichever Img the popup holds as its anchor info when the dialog is
            // confirmed.
            final Img imgInfo = (Img) mMorePopUpWin.getAnchorInfo();
            DeletePicTask deleteTask = new DeletePicTask(mDeleteTaskListener,imgInfo);
            deleteTask.execute();
        }
    };
    
	private boolean mIsShoutu = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pictures);
        setRightButton("上传图片", this);
        initView();
        ensureView();
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.abwangpu.receiver.refresh.pic_list"));
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	setIntent(intent);
        ensureView();
    }

    @Override
    public void initClickListener() {
    	mDeleteClickListener = new View.OnClickListener() {
            
            public void onClick(View v) {
                // The popup is closed before the confirm dialog opens; mOkClickListener still
                // reads its anchor info afterwards.
                mMorePopUpWin.dismiss();
                UIUtils.popConfirmDialog(MyPicturesListActivity.this, v, mOkClickListener, null, null);
            }
        };
        
        mShare2WeiboClickListener = new View.OnClickListener() {
            
            public void onClick(View v) {
                mMorePopUpWin.dismiss();
                Img imgInfo = (Img) mMorePopUpWin.getAnchorInfo();
        		mWeiboInfo = new WeiboControler.WeiboInfo();
                mWeiboInfo.mType = 2;
                // mWeiboInfo is kept in a field because onActivityResult with request code 100
                // shares it later.
                mWeiboInfo.picUrl = UIUtils.getPicUri(imgInfo.getPicid(), 1).toString();
                mWeiboInfo.status = imgInfo.getShareInfo();
                popupDialog(MyPicturesListActivity.this, mWeiboInfo);
            }
        };
    }

    @Override
    protected void onDestroy() {
    	unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    public void onTaskStart(TaskListener<Result> taskListener) {
    	showProgressDialog("上传商户头像...");
    }

    public void onTaskComplete(TaskListener<Result> taskListener, Result result, Exception exception) {
    	dismissProgressDialog();
        if (exception == null){
     	    com.draronia.abwangpu.Env.getUiToolkit().showToast("上传成功");
     	    // Saving the returned picid means setHeader, run next by ensureView, builds the icon
     	    // address from the new id.
     	    Preference.getInstance().setHeadIconId(result.getPicid());
     	    ensureView();
         }else {
        	 ErrorShow.show(exception);
         }
    }
    
    public void onClick(View v) {
    	// setRightButton registered this activity for the title button and initView registered it
    	// for the head icon, so these two ids choose where the picked picture goes.
    	if (v.getId() == R.id.btn_right) {
    		mIsUploadUer = false;
    	}else if (v.getId() == R.id.icon) {
    		mIsUploadUer = true;
    	}
    	CameraControler.doPickPhotoAction(this);
    }
    
    /**
     * 获取图片列表
     */
    public void onTaskCompelete(List<Img> result, Exception e) {
    	if (e != null) {
    		ErrorShow.show(e);
    	}else if (result == null || result.size() <= 0){
    		mNoPicsView.setVisibility(View.VISIBLE);
    		mListView.setVisibility(View.GONE);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       if (resultCode == Activity.RESULT_OK){
    	   // Request code 100 finishes a share: it posts the mWeiboInfo built by the share
    	   // listener and reports to shareWeiboTaskListener.
    	   if (requestCode  == 100) {
               mWeiboControler.share2weibo(mWeiboInfo, shareWeiboTaskListener);
           } else if (requestCode == 200 ||
    			requestCode == 201) {
    		 // Codes 200 and 201 follow the same path as on the grid screen, with a toast when no
    		 // file path comes back.
    		 String imagePath = CameraControler.getImagePath(requestCode, data, this);
    		 if (!TextUtils.isEmpty(imagePath)) {
    			 if (mIsUploadUer){
    				 Bitmap bitmap = CameraTools.getImage(imagePath, 100);
    				 byte[] imgdata = CameraTools.bitMapToBytes(bitmap);
    				 UploadUserPic task = new UploadUserPic(this, imgdata);
    				 task.execute();
    			 }else {
    				 goToUploadPIcActivity(imagePath);
				 }
			 }else {
				 Env.getUiToolkit().showToast("未获取图片数据");
			 }
    		   
    	   }
       }
    }
    private void goToUploadPIcActivity(String imagePath){
    	Intent intent = new Intent(MyPicturesListActivity.this,UploadPicActivity.class);
        intent.putExtra("com.draronia.abwangpu.bitmap_path", imagePath);
        intent.putExtra("com.draronia.wangpu.extra.boolean", mIsShoutu);
        startActivity(intent);
    }
    
    protected void ensureView() {
    	// Visibility is reset before the new load so the empty view returns only if
    	// onTaskCompelete gets no pictures.
    	mNoPicsView.setVisibility(View.GONE);
    	mListView.setVisibility(View.VISIBLE);
    	setHeader();
		// The inner adapter gets mRedPlusOnClickListener and mImageOnClickListener here, so image
		// taps reach gotoMypicsGallery through mImageOnClickListener.
		MyPictureListAdapter myPictureListAdapter = new MyPictureListAdapter(
				this,new BizPicListInnerAdapter(this, null, mRedPlusOnClickListener, mImageOnClickListener),this, R.layout.list_item_pending_no_text);
		mListView.setAdapter(myPictureListAdapter);
	}
    
    private void setHeader() {
    	Preference pref = Preference.getInstance();
        // Only the first business stored for the current uid is shown; with none, the title keeps
        // whatever text it already had.
        ArrayList<Biz> bizList = pref.getBizs(pref.getUid());
    	if (bizList != null && bizList.size() > 0){
    		Biz biz = bizList.get(0);
    		// The parent name is used when present, otherwise the business's own name.
    		if (!TextUtils.isEmpty(biz.getParentName())){
    			mTitleNameView.setText(biz.getParentName());
    		}else {
    			mTitleNameView.setText(biz.getName());
			}
    	}
    	// The address is built from the head icon id stored in Preference, and
    	// R.drawable.icon_pic_empty_small is passed along as the default image.
    	Uri uri = AbwangpuConfig.getHeadIcon(Preference.getInstance().getHeadIconId(), 8, 0);
    	UIUtils.setWebImageUri(mBizHeadIconView, uri, R.drawable.icon_pic_empty_small);
	}
    
    private void initView() {
    	mListView = (ListView)findViewById(R.id.list_view);
    	mBizHeadIconView = (WebImageView)findViewById(R.id.icon);
    	mBizHeadIconView.setOnClickListener(this);
    	mTitleNameView = (TextView)findViewById(R.id.title);
    	mNoPicsView = findViewById(R.id.empty);
	}
    
    private void gotoMypicsGallery(View v) {
    	Intent intent = new Intent(this, MyPicsGalleryActivity.class);
		MyPictureListAdapter adapter = (MyPictureListAdapter) mListView.getAdapter();
		BaseListAdapter<Img> imgAdapter = adapter.getBaseListAdapter();
		MerchantPics mpics= new MerchantPics();
		mpics.setImgs(imgAdapter.getList());
		intent.putExtra("com.draronia.wangpu.extra.mylist", mpics);
		// The start index comes from the Img tagged on the tapped view, not from a list row
		// position.
		int index = ((Img)v.getTag()).getPosition();
		intent.putExtra("com.draronia.wangpu.extra.int1", index);
		startActivity(intent);
	}
}
