/*
 * Builds a StatusesList from a Tencent timeline response held in mRoot. The "data" object supplies
 * the has-next value and the "info" array. Each element becomes a Statuses of the constructor's
 * type, tagged TENCENT, and is filled through pareserSatuse. Its "source" object, when present and
 * readable as an object, becomes the referenced status and is parsed with the same field mapping.
 */
package com.draronia.abwangpu.parser.json;

import com.draronia.abwangpu.http.parser.JsonParserBase;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.StatusesList;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A <code> Parser </code >
 * <p>
 * Tencent statuses list
 */
public class TencentStatusesListParser extends JsonParserBase<StatusesList>{
    
    private Statuses.StatuesesType type;
    
    public TencentStatusesListParser(Statuses.StatuesesType type){
        this.type = type;
    }

    @Override
    protected StatusesList parseLogic() throws Exception {
        StatusesList list = new StatusesList();
        List<Statuses> slist = list.getList();
        if(mRoot.has("data")){
            JSONObject objectData = null;
            // If "data" is not an object, such as JSON null, the exception is swallowed and the
            // empty list is returned.
            try{
            objectData = mRoot.getJSONObject("data");
            }catch (Exception e) {
            }
            if(objectData != null){
                if(objectData.has("hasnext")){
                    // The raw integer is passed through unchanged.
                    list.setHasNext(objectData.getInt("hasnext"));
                }
            // Once "data" is an object, "info" is required; if it is missing, a JSONException
            // leaves parseLogic.
            JSONArray cms = objectData.getJSONArray("info");
            for(int i=0;i < cms.length();i++){
                Statuses item = new Statuses(type);
                // Only the top-level item gets the TENCENT tag; the referenced status built below
                // does not.
                item.weiboType = WeiboControler.WeiboType.TENCENT;
                slist.add(item);
                JSONObject object = cms.getJSONObject(i);
                pareserSatuse(item, object);
                if(object.has("source")){
                    // A "source" that is not an object is ignored. A failure partway through
                    // parsing it is also swallowed, leaving a partly filled referenced status,
                    // since that status is attached before it is parsed.
                    try{
                        JSONObject sourceObject = object.getJSONObject("source");
                        if(sourceObject != null){
                            Statuses refStatus = new Statuses();
                            item.setRefStatus(refStatus);
                            pareserSatuse(refStatus, sourceObject);   
                        }
                    }catch (Exception e) {}
                }
            }
            }
        }
        return list;
    }

    /**
     * Every key here is optional. "id" must be an int-convertible number, or the whole parse
     * fails.
     */
    private void pareserSatuse(Statuses item, JSONObject object) throws JSONException {
        if(object.has("from")){
            item.setSource(object.getString("from"));
        }
        if(object.has("nick")){
            item.setScreenName(object.getString("nick"));
        }
        if(object.has("origtext")){
            item.setText(object.getString("origtext"));
        }
        if(object.has("image")){
            String image = object.getString("image");
            item.setPicOfThumbnail(parserImage(image));
        }
        if(object.has("count")){
            item.setZhuanfa(object.getString("count"));
        }
        if(object.has("mcount")){
            item.setPinglun(object.getString("mcount"));
        }
        if(object.has("id")){
            item.setId(object.getInt("id"));
        }
        if(object.has("timestamp")){
            item.setTime(object.getString("timestamp"));
        }
        if(object.has("head")){
            item.setIcon(del(object.getString("head"), '\\')+"/50");
        }
        
    }
    
    private String parserSource(String source){
        int index_b = source.indexOf("\">");
        int index_e = source.indexOf("</a>");
        if(index_b!=-1 && index_e!=-1){
            return source.substring(index_b+2, index_e);
        }
        return null;
    }
    
    /**
     * "image" arrives as array text. The literal "null" and an empty array give null. Otherwise
     * the first URL is taken: `["a\/b","c\/d"]` gives `a\/b`, which loses its backslashes to
     * become `a/b`, and is returned as `a/b/400`.
     */
    private String parserImage(String str){
        if("null".equals(str) || str.indexOf('"') < 0){
            return null;
        }
        // take the first URL of the image array text, between its first two quotes
        str = str.substring(2, str.indexOf('"', 2));
        // The extracted and the final URL are both printed to standard output.
        System.out.println(str);
        StringBuffer sb = del(str, '\\');
        sb.append("/400");
        System.out.println(sb.toString());
        return sb.toString();
    }
    /**
     * Returns a new buffer built from text, with ch removed; "a\/b" becomes "a/b". The input string
     * is left unchanged.
     */
    private StringBuffer del(String text,char ch){
        StringBuffer str = new StringBuffer(text);
        // `i--` after a deletion re-checks position i, which now holds the next character.
        // Consecutive marks, such as two backslashes in a row, are therefore both removed.
        for(int i = 0;i < str.length();i++){
            if(str.charAt(i) == ch){
                str.deleteCharAt(i--);
            }
        }
        return str;
    }
}
