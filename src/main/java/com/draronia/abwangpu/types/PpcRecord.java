/*
 * Holds one call record: id, calling number, city, call time, duration, fee and type, all as
 * strings, and parcels them as seven strings in a fixed order. canAppeal decides from mType alone
 * whether the record can be appealed. The setters do not share one naming form, so callers must
 * use each name as it stands.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abwangpu.common.utils.ParcelUtils;

/**
 * 通话记录
 */
public class PpcRecord implements AbType, Parcelable {
    private String mId;
    
    /**
     * Written by SetCallerNum and read by getCallerNum.
     */
    private String mCallNum;
    
    private String mCity;
    
    /**
     * Written by Calltime and read by getCallTime.
     */
    private String mCallTime;
    
    private String mCallDuration;
    
    private String mCallFee;
    
    private String mType;
    
    public PpcRecord() {
    }
    
    /**
     * Reads the seven strings in the same order writeToParcel writes them: id, number, city, time,
     * duration, fee, type. Both sides must change together.
     */
    private PpcRecord(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mCallNum = ParcelUtils.readStringFromParcel(in);
        mCity = ParcelUtils.readStringFromParcel(in);
        mCallTime = ParcelUtils.readStringFromParcel(in);
        mCallDuration = ParcelUtils.readStringFromParcel(in);
        mCallFee = ParcelUtils.readStringFromParcel(in);
        mType = ParcelUtils.readStringFromParcel(in);
    }
    
    @Override
    public void writeToParcel(Parcel out, int flag) {
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mCallNum);
        ParcelUtils.writeStringToParcel(out, mCity);
        ParcelUtils.writeStringToParcel(out, mCallTime);
        ParcelUtils.writeStringToParcel(out, mCallDuration);
        ParcelUtils.writeStringToParcel(out, mCallFee);
        ParcelUtils.writeStringToParcel(out, mType);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public void setId(String id) {
        this.mId = id;
    }
    
    public String getId() {
        return this.mId;
    }
    
    public void SetCallerNum(String callerId) {
        this.mCallNum = callerId;
    }
    
    public String getCallerNum() {
        return this.mCallNum;
    }
    
    public void setCity(String city) {
        this.mCity = city;
    }
    
    public String getCity() {
        return this.mCity;
    }
    
    public void Calltime(String callTime) {
        this.mCallTime = callTime;
    }
    
    public String getCallTime() {
        return this.mCallTime;
    }
    
    public void SetCallDuration(String callDuration) {
        this.mCallDuration = callDuration;
    }
    
    public String getCallDuration() {
        return this.mCallDuration;
    }
    
    public void setCallFee(String callFee) {
        this.mCallFee = callFee;
    }
    
    public String getCallFee() {
        return this.mCallFee;
    }
    
    public void setType(String type) {
        this.mType = type;
    }
    
    public String getType() {
        return this.mType;
    }
    
    /**
     * An exact equals against a fixed literal. The literal is the receiver, so a null mType gives
     * false instead of throwing. Any other text, including extra spaces, also gives false.
     */
    public boolean canAppeal() {
        final String ONLINE_API_PPC_TYPE_CAN_APPEAL = "申诉";
		return ONLINE_API_PPC_TYPE_CAN_APPEAL.equals(mType);
    }
    
  /**
   * Rebuilds records through the private Parcel constructor, so the read order there decides the
   * field values.
   */
  public static final Parcelable.Creator<PpcRecord> CREATOR 
  						= new Parcelable.Creator<PpcRecord>() {
      
      public PpcRecord createFromParcel(Parcel in) {
          return new PpcRecord(in);
      }

      public PpcRecord[] newArray(int size) {
          return new PpcRecord[size];
      }
  };
}
