/*
 * Models an owner account: session, user and biz ids, contact details, status fields, the latest
 * downloaded youhui record and a list of Biz objects. It is Parcelable, so the private Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Most derived
 * getters walk mBizs. They sum per-biz counts, test whether any biz is paid, ppc or allowed to
 * publish, or take the first biz for map coordinates and the URL.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abwangpu.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 所有者信息：<br/>
 * uid,session,bizid,bizlist 等
 * 
 *
 */
public class AbMerchant implements AbType, Parcelable {

    private String mSessionId;
    private String mUserId;
    private String mUserName;
    private String mBizId;
    /**
     * Starts as an empty list, so the Parcel constructor can add to it and the loops over a fresh
     * merchant see no bizs.
     */
    private ArrayList<Biz> mBizs = new ArrayList<Biz>();
    private int mStatus;
    private int mFlag;
    private String mInfo;
    
    private String mContactTel;
    private String mContactEmail;

    // 最新下载的优惠
    private DownloadYouhuiRecord mRecord;

    public AbMerchant() {
    }

    /**
     * Reads in writeToParcel's order: four strings, then a biz count followed by that many Biz
     * objects, then the record, status and flag, then three more strings. Any change to one side
     * must be mirrored on the other.
     */
    private AbMerchant(Parcel in) {
        mSessionId = ParcelUtils.readStringFromParcel(in);
        mUserId = ParcelUtils.readStringFromParcel(in);
        mUserName = ParcelUtils.readStringFromParcel(in);
        mBizId = ParcelUtils.readStringFromParcel(in);
        
        int count = in.readInt();
        for(int i = 0 ;i < count ; ++i){
            Biz biz = in.readParcelable(Biz.class.getClassLoader());
            mBizs.add(biz);
        }
        
        mRecord = in.readParcelable(DownloadYouhuiRecord.class.getClassLoader());
        mStatus = in.readInt();
        mFlag = in.readInt();
        mInfo = ParcelUtils.readStringFromParcel(in);
        mContactTel = ParcelUtils.readStringFromParcel(in);
        mContactEmail = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {

        ParcelUtils.writeStringToParcel(out, mSessionId);
        ParcelUtils.writeStringToParcel(out, mUserId);
        ParcelUtils.writeStringToParcel(out, mUserName);
        ParcelUtils.writeStringToParcel(out, mBizId);
        
        // A null list is written as count 0, so it comes back from the Parcel as an empty list,
        // not null.
        if(mBizs != null) {
            out.writeInt(mBizs.size());
            for(int i = 0 ; i < mBizs.size() ; ++i){
                out.writeParcelable(mBizs.get(i), flag);
            }
        }else {
            out.writeInt(0);
        }
        
        // writeParcelable accepts a null record, and readParcelable on the reading side then
        // returns null.
        out.writeParcelable(mRecord, flag);
        out.writeInt(mStatus);
        out.writeInt(mFlag);
        ParcelUtils.writeStringToParcel(out, mInfo);
        ParcelUtils.writeStringToParcel(out, mContactTel);
        ParcelUtils.writeStringToParcel(out, mContactEmail);
    }

    public static final Parcelable.Creator<AbMerchant> CREATOR = new Parcelable.Creator<AbMerchant>() {

        @Override
        public AbMerchant createFromParcel(Parcel in) {
            return new AbMerchant(in);
        }

        @Override
        public AbMerchant[] newArray(int size) {
            return new AbMerchant[size];
        }
    };

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setBizId(String bizId) {
        this.mBizId = bizId;
    }

    public String getBizId() {
        return this.mBizId;
    }

    public void setSession(String mSession) {
        this.mSessionId = mSession;
    }

    public String getSession() {
        return mSessionId;
    }
    
    /**
     * Returns the live list, so a caller's changes affect every derived getter.
     */
    public ArrayList<Biz> getBizs(){
        return mBizs;
    }
    
    public void setBizs(ArrayList<Biz> bizs) {
        mBizs = bizs;
    }

    public void setYouhuiRecord(DownloadYouhuiRecord record) {
        mRecord = record;
    }

    public DownloadYouhuiRecord getLastedYouhuiRecord() {
        return mRecord;
    }

    /**
     * True unless some biz reports a paid state; an empty list gives true.
     */
    public boolean isWangPast() {
        boolean isWangPast = true;
        for (Biz biz : mBizs) {
            if (biz.isPaidState()) {
                return false;
            }
        }
        return isWangPast;
    }

    /**
     * True as soon as any biz is ppc; an empty list gives false.
     */
    public boolean isPPc() {
        boolean isPPC = false;
        for(Biz biz : mBizs){
            if(biz.isPpc()){
                return true;
            }
        }
        return isPPC;
    }
    
    /**
     * Sums pv over all bizs; bizs with 3 and 5 give 8, and an empty list gives 0.
     */
    public int getPv() {
        int pv = 0;
        for(Biz biz : mBizs){
            pv += biz.getPv();
        }
        return pv;
    }

    public int getPPCTelCount() {
        int count = 0;
        for(Biz biz : mBizs){
            count += biz.getPpcPhoneCount();
        }
        return count;
    }
    
    public int getDayVisitCount() {
        int count = 0;
        for(Biz biz : mBizs){
            count += biz.getDayVisitNum();
        }
        return count;
    }
    
    public void setStatus(int status){
        mStatus = status;
    }
    
    public int getStatus(){
        return mStatus;
    }
    
    public void setFlag(int flag){
        mFlag = flag;
    }
    
    public int getFlag(){
        return mFlag;
    }
    
    public void setInfo(String info){
        mInfo = info;
    }
    
    public String getInfo(){
        return mInfo;
    }

    public String getContactTel() {
        return mContactTel;
    }

    public void setContactTel(String contactTel) {
        this.mContactTel = contactTel;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.mContactEmail = contactEmail;
    }

    /**
     * Coordinates come from the first biz only; with no bizs the result is null.
     */
    public String getMapX() {
        if(mBizs.size() > 0) {
            return mBizs.get(0).getMapX();
        }
        return null;
    }
    
    /**
     * Follows the same first-biz rule as getMapX.
     */
    public String getMapY() {
        if(mBizs.size() > 0) {
            return mBizs.get(0).getMapY();
        }
        return null;
    }

    // Prefers a paid main biz, then any paid biz, otherwise the first biz's detail page
    public String getUrl() {
        
        String url = null;
        
        // A null or empty list returns null. For example, with an unpaid main biz A and a paid biz
        // B, the first loop finds nothing and the second returns B's show page; with no paid biz
        // at all, the first biz's detail page is used.
        if(mBizs != null && mBizs.size() > 0){
            for(Biz b: mBizs){
                if(b.isMainBiz() && b.isPaidState()){
                    url = "http://www.draronia.com/show/" + b.getBid();
                    return url;
                }
            }
            for(Biz b: mBizs){
                if(b.isPaidState()){
                    url = "http://www.draronia.com/show/" + b.getBid(); 
                    return url;
                }
            }
            url = "http://www.draronia.com/detail/" + mBizs.get(0).getBid();
        }
        return url;
    }

    /**
     * True if at least one biz allows publishing; the loop stops at the first match, and an empty
     * list gives false.
     */
    public boolean isAllowedPublishLimit() {
        boolean isAllowed = false;
        List<Biz> bizs = getBizs();
        for(Biz b : bizs){
            if(b.isAllowPublishDis()){
                isAllowed = true;
                break;
            }
        }
        
        return isAllowed;
    }
    
    
}
