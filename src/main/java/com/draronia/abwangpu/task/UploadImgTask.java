/*
 * Background task that uploads image bytes with a title and a face flag through HttpService's
 * uploadBizImage and returns its Result to the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class UploadImgTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    private String mTitle;
    private boolean mIsFace;
    
    private byte[] mValue;
    
    public UploadImgTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String title, boolean isFace, byte[] value) {
        super(listener);
        mTitle = title;
        mIsFace = isFace;
        // The byte array is held by reference, so it must not be reused or changed before
        // doExecute runs.
        mValue = value;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.uploadBizImage(mTitle, mIsFace, mValue);
    }
}
