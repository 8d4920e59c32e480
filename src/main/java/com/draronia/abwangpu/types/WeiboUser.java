/*
 * Holds a microblog user's profile and counters, and parcels them. writeToParcel and the private
 * constructor share one order: screen name, four counts, icon, increased fans, description,
 * gender, distance. Changing one side means changing the other. getGender and getDistanceDesc turn
 * the stored raw values into display text.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abwangpu.common.utils.ParcelUtils;

import java.text.DecimalFormat;

public class WeiboUser implements AbType, Parcelable {

    /**
     * Formats kilometres with two decimals for getDistanceDesc. It is not parceled; the field
     * initializer recreates it when an instance is rebuilt.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String mScreenName;

    private int mFollowersCount;

    private int mFriendCount;

    private int mStatusCount;

    private int mFavouritesCount;

    private String icon;

    private int mIncreatedFans;

    private String mDescription;

    private String mGender;

    /**
     * Defaults to -1, which getDistanceDesc shows as an empty string until a distance is set.
     */
    private int mDistance = -1;

    public WeiboUser() {

    }

    private WeiboUser(Parcel in) {

        mScreenName = ParcelUtils.readStringFromParcel(in);
        mFollowersCount = in.readInt();
        mFriendCount = in.readInt();
        mStatusCount = in.readInt();
        mFavouritesCount = in.readInt();
        icon = ParcelUtils.readStringFromParcel(in);
        mIncreatedFans = in.readInt();
        mDescription = ParcelUtils.readStringFromParcel(in);
        mGender = ParcelUtils.readStringFromParcel(in);
        // Distance is last in the parcel, matching the final writeInt in writeToParcel.
        mDistance = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mScreenName);
        out.writeInt(mFollowersCount);
        out.writeInt(mFriendCount);
        out.writeInt(mStatusCount);
        out.writeInt(mFavouritesCount);
        ParcelUtils.writeStringToParcel(out, icon);
        out.writeInt(mIncreatedFans);
        ParcelUtils.writeStringToParcel(out, mDescription);

        ParcelUtils.writeStringToParcel(out, mGender);
        out.writeInt(mDistance);
    }

    public static final Creator<WeiboUser> CREATOR = new Creator<WeiboUser>() {

        @Override
        public WeiboUser createFromParcel(Parcel in) {
            return new WeiboUser(in);
        }

        @Override
        public WeiboUser[] newArray(int size) {
            return new WeiboUser[size];
        }
    };

    public void setScreenName(String name) {

        mScreenName = name;
    }

    public String getScreenName() {

        return mScreenName;
    }

    public void setIncreatedFans(int fans) {

        mIncreatedFans = fans;
    }

    public int getIncreatedFans() {

        return mIncreatedFans;
    }

    public void setFollowersCount(int count) {

        mFollowersCount = count;
    }

    public int getFollowersCount() {

        return mFollowersCount;
    }

    public void setFriendsCount(int count) {

        mFriendCount = count;
    }

    public int getFriendsCount() {

        return mFriendCount;
    }

    public void setStatusesCount(int count) {

        mStatusCount = count;
    }

    public int getStatusesCount() {

        return mStatusCount;
    }

    public void setFavouritesCount(int count) {

        mFavouritesCount = count;
    }

    public void setIcon(String url) {

        icon = url;
    }

    public String getIcon() {

        return icon;
    }

    public int getFavouritesCount() {

        return mFavouritesCount;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getGender() {
        // Maps "f" to 女 and "m" to 男. Any other value, including null or upper-case letters, gives
        // an empty string.
        return "f".equals(mGender) ? "女" : (("m".equals(mGender)) ? "男" : "");
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public String getDistanceDesc() {

        // 0 or below gives "", 1–100 gives "100m以内", and 101–999 gives whole metres such as
        // "450m". 1000 and up falls through to kilometres.
        if (mDistance <= 0) {
            return "";
        }

        if (mDistance <= 100) {
            return "100m以内";
        }

        if (mDistance < 1000) {
            return mDistance + "m";
        }

        // Float division keeps the fraction: 2500 becomes "2.50km" and 1000 becomes "1.00km".
        float fDistance = (float)mDistance;

        return df.format(fDistance / 1000) + "km";

    }

}
