package com.draronia.abwangpu.weibo.task;

import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.task.AbstractTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.UpdateInfo;
import com.draronia.abwangpu.weibo.manager.TencentMyApi;
import com.tencent.weibo.oauthv2.OAuthV2;

public class GetTencentUpdateInfo extends AbstractTask<UpdateInfo> {

    private OAuthV2 oAuthV;

    /**
     * Reads "fans" from the "data" object; with no "data" key the fan count stays at the
     * UpdateInfo default.
     */
    public static class ParserUpdateInfo extends JsonParserBase<UpdateInfo> {

        @Override
        protected UpdateInfo parseLogic() throws Exception {
            UpdateInfo info = new UpdateInfo();

            if (mRoot.has("data")) {
                // Unlike the Sina parser, getInt throws when "fans" is missing or non-numeric,
                // which fails the whole parse.
                info.setIncreatedFans(mRoot.getJSONObject("data").getInt(
                    "fans"));
            }

            return info;
        }
    }

    public GetTencentUpdateInfo(TaskListener<UpdateInfo> taskListener,
            OAuthV2 oAuthV) {
        super(taskListener);
        this.oAuthV = oAuthV;
    }

    @Override
    protected UpdateInfo doExecute() throws Exception {
        TencentMyApi tapi = new TencentMyApi(oAuthV, "2.a");
        String result = tapi.queryTencentInfo();
        System.err.println("微博更新信息:" + result);
        return new ParserUpdateInfo().parse(result);
    }
}
