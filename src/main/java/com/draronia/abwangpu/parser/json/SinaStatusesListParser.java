/*
 * Turns a Sina timeline response held in mRoot into a StatusesList. Each element of "statuses"
 * becomes a Statuses of the constructor's type. It is filled from its "user" object, from
 * "retweeted_status" (stored as the referenced status), and from its own top-level fields. Missing
 * required keys throw JSONException out of parseLogic, which discards the whole list.
 */
package com.draronia.abwangpu.parser.json;

import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.StatusesList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A <code> Parser </code >
 * <p>
 * Sina statuses list
 */
public class SinaStatusesListParser extends JsonParserBase<StatusesList>{
    
    private Statuses.StatuesesType type;
    
    public SinaStatusesListParser(Statuses.StatuesesType type){
        this.type = type;
    }

    @Override
    protected StatusesList parseLogic() throws Exception {
        StatusesList list = new StatusesList();
        List<Statuses> slist = list.getList();
        // A response without "statuses" yields an empty list; "total_number" is still applied if
        // present.
        if(mRoot.has("statuses")){
            JSONArray cms = mRoot.getJSONArray("statuses");
            for(int i=0;i < cms.length();i++){
                Statuses item = new Statuses(type);
                // The item is added to the list before it is filled. The three segment methods
                // write disjoint fields, so their order does not change the result.
                slist.add(item);
                JSONObject object = cms.getJSONObject(i);
                if(object.has("user")){
                    parserUserSegment(item, object);
                }
                if(object.has("retweeted_status")){
                    parserRetweetedStatus(item, object);
                }
                parserRootSegment(item,object);
            }
        }
        if(mRoot.has("total_number")){
            // getInt, so a non-numeric total aborts the parse.
            list.setTotalNum(mRoot.getInt("total_number"));
        }
        return list;
    }

    private void parserRootSegment(Statuses item, JSONObject object)
            throws JSONException {
        // "created_at" is mandatory for every status; all other top-level fields are optional.
        item.setTime(object.getString("created_at"));
        if(object.has("text")){
            item.setText(object.getString("text"));
        }
        if(object.has("thumbnail_pic")){
            item.setPicOfThumbnail(object.getString("thumbnail_pic"));
        }
        if(object.has("source")){
            // Only the anchor text of "source" is kept, for example "Web" from `<a
            // href="x">Web</a>`.
            item.setSource(parserSource(object.getString("source")));
        }
        if(object.has("reposts_count")){
            item.setZhuanfa(object.getString("reposts_count"));
        }
        if(object.has("comments_count")){
            item.setPinglun(object.getString("comments_count"));
        }
        
    }

    private void parserRetweetedStatus(Statuses item, JSONObject object)
            throws JSONException {
        JSONObject retweeted = object.getJSONObject("retweeted_status");
        // The retweeted status is untyped and keeps only text, thumbnail and author name and icon.
        Statuses retweetedStatus = new Statuses();
        if(retweeted.has("text")){
            retweetedStatus.setText(retweeted.getString("text"));
        }
        if(retweeted.has("thumbnail_pic")){
            retweetedStatus.setPicOfThumbnail(retweeted.getString("thumbnail_pic"));
        }
        if(retweeted.has("user")){
            parserUserSegment(retweetedStatus, retweeted);
        }
        item.setRefStatus(retweetedStatus);
    }

    private void parserUserSegment(Statuses item, JSONObject object)
            throws JSONException {
        JSONObject user = object.getJSONObject("user");
        // Throws if "user" lacks "screen_name", even though the icon may be absent.
        item.setScreenName(user.getString("screen_name"));
        if(user.has("profile_image_url")){
            item.setIcon(user.getString("profile_image_url"));
        }
        
    }

    /**
     * Gives the text between the first `">` and the first `</a>`, or null if either marker is
     * absent.
     */
    private String parserSource(String source){
        int index_b = source.indexOf("\">");
        int index_e = source.indexOf("</a>");
        if(index_b!=-1 && index_e!=-1){
            return source.substring(index_b+2, index_e);
        }
        return null;
    }
}
