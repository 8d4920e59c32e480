package com.draronia.abwangpu.weibo.task;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.task.AbstractTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.StatusesList;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.oauth2.WeiboParameters;

public class SinaGetCommentToMeTask extends AbstractTask<StatusesList> {

    Weibo mWeibo;

    public SinaGetCommentToMeTask(TaskListener<StatusesList> taskListener,
            Weibo mWeibo) {
        super(taskListener);
        this.mWeibo = mWeibo;
    }

    @Override
    protected StatusesList doExecute() throws Exception {
        String url = "https://api.weibo.com/2/Statuses/to_me.json";
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", Preference.getInstance().getSinaAccessToken());
        // A count of "1" asks for a single item per request.
        bundle.add("count", "1");
        String result = mWeibo.request(AbApplication.getInstance(), url, bundle, "GET",
            mWeibo.getAccessToken());
        // The raw response is logged before parsing, so server errors show up in the log.
        Env.getLogger().d("sina", result);
        return new ParserUserInfo().parse(result);
    }

    public static class ParserUserInfo extends JsonParserBase<StatusesList> {

        @Override
        protected StatusesList parseLogic() throws Exception {
            StatusesList statusesList = new StatusesList();
            // Only the presence of "total_number" is checked; the returned list is built without
            // reading response fields.
            if (mRoot.has("total_number")) {

            }

            return statusesList;
        }
    }
}
