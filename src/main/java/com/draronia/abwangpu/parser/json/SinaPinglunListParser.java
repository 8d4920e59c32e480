/*
 * Turns a Sina comment-list response held in mRoot into a StatusesList. Each element of "comments"
 * becomes a Statuses of the type given to the constructor. Its own fields come from the element
 * itself, its author from "user", and the commented-on status is stored as the referenced status.
 * A required key that is absent or of the wrong type throws JSONException out of parseLogic.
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
 * Sina comments list
 */
public class SinaPinglunListParser extends JsonParserBase<StatusesList>{
    
    private Statuses.StatuesesType type;
    
    public SinaPinglunListParser(Statuses.StatuesesType type){
        this.type = type;
    }

    @Override
    protected StatusesList parseLogic() throws Exception {
        StatusesList list = new StatusesList();
        List<Statuses> slist = list.getList();
        // Without a "comments" key the list stays empty, though a total may still be set below.
        if(mRoot.has("comments")){
            JSONArray cms = mRoot.getJSONArray("comments");
            for(int i=0;i < cms.length();i++){
                Statuses item = new Statuses(type);
                slist.add(item);
                JSONObject object = cms.getJSONObject(i);
                parserRootSegment(item,object);
                if(object.has("user")){
                    parserUserSegment(item, object);
                }
                // For a comment, the commented-on status sits under "status".
                if(object.has("status")){
                    parserRetweetedStatus(item, object);
                }
                
            }
        }
        if(mRoot.has("total_number")){
            // getInt, so a non-numeric "total_number" aborts parsing.
            list.setTotalNum(mRoot.getInt("total_number"));
        }
        return list;
    }

    private void parserRootSegment(Statuses item, JSONObject object)
            throws JSONException {
        // "created_at" is required: a single comment without it throws and aborts the entire list.
        item.setTime(object.getString("created_at"));
        
        if(object.has("text")){
            item.setText(object.getString("text"));
        }
        if(object.has("thumbnail_pic")){
            item.setPicOfThumbnail(object.getString("thumbnail_pic"));
        }
        
        if(object.has("source")){
            // The raw source is an HTML anchor; only its link text is stored, or null when the
            // markup is not found.
            item.setSource(parserSource(object.getString("source")));
        }

        if(object.has("reposts_count")){
            // The repost and comment counts are kept as strings on the item.
            item.setZhuanfa(object.getString("reposts_count"));
        }
        
        if(object.has("comments_count")){
            item.setPinglun(object.getString("comments_count"));
        }
        
    }

    /**
     * The referenced status is built with the no-argument constructor, so it gets no type. It
     * carries only text, thumbnail and author.
     */
    private void parserRetweetedStatus(Statuses item, JSONObject object)
            throws JSONException {
        JSONObject retweeted = object.getJSONObject("status");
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
        // "screen_name" is required whenever a "user" object is present; the icon is optional.
        item.setScreenName(user.getString("screen_name"));
        if(user.has("profile_image_url")){
            item.setIcon(user.getString("profile_image_url"));
        }
        
    }

    /**
     * Returns the link text of an anchor: `<a href="x">Web</a>` gives "Web". The start is two
     * characters past the first `">`, and the end is the first `</a>`. If either marker is
     * missing, the result is null.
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
