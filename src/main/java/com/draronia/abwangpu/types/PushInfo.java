/*
 * Holds one push message: alert text, an action code and an extra string. Gson fills mMsg and
 * mAction from the "alert" and "type" keys through SerializedName, while mExtra maps by its own
 * field name. The message crosses a parcel as msg, action, extra in that order.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abwangpu.common.utils.ParcelUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 推送信息实体
 */
public class PushInfo implements AbType, Parcelable {

    /**
     * Codes that mAction can hold, one per kind of push.
     */
    public static final int ACTION_NEW_REVIEW = 0;
    
    public static final int ACTION_BALANCE_NOT_ENOUGH = 1;
    
    public static final int ACTION_MY_BUSSINESS_OPPORTUNITY = 2;
    
    public static final int ACTION_WANGPU_WILL_PASSED = 3;
    
    @SerializedName("alert")
    private String mMsg;
    
    /**
     * Defaults to -1, which matches none of the action codes. JSON without "type" leaves that
     * value in place.
     */
    @SerializedName("type")
    private int mAction = -1;
    
    private String mExtra;
    
    public PushInfo() {
        
    }
    
    /**
     * Reads through the setters in the order msg, action, extra, the same order writeToParcel uses
     * through the getters.
     */
    private PushInfo(Parcel in) {
        setMsg(ParcelUtils.readStringFromParcel(in));
        setAction(in.readInt());
        setExtra(ParcelUtils.readStringFromParcel(in));
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, getMsg());
        out.writeInt(getAction());
        ParcelUtils.writeStringToParcel(out, getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public void setMsg(String msg) {
        this.mMsg = msg;
    }
    
    public String getMsg() {
        return mMsg;
    }
    
    public void setAction(int action) {
        this.mAction = action;
    }
    
    public int getAction() {
        return this.mAction;
    }
    
    public void setExtra(String extra) {
        this.mExtra = extra;
    }
    
    public String getExtra() {
        return mExtra;
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }

        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }
        
    };
}
