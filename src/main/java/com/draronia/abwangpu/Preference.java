/*
 * Wraps the app's default SharedPreferences in a lazily created singleton that holds per-user
 * account data, merchant (Biz) lists, the last coupon download record, Weibo account strings,
 * visit statistics and one-way sync flags. The session id and uid live only in static fields, so
 * login state ends with the process while the persisted keys survive. Many keys are built by
 * prefixing the current uid, so loginAccount (or setUid) must run before the uid-keyed data is
 * read or written. With no uid, Java string concatenation turns the prefix into "null". Every
 * setter commits synchronously.
 */
package com.draronia.abwangpu;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only getInstance can create it, and it always binds to the application context.
 */
public final class Preference {

    public static final String TAG = "Preference";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static Preference sInstance;

    /**
     * The keys from here to RECENT_VISIT_TIME are maintained only by visit(). Its dates are
     * yyyyMMdd strings in the device's default time zone.
     */
    private static final String DAY_VISIT_COUNT = "DAY_VISIT_COUNT";

    private static final String TOTAL_VISIT_DAYS = "TOTAL_VISIT_DAYS";

    private static final String TOTAL_VISIT_COUNT = "TOTAL_VISIT_COUNT";

    private static final String LAST_VISIT_TIME = "LAST_VISIT_TIME";

    private static final String FIRST_VISIT_TIME = "FIRST_VISIT_TIME";

    private static final String RECENT_VISIT_TIME = "RECENT_VISIT_TIME";

    // 微博登录状态
    private static final String TENCENT_WEIBO = "tencent_weibo";
    private static final String SINA_WEIBO = "sina_weibo";
    /**
     * Unlike the Tencent account string, which is stored per uid, this auth timestamp is one
     * global key.
     */
    private static final String TENCENT_WEIBO_AUTHO_TIME = "tencent_weibo_autho_time";
    private static final String HEADICONID = "head_icon_id";
    private static final String PASSWORD = "password";
    private static final String UNAME = "uname";
    private static final String BIZID = "biz_id";
    private static final String UID = "uid";
    private static final String CITY = "city_name";
    private static final String CITY_LIST = "city_list";
    /**
     * setCity writes this key, and the constructor reads it back into mCity.
     */
    private static final String LAST_CITY = "LAST_CITY";
    private static final String SOURCE = "source";
    private static final String CID = "cid";
    // 第一次同步关注商户
    private static final String FOLLOWED_BIZ_SYNCED = "FOLLOWED_BIZ_SYNCED";
    // 第一次同步关注商圈
    private static final String FOLLOWED_ADDR_SYNCED = "FOLLOWED_ADDR_SYNCED";
    // 第一次同步关注团购
    private static final String FOLLOWED_TUAN_SYNCED = "FOLLOWED_TUAN_SYNCED";
    /**
     * Backing store for every persisted value in this class.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Held in memory only and never persisted. After a process restart isLogin is false until
     * loginAccount runs again, even though hasAccount may still be true.
     */
    private static String mSessionId;
    private static String sUid;
    private static Address sAddress;
    /**
     * Cache of LAST_CITY, so getCity never touches the store.
     */
    private String mCity;

    /**
     * Reads the last city once here. Later changes go through setCity, which updates both the
     * cache and the store.
     */
    private Preference(Context context) {
        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        mCity = mSharedPreferences.getString(LAST_CITY, null);
    }

    public static Preference getInstance() {
        if (sInstance == null) {
            // The application context is used so the singleton holds no Activity.
            Context context = AbApplication.getInstance();
            sInstance = new Preference(context);
        }
        return sInstance;
    }

    public int getSource() {
        return mSharedPreferences.getInt(SOURCE, 0);
    }

    public void setSource(int source) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SOURCE, source);
        editor.commit();
    }

    public String getCid() {
        return mSharedPreferences.getString(CID, null);
    }

    public void setCid(String cid) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CID, cid);
        editor.commit();
    }

    public void setCity(String city) {
        mCity = city;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_CITY, city);
        editor.commit();
    }

    public String getCity() {
        // A null or empty city falls back to a fixed default city name, so setCity("") also shows
        // that default.
        return TextUtils.isEmpty(mCity) ? "北京" : mCity;
    }

    public boolean isLogin() {
        String id = getSessionId();
        // Only a null check, so any non-null session id, even an empty one, counts as logged in.
        return (id == null) ? false : true;
    }

    public void setHeadIconId(String id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(HEADICONID, id);
        editor.commit();
    }

    public String getHeadIconId() {
        return mSharedPreferences.getString(HEADICONID, null);
    }

    public String getUid() {
        return sUid;
    }

    public void setUid(String uid) {
        sUid = uid;
    }

    public void setSessionId(String id) {
        mSessionId = id;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean hasAccount() {
        // True only when both the stored username and the stored password are non-empty. Unlike
        // isLogin, this survives restarts.
        return (TextUtils.isEmpty(getUname())) ? false
                : TextUtils.isEmpty(getPassword()) ? false : true;
    }

    public String getUname() {
        return mSharedPreferences.getString(UNAME, null);
    }

    public void setUname(String uname) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(UNAME, uname);
        editor.commit();
    }

    public String getPassword() {
        return mSharedPreferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public void setBizId(String bizId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(BIZID, bizId);
        editor.commit();
    }

    public String getBizId() {
        return mSharedPreferences.getString(BIZID, null);
    }

    /**
     * Uses the first Biz stored under the current uid and prefers its parent name, falling back to
     * its own name. An empty list makes get(0) throw, and the catch then returns null.
     */
    public String getParentName() {
        String parentName = null;
        try {
            Biz biz = getBizs(getUid()).get(0);
            parentName = !TextUtils.isEmpty(biz.getParentName()) ? biz
                    .getParentName() : biz.getName();
        } catch (Exception e) {
            System.err.println("获取连锁店名称异常");
        }

        return parentName;
    }

    /**
     * Layout: key+":size" holds the count, and each field goes under key+index+":field". For
     * example, key "u7" and index 1 give "u71:bid". A null list leaves the stored entries
     * untouched.
     */
    public void putBizs(String key, ArrayList<Biz> bizs) {
        if (bizs != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Entries left over from an older, longer list stay in the store, but getBizs reads
            // only up to this size.
            editor.putInt(key + ":size", bizs.size());
            int index = 0;
            for (Biz biz : bizs) {
                editor.putString(key + index + ":bid", biz.getBid());
                editor.putString(key + index + ":parentName",
                        biz.getParentName());
                editor.putBoolean(key + index + ":paidState",
                        biz.isPaidState());
                editor.putString(key + index + ":name", biz.getName());
                editor.putBoolean(key + index + ":allowPublishDis",
                        biz.isAllowPublishDis());
                // Narrowed to float to fit putFloat. getBizs reads it back with a default of 0.
                editor.putFloat(key + index + ":discount", (float) biz.getHightDis());
                editor.putInt(key + index + ":monthvisitnum",
                        biz.getMonthVisitNum());
                editor.putInt(key + index + ":weekvisitnum",
                        biz.getWeekVisitNum());
                editor.putInt(key + index + ":pv", biz.getPv());
                editor.putBoolean(key + index + ":is_ppc", biz.isPpc());
                editor.putInt(key + index + ":ppcphonenum",
                        biz.getPpcPhoneCount());
                // setUnreadPpcCount and getUnreadPpcCount also read and write this field, but only
                // for index 0.
                editor.putInt(key + index + ":no_read_ppcphonenum", biz.getUneadPpcPhoneCount());
                editor.putBoolean(key + index + ":is_mainbiz",
                        biz.isMainBiz());
                index++;
            }
            editor.commit();
        }
    }

    /**
     * Resets bid, parent name and paid state for each stored index. Putting null removes a string
     * key. The size and the other fields stay, so after logout isWangPast sees no paid entry and
     * returns true.
     */
    private void clearBiz(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        int size = mSharedPreferences.getInt(key + ":size", 0);
        for (int i = 0; i < size; i++) {
            editor.putString(key + i + ":bid", null);
            editor.putString(key + i + ":parentName", null);
            editor.putBoolean(key + i + ":paidState", false);
        }
        editor.commit();
    }

    /**
     * Builds one Biz per index from 0 to size-1. Missing fields take the defaults given here, and
     * a key that was never written gives an empty list.
     */
    public ArrayList<Biz> getBizs(String key) {
        ArrayList<Biz> bizs = new ArrayList<Biz>();
        int size = mSharedPreferences.getInt(key + ":size", 0);
        for (int i = 0; i < size; i++) {
            Biz biz = new Biz();
            bizs.add(biz);
            biz.setBid(mSharedPreferences.getString(key + i + ":bid", null));
            biz.setParentName(mSharedPreferences.getString(
                    key + i + ":parentName", null));
            biz.setPaidState(mSharedPreferences.getBoolean(key + i
                    + ":paidState", false));
            biz.setName(mSharedPreferences.getString(key + i + ":name", null));
            biz.setAllowPublishDis(mSharedPreferences.getBoolean(key + i
                    + ":allowPublishDis", false));
            biz.setHightDis(mSharedPreferences.getFloat(key + i + ":discount", 0));
            biz.setMonthVisitNum(mSharedPreferences.getInt(key + i
                    + ":monthvisitnum", 0));
            biz.setWeekVisitNum(mSharedPreferences.getInt(key + i
                    + ":weekvisitnum", 0));
            biz.setPv(mSharedPreferences.getInt(key + i + ":pv", 0));

            biz.setIsPpc(mSharedPreferences.getBoolean(key + i + ":is_ppc",
                    false));
            biz.setPPCPhoneCount(mSharedPreferences.getInt(key + i
                    + ":ppcphonenum", 0));
            biz.setUneadPpcPhoneCount(mSharedPreferences.getInt(key + i
                    + ":no_read_ppcphonenum", 0));
            biz.setIsMainBiz(mSharedPreferences.getBoolean(key + i
                    + ":is_mainbiz", false));
        }
        return bizs;
    }

    /**
     * Unread call count of the first Biz stored under the current uid, or 0 when absent.
     */
    public int getUnreadPpcCount() {
        int index = 0;
        String uid = getUid();
        int ppcCount = mSharedPreferences.getInt(uid + (index) + ":no_read_ppcphonenum", 0);
        ppcCount = mSharedPreferences.getInt(uid + (index) + ":no_read_ppcphonenum", ppcCount);
        return ppcCount;
    }

    /**
     * Writes only entry 0's count, so it matches getUnreadPpcCount only when key is the current
     * uid.
     */
    public void setUnreadPpcCount(String key, int ppcNum) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        int index = 0;
        editor.putInt(key + (index) + ":no_read_ppcphonenum", ppcNum);
        editor.commit();
    }

    /**
     * Starts as true and turns false at the first paid Biz. An empty or missing list therefore
     * counts as past.
     */
    public boolean isWangPast(String key) {
        boolean isPast = true;
        List<Biz> bizs = getBizs(key);
        for (Biz biz : bizs) {
            if (biz.isPaidState()) {
                isPast = false;
                break;
            }
        }
        return isPast;
    }

    /**
     * Session and uid go to memory only. The Biz list and the download record are persisted under
     * the account's user id. A null account is a no-op.
     */
    public void loginAccount(AbMerchant accountData) {
        if (accountData != null) {
            setSessionId(accountData.getSession());
            setUid(accountData.getUserId());
            setBizId(accountData.getBizId());
            putBizs(accountData.getUserId(), accountData.getBizs());
            putLastDownloadRecord(accountData.getLastedYouhuiRecord(),
                    accountData.getUserId());
        }
    }

    public void putLastDownloadRecord(DownloadYouhuiRecord record, String key) {
        // Defaults to empty when no record has been stored for this key.
        String lastRecordId = mSharedPreferences.getString(key + ":"
                + "recordId", "");
        // Skips the write when the incoming record id equals the stored one. Because
        // clearLastedDownLoadRecord keeps the record id, the same record arriving again stays
        // cleared.
        if (record == null || lastRecordId.equals(record.getRecordId())) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // No title is written here, so the getter defaults the title to empty.
        editor.putString(key + ":" + "recordId", record.getRecordId());
        editor.putString(key + ":" + "youhuiId", record.getYouhuiId());
        editor.putString(key + ":" + "downloadTime", record.getDownloadTime());
        editor.putString(key + ":" + "from", record.getFrom());
        editor.putString(key + ":" + "tel", record.getTel());
        editor.putString(key + ":" + "uname", record.getUName());
        editor.commit();
    }

    public DownloadYouhuiRecord getLasteDownloadYouhuiRecord() {
        // Reads under the current uid, so it must match the key passed to putLastDownloadRecord.
        String key = getUid();
        DownloadYouhuiRecord record = null;
        String recordId = mSharedPreferences.getString(key + ":" + "recordId",
                "");
        String youhuiId = mSharedPreferences.getString(
                key + ":" + "youhuiId", "");
        // clearLastedDownLoadRecord empties the coupon id alone.
        if (TextUtils.isEmpty(youhuiId)) {
            return null;
        }
        // Read with an empty default; putLastDownloadRecord never writes this key.
        String title = mSharedPreferences
                .getString(key + ":" + "title", "");
        String downloadTime = mSharedPreferences.getString(key + ":"
                + "downloadTime", "");
        String from = mSharedPreferences.getString(key + ":" + "from", "");
        String tel = mSharedPreferences.getString(key + ":" + "tel", "");
        String uname = mSharedPreferences.getString(key + ":" + "uname", "");

        record = new DownloadYouhuiRecord();
        record.setRecordId(recordId);
        record.setTitle(title);
        record.setDonwLoadTime(downloadTime);
        record.setFrom(from);
        record.setTel(tel);
        record.setYouhuiId(youhuiId);
        record.setUName(uname);
        return record;
    }

    /**
     * Empties only the coupon id, which is the one field the getter checks, so later reads return
     * null.
     */
    public void clearLastedDownLoadRecord() {
        String key = getUid();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key + ":" + "youhuiId", "");
        editor.commit();
    }

    /**
     * clearBiz must run while the uid is still set; after setUid(null) it would clear the "null"
     * prefix instead.
     */
    public void logoutAccount() {
        setUname(null);
        setPassword(null);
        clearBiz(getUid());
        setSessionId(null);
        setUid(null);
        setBizId(null);
    }

    // ----------------------微博账号 --------------------------------------

    public void setSinaWeiboAccount(String account) {
        // The account is one '#'-separated string kept per uid. The getters below read field 0 as
        // the token, field 2 as the expiry and field 3 as the uid.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String uid = getUid();
        editor.putString(SINA_WEIBO + uid, account);
        editor.commit();
    }

    public String getSinaWeiboAccount() {
        String uid = getUid();
        return mSharedPreferences.getString(SINA_WEIBO + uid, null);
    }

    /**
     * Flag that stays true until setFirstShowNearbyBussOppor(false) is called.
     */
    private static final String FIRST_SHOW_NEARBY_BUSS_OPPOR = "FirstShowNearbyBussOppor";

    public void setFirstShowNearbyBussOppor(boolean isFirst) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FIRST_SHOW_NEARBY_BUSS_OPPOR, isFirst);
        editor.commit();
    }

    public boolean isFirstShowNearbyBussOppor() {
        return mSharedPreferences.getBoolean(FIRST_SHOW_NEARBY_BUSS_OPPOR, true);
    }

    public boolean isSinaWeiboLogin() {
        // An empty string counts as logged out, which is exactly what logoutSinaWeibo writes.
        return TextUtils.isEmpty(getSinaWeiboAccount()) ? false : true;
    }

    public void logoutSinaWeibo() {
        // Writes an empty value rather than removing the key, so isSinaWeiboLogin turns false.
        setSinaWeiboAccount("");
    }

    /**
     * Splits on '#' and takes field 0: "tok#x#3600#42" gives "tok". A null account throws inside
     * the try, and the method returns null.
     */
    public String getSinaAccessToken() {
        String accessToken = null;
        String sinaCount = getSinaWeiboAccount();
        try {
            String[] result = sinaCount.split("#");
            accessToken = result[0];
        } catch (Exception e) {
            System.err.println("获取新浪token微博异常" + e.getMessage() + "sinaCount="
                    + sinaCount);
        }
        return accessToken;
    }

    /**
     * Field 2 of the same string: "tok#x#3600#42" gives "3600". With fewer than three fields the
     * index throws, and null is returned.
     */
    public String getSinaExpiresIn() {
        String expiresIn = null;
        String sinaCount = getSinaWeiboAccount();
        try {
            String[] result = sinaCount.split("#");
            expiresIn = result[2];
        } catch (Exception e) {
            System.err.println("获取新浪expires in微博异常" + e.getMessage()
                    + "sinaCount=" + sinaCount);
        }
        return expiresIn;
    }

    /**
     * Field 3: "tok#x#3600#42" gives "42". Missing fields give null.
     */
    public String getSinaUid() {
        String uid = null;
        String sinaCount = getSinaWeiboAccount();
        try {
            String[] result = sinaCount.split("#");
            uid = result[3];
        } catch (Exception e) {
            System.err.println("获取新浪uid微博异常" + e.getMessage() + "sinaCount="
                    + sinaCount);
        }
        return uid;
    }

    /**
     * Also stamps the global auth time with the current milliseconds, or with 0 when the account
     * is cleared. getTencentExpiresIn adds the token lifetime to that stamp.
     */
    public void setTencentWeiboAccount(String account) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String uid = getUid();
        editor.putString(TENCENT_WEIBO + uid, account);
        if (TextUtils.isEmpty(account)) {
            editor.putLong(TENCENT_WEIBO_AUTHO_TIME, 0);
        } else {
            editor.putLong(TENCENT_WEIBO_AUTHO_TIME, System.currentTimeMillis());
        }
        editor.commit();
    }

    public String getTencentWeiboAccount() {
        String uid = getUid();
        return mSharedPreferences.getString(TENCENT_WEIBO + uid, null);
    }

    public boolean isTencentWeiboLogin() {
        return TextUtils.isEmpty(getTencentWeiboAccount()) ? false : true;
    }

    public void logoutTencentWeibo() {
        setTencentWeiboAccount("");
    }

    /**
     * The account is '&'-separated name=value pairs, and the token is the value of the first pair:
     * "a=T&b=600&c=O" gives "T". Any missing part gives null.
     */
    public String getTencentAccessToken() {
        String accessToken = null;
        String tencentCount = getTencentWeiboAccount();
        try {
            accessToken = tencentCount.split("&")[0].split("=")[1];
        } catch (Exception e) {
            System.err.println("获取腾讯微博异常" + e.getMessage() + "tencentCount="
                    + tencentCount);
        }
        return accessToken;
    }

    /**
     * Value of the third pair: "a=T&b=600&c=O" gives "O".
     */
    public String getTecntOpenid() {
        String openid = null;
        String tencentCount = getTencentWeiboAccount();
        try {
            openid = tencentCount.split("&")[2].split("=")[1];
        } catch (Exception e) {
            System.err.println("获取腾讯微博openid异常" + e.getMessage() + "tencentCount="
                    + tencentCount);
        }
        return openid;
    }

    /**
     * Expiry in milliseconds is the auth time plus the second pair's seconds times 1000. With auth
     * time 1,000,000 and "600", the result is 1,600,000. A non-numeric value or a missing pair
     * throws before assignment, leaving 0.
     */
    public long getTencentExpiresIn() {
        long expiresIn = 0;
        String tencentCount = getTencentWeiboAccount();
        try {
            String countdown = tencentCount.split("&")[1].split("=")[1];
            long oauthTime = mSharedPreferences.getLong(TENCENT_WEIBO_AUTHO_TIME,
                    0);
            expiresIn = oauthTime + Long.valueOf(countdown) * 1000;
        } catch (Exception e) {
            System.err.println("获取腾讯微博异常" + e.getMessage() + "tencentCount="
                    + tencentCount);
        }
        return expiresIn;
    }

    /**
     * Records one app visit. The visit total always grows by 1. On a new day the last visit date
     * becomes the previous recent date, the day total grows by 1 and today's count resets to 1. On
     * the same day only today's count grows.
     */
    public void visit() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A new formatter per call, using the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String today = dateFormat.format(new Date());
        // These two are written only when absent, so the first-visit date never changes after the
        // first call.
        if (!mSharedPreferences.contains(FIRST_VISIT_TIME)) {
            editor.putString(FIRST_VISIT_TIME, today);
        }
        if (!mSharedPreferences.contains(LAST_VISIT_TIME)) {
            editor.putString(LAST_VISIT_TIME, today);
        }

        // Read from the committed store before the put below, so the comparison uses the previous
        // visit's date.
        String recentVisitTime = mSharedPreferences.getString(
                RECENT_VISIT_TIME, "");

        editor.putString(RECENT_VISIT_TIME, today);

        int totalVisitTime = mSharedPreferences.getInt(TOTAL_VISIT_COUNT, 0);
        editor.putInt(TOTAL_VISIT_COUNT, ++totalVisitTime);

        // Example: the last visit was on day A and now it is day B. Then LAST becomes A, RECENT
        // becomes B, the day total grows by 1 and today's count becomes 1. A second visit on day B
        // then takes the else branch and makes today's count 2.
        if (!recentVisitTime.equals(today)) {
            editor.putString(LAST_VISIT_TIME, recentVisitTime);

            int totalVisitDays = mSharedPreferences
                    .getInt(TOTAL_VISIT_DAYS, 0);
            editor.putInt(TOTAL_VISIT_DAYS, ++totalVisitDays);

            editor.putInt(DAY_VISIT_COUNT, 1);

        } else {
            int visitInTodayCount = mSharedPreferences.getInt(
                    DAY_VISIT_COUNT, 0);
            editor.putInt(DAY_VISIT_COUNT, ++visitInTodayCount);
        }
        // One commit applies all of this call's puts together.
        editor.commit();

    }

    public String getFirstVistTime() {
        return mSharedPreferences.getString(FIRST_VISIT_TIME, "");
    }

    public String getLastVisitTime() {
        return mSharedPreferences.getString(LAST_VISIT_TIME, "");
    }

    public int getTotalVisitCount() {
        return mSharedPreferences.getInt(TOTAL_VISIT_COUNT, 0);
    }

    public int getTotalVisitDays() {
        return mSharedPreferences.getInt(TOTAL_VISIT_DAYS, 0);
    }

    public int getCurrentDayVisitCount() {
        return mSharedPreferences.getInt(DAY_VISIT_COUNT, 0);
    }

    /**
     * The sync flags only ever move from false to true. No code in this class resets them, and
     * they are not keyed by uid.
     */
    public boolean isFollowedBizSynced() {
        return mSharedPreferences
                .getBoolean(FOLLOWED_BIZ_SYNCED, false);
    }

    public boolean isFollowedTuanSynced() {
        return mSharedPreferences.getBoolean(FOLLOWED_TUAN_SYNCED, false);
    }

    public void setFollowedTuanSynced() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FOLLOWED_TUAN_SYNCED, true);
        editor.commit();
    }

    public void setFollowedBizSynced() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FOLLOWED_BIZ_SYNCED, true);
        editor.commit();
    }

    public boolean isFollowedAddrSynced() {
        return mSharedPreferences.getBoolean(FOLLOWED_ADDR_SYNCED,
                false);
    }

    public void setFollowedAddrSynced() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FOLLOWED_ADDR_SYNCED, true);
        editor.commit();
    }

    /**
     * Defaults to false until setCustomSplash stores a value.
     */
    public boolean isCustomSplash() {
        return mSharedPreferences.getBoolean(SPLASH_OF_CUSTOM, false);
    }

    public void setCustomSplash(boolean isCustom) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(SPLASH_OF_CUSTOM, isCustom);
        editor.commit();
    }

    /**
     * Declared below its use; that is legal because it is a static compile-time constant.
     */
    private static final String SPLASH_OF_CUSTOM = "customSplash";

    /**
     * 新浪微博增加的粉丝数
     */
    public int getsinaNetIncreamentFans() {
        // Global key shared with setSinaIncrementFans and not prefixed by uid. It reads 0 until
        // first set.
        return mSharedPreferences.getInt("sinaIncFans", 0);
    }

    public void setSinaIncrementFans(int NetIncFans) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("sinaIncFans", NetIncFans);
        editor.commit();
    }

}
