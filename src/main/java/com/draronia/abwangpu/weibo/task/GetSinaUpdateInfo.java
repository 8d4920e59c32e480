package com.draronia.abwangpu.weibo.task;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.task.AbstractTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.UpdateInfo;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.oauth2.WeiboParameters;

public class GetSinaUpdateInfo extends AbstractTask<UpdateInfo> {

    private Weibo mWeibo;

    /**
     * Only the "follower" field is read; an absent key leaves the fan count at the UpdateInfo
     * default.
     */
    public static class ParserUpdateInfo extends JsonParserBase<UpdateInfo> {

        @Override
        protected UpdateInfo parseLogic() throws Exception {
            UpdateInfo info = new UpdateInfo();
            if (mRoot.has("follower")) {
                // The value is read as a string and parsed with a fallback, so non-numeric text
                // yields 0 rather than an exception.
                info.setIncreatedFans(parseInt(mRoot.getString("follower"), 0));
            }
            return info;
        }
    }

    public GetSinaUpdateInfo(TaskListener<UpdateInfo> taskListener,
            Weibo mWeibo) {
        super(taskListener);
        this.mWeibo = mWeibo;
    }

    @Override
    protected UpdateInfo doExecute() throws Exception {
        String url = "https://rm.api.weibo.com/2/remind/unread_count.json";
        WeiboParameters bundle = new WeiboParameters();
        // The token is sent as a parameter and also passed to request() below.
        bundle.add("access_token", Preference.getInstance().getSinaAccessToken());
        bundle.add("uid", Preference.getInstance().getSinaUid());
        String result = mWeibo.request(AbApplication.getInstance(), url, bundle, "GET",
            mWeibo.getAccessToken());
        System.err.println("微博更新信息:" + result);
        return new ParserUpdateInfo().parse(result);
    }

}
