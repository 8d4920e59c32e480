/*
 * Shows the user's pictures in a grid whose adapter takes this activity as its PageTaskListener
 * and hands finished loads to onTaskCompelete, which switches to the empty view when nothing comes
 * back. The right title button starts photo picking. The picked file either opens
 * UploadPicActivity or, when mIsUploadUer is set, is shrunk and sent by UploadUserPic with this
 * activity as its listener. Tapping a cell opens MyPicsGalleryActivity on the adapter's current
 * list at that position, and a pic_list broadcast, sent by the gallery after a delete, rebuilds
 * the adapter.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BaseListAdapter;
import com.draronia.abwangpu.adaptor.BizPicListInnerAdapter;
import com.draronia.abwangpu.adaptor.MyPictureListAdapter;
import com.draronia.abwangpu.choosepic.CameraControler;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.UploadUserPic;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.MerchantPics;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.utils.CameraTools;

import java.util.List;

public class MyPicturesGridActivity extends BaseActivity implements View.OnClickListener,
        PageTaskListener<Img>, TaskListener<Result>, AdapterView.OnItemClickListener {

	
    private GridView mGridView;
    private View mEmptyView;
    /**
     * Set by onClick before picking: true sends the picked image through UploadUserPic, false
     * opens UploadPicActivity.
     */
    private boolean mIsUploadUer;
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
           ensureView();
        }
    };
	/**
	 * Passed to UploadPicActivity as its boolean extra; nothing in this class sets it to anything
	 * but false.
	 */
	private boolean mIsShoutu = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pictures);
        setRightButton("上传照片", this);
        initView();
        ensureView();
        // Only the pic_list action is handled; the gallery screen sends it after a successful
        // delete.
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.abwangpu.receiver.refresh.pic_list"));
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	// Stored so later getIntent calls see the newest Intent before the grid is rebuilt.
    	setIntent(intent);
        ensureView();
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
     	    ensureView();
         }else {
        	 ErrorShow.show(exception);
         }
    }
    
    public void onClick(View v) {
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
    	// A non-empty result changes nothing here, because ensureView already made the grid
    	// visible before the load.
    	if (e != null) {
    		ErrorShow.show(e);
    	}else if (result == null || result.size() <= 0){
    		mEmptyView.setVisibility(View.VISIBLE);
    		mGridView.setVisibility(View.GONE);
    	}
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		gotoMypicsGallery(position);		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only request codes 200 and 201 are handled, both resolved to a file path by
       // CameraControler; other codes and cancelled picks are ignored.
       if (resultCode == Activity.RESULT_OK){
    	   if (requestCode == 200 ||
    			requestCode == 201) {
    		 String imagePath = CameraControler.getImagePath(requestCode, data, this);
    		 if (!TextUtils.isEmpty(imagePath)) {
    			 if (mIsUploadUer){
    				 // The picture is decoded by CameraTools and turned into bytes before upload;
    				 // onTaskStart and onTaskComplete show and close the progress dialog around
    				 // the task.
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
    	Intent intent = new Intent(MyPicturesGridActivity.this,UploadPicActivity.class);
        intent.putExtra("com.draronia.abwangpu.bitmap_path", imagePath);
        intent.putExtra("com.draronia.wangpu.extra.boolean", mIsShoutu);
        startActivity(intent);
    }
    
    protected void ensureView() {
    	// Visibility is reset first, so the empty view comes back only when the new load reports
    	// no items.
    	mEmptyView.setVisibility(View.GONE);
    	mGridView.setVisibility(View.VISIBLE);
		// A new adapter is built on each call and replaces the old one. The inner adapter gets
		// null listeners here, so cell taps arrive through onItemClick instead.
		MyPictureListAdapter myPictureListAdapter = new MyPictureListAdapter(
				this,new BizPicListInnerAdapter(this, null, null, null),this,R.layout.list_item_pending_no_text);
		mGridView.setAdapter(myPictureListAdapter);
	}
    
    private void initView() {
    	mEmptyView = findViewById(R.id.empty);
    	mGridView = (GridView)findViewById(R.id.grid_view);
    	mGridView.setOnItemClickListener(this);
	}
    
    
    private void gotoMypicsGallery(int position) {
    	
    	Intent intent = new Intent(this, MyPicsGalleryActivity.class);
		// The cast holds because ensureView is the only place that sets this grid's adapter.
		MyPictureListAdapter adapter = (MyPictureListAdapter) mGridView.getAdapter();
		BaseListAdapter<Img> imgAdapter = adapter.getBaseListAdapter();
		MerchantPics mpics= new MerchantPics();
		mpics.setImgs(imgAdapter.getList());
		intent.putExtra("com.draronia.wangpu.extra.mylist", mpics);
		// The grid position is used directly as the gallery's start index into the same list.
		intent.putExtra("com.draronia.wangpu.extra.int1", position);
		startActivity(intent);
	}
}
