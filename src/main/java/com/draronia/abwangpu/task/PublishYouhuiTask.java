/*
 * Background task that publishes a youhui offer through HttpService. Either constructor leaves a
 * PublishYouhuiActivity.PublishInfo in mInfo. doExecute sends only that object, so whatever the
 * request must carry has to be in mInfo.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.activity.PublishYouhuiActivity;
import com.draronia.abwangpu.http.HttpService;

public class PublishYouhuiTask extends AbstractTask<com.draronia.abwangpu.types.Result> {
    String mTitle;
    String mContent;
    String mSms;
    String mdType;
    String mTypeDesc;
    String mStartDate;
    String mEndDate;
    String mUseType;
    byte[] mPic;
    private int mPublicType;//发布类型
    private int mYouhuiCount;//数量
    private PublishYouhuiActivity.PublishInfo mInfo;
    
    public PublishYouhuiTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String title,
            String content, String sms, String dType, String typeDesc,
            String startDate, String endDate, String useType, byte[] pic,int publicType,int youhuiCount) {
        super(listener);
        mTitle = title;
        mContent = content;
        mSms = sms;
        mdType = dType;
        mTypeDesc = typeDesc;
        mStartDate = startDate;
        mEndDate = endDate;
        mUseType = useType;
        mPic = pic;
        mPublicType=publicType;
        mYouhuiCount=youhuiCount;
        // Copies title, content, start and end dates and publish type into a fresh PublishInfo, so
        // this constructor yields the same request shape as the one that takes a ready
        // PublishInfo.
        mInfo = new PublishYouhuiActivity.PublishInfo();
        mInfo.mTitle = title;
        mInfo.mContent = content;
        mInfo.mStartDate = startDate;
        mInfo.mEndDate = endDate;
        mInfo.mPublishType = publicType;
    }
    
    public PublishYouhuiTask(TaskListener<com.draronia.abwangpu.types.Result> listener,
            PublishYouhuiActivity.PublishInfo info){
        super(listener);
        // The info is stored by reference, so any change the caller makes before the task runs is
        // seen by the request.
        mInfo = info;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.publishYouhui(mInfo);
    }
}
