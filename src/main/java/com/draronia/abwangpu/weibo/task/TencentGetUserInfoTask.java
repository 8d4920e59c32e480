package com.draronia.abwangpu.weibo.task;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.task.AbstractTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.weibo.manager.TencentMyApi;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class TencentGetUserInfoTask extends AbstractTask<WeiboUser> {

    private OAuthV2 oAuthV;

    public TencentGetUserInfoTask(TaskListener<WeiboUser> taskListener,
            OAuthV2 oAuthV) {
        super(taskListener);
        this.oAuthV = oAuthV;
    }

    @Override
    protected WeiboUser doExecute() throws Exception {
        TencentMyApi tapi = new TencentMyApi(oAuthV, "2.a");
        String result = tapi.getUserInfo();
        Env.getLogger().d("tencent", result);
        return parserWeiboUser(result);
    }



    /**
     * Narrows parsing errors to the checked types callers of this helper expect.
     */
    private WeiboUser parserWeiboUser(String result)
            throws ParseException, CredentialException, WangpuException {
        return new ParserUserInfo().parse(result);
    }

    public static class ParserUserInfo extends JsonParserBase<WeiboUser> {

        @Override
        protected WeiboUser parseLogic() throws Exception {
            WeiboUser user = new WeiboUser();
            if (mRoot.has("data")) {
                // Fields are copied from "data" before the error code is checked below.
                JSONObject data = mRoot.getJSONObject("data");
                if (data.has("tweetnum")) {
                    // "tweetnum" is parsed from text with a fallback of 0; the other counts use
                    // getInt, which throws on non-numeric values.
                    user.setStatusesCount(parseInt(data.getString("tweetnum"),
                            0));
                }

                if (data.has("nick")) {
                    user.setScreenName(data.getString("nick"));
                }

                if (data.has("fansnum")) {
                    user.setFollowersCount(data.getInt("fansnum"));
                }

                if (data.has("favnum")) {
                    user.setFavouritesCount(data.getInt("favnum"));
                }

                if (data.has("head")) {
                    // 头像地址加上“/50”后缀
                    user.setIcon(data.getString("head") + "/" + 50);
                }

                if (data.has("idolnum")) {
                    user.setFriendsCount(data.getInt("idolnum"));
                }
            }
            // A nonzero errcode fails the parse even when "data" was present and already read into
            // the user.
            if (mRoot.has("errcode") && mRoot.getInt("errcode") != 0) {
                throw new Exception("返回信息错误，errcode = " + mRoot.getInt("errcode"));
            }
            return user;
        }
    }
}
