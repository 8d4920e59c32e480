package com.draronia.abwangpu.weibo.task;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.task.AbstractTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.oauth2.WeiboParameters;

public class SinaGetUserInfoTask extends AbstractTask<WeiboUser> {

    Weibo mWeibo;

    public SinaGetUserInfoTask(TaskListener<WeiboUser> taskListener,
            Weibo mWeibo) {
        super(taskListener);
        this.mWeibo = mWeibo;
    }

    @Override
    protected WeiboUser doExecute() throws Exception {
        String url = "https://api.weibo.com/2/users/show.json";
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", Preference.getInstance().getSinaAccessToken());
        // The uid is the one held in Preference, so this reads the stored user's own profile.
        bundle.add("uid", Preference.getInstance().getSinaUid());
        String result = mWeibo.request(AbApplication.getInstance(), url, bundle, "GET",
            mWeibo.getAccessToken());
        Env.getLogger().d("sina", result);
        return new ParserUserInfo().parse(result);
    }



    /**
     * Every field is optional; a missing key leaves the WeiboUser default for that field.
     */
    public static class ParserUserInfo extends JsonParserBase<WeiboUser> {

        @Override
        protected WeiboUser parseLogic() throws Exception {
            WeiboUser user = new WeiboUser();
            if (mRoot.has("screen_name")) {
                user.setScreenName(mRoot.getString("screen_name"));
            }

            if (mRoot.has("followers_count")) {
                // getInt throws on a non-numeric value, which fails the whole parse rather than
                // skipping the field.
                user.setFollowersCount(mRoot.getInt("followers_count"));
            }

            if (mRoot.has("friends_count")) {
                user.setFriendsCount(mRoot.getInt("friends_count"));
            }

            if (mRoot.has("statuses_count")) {
                user.setStatusesCount(mRoot.getInt("statuses_count"));
            }

            if (mRoot.has("favourites_count")) {
                user.setFavouritesCount(mRoot.getInt("favourites_count"));
            }

            if (mRoot.has("profile_image_url")) {
                user.setIcon(mRoot.getString("profile_image_url"));
            }

            return user;
        }
    }
}
