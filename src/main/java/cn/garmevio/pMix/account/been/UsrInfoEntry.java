/*
 * Keeps one process-wide set of account and profile strings, loaded from UserPrefs the first time
 * getInstance is called and then held in memory. Getters read, and setters or setUserInfo change,
 * only the in-memory copy; nothing reaches storage until saveToSPFile writes back the profile
 * subset of keys and commits. clearAll empties memory only, and mIsNeedToEdit is worked out once
 * from need_to_edit when the instance is built. A Bitmap and three page-height ints sit alongside
 * the strings but are never read from or written to preferences here.
 */
package cn.garmevio.pMix.account.been;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.pMix.user.bean.UserInfo;

import frame.storage.UserPrefs;

public class UsrInfoEntry {
    private String mAccessToken;
    private String mAddTime;
    private String mAppId;
    private String mBirthDay;
    private String mBirthMonth;
    private String mBirthYear;
    private String mDeviceMark;
    private String mExpireTime;
    private String mFree_credit;
    /**
     * Memory-only: no preference key is read or written for it, and clearAll drops the reference.
     */
    private Bitmap mGlassBmp;
    private String mHeadIconUrl;
    private String mLastLoginTime;
    private String mLocationId;
    private String mLocationName;
    private String mLoginType;
    private String mMobile;
    private String mNickName;
    private String mRefreshToken;
    private String mRegisterTime;
    private String mSex;
    private String mSignature;
    private String mStatus;
    /**
     * These three heights are public and never assigned in this class, so they stay 0 unless other
     * code sets them, and clearAll leaves them as they are.
     */
    public int mInputPageHeight;
    /**
     * True only if need_to_edit held exactly "1" at construction; clearAll resets it to false and
     * setmStrNeedToEdit does not update it.
     */
    public boolean mIsNeedToEdit;
    public int mLoginPageHeight;
    public int mSetPwdPageHeight;
    /**
     * String form stored under need_to_edit, from which mIsNeedToEdit is derived.
     */
    private String mStrNeedToEdit;
    private String mThirdLoginIsFirst;
    private String mUpdateTime;
    private String mUserSpace;
    private String mUsrId;
    private String mZone_num;

    /**
     * The instance is created on the first getsInstance call and reused afterwards, so the context
     * passed to any later call is never read.
     */
    private static class UserInfoHolder {
        public static UsrInfoEntry sInstance;

        public static UsrInfoEntry getsInstance(Context context) {
            if (sInstance == null) {
                sInstance = new UsrInfoEntry(context);
            }
            return sInstance;
        }
    }

    /**
     * Hands the application context to the holder, so the first load reads preferences through it;
     * a null context throws NullPointerException here.
     */
    public static UsrInfoEntry getInstance(Context context) {
        return UserInfoHolder.getsInstance(context.getApplicationContext());
    }

    /**
     * Only memory changes: stored preferences keep their values, and if saveToSPFile runs
     * afterwards it passes null for each of its profile keys. The public page heights are left
     * untouched.
     */
    public void clearAll() {
        this.mUsrId = null;
        this.mAccessToken = null;
        this.mRefreshToken = null;
        this.mExpireTime = null;
        this.mAppId = null;
        this.mAddTime = null;
        this.mUpdateTime = null;
        this.mStatus = null;
        this.mDeviceMark = null;
        this.mZone_num = null;
        this.mMobile = null;
        this.mNickName = null;
        this.mHeadIconUrl = null;
        this.mSex = null;
        this.mBirthYear = null;
        this.mBirthMonth = null;
        this.mBirthDay = null;
        this.mSignature = null;
        this.mLocationId = null;
        this.mLocationName = null;
        this.mUserSpace = null;
        this.mFree_credit = null;
        this.mLastLoginTime = null;
        this.mRegisterTime = null;
        this.mLoginType = null;
        this.mThirdLoginIsFirst = null;
        this.mStrNeedToEdit = null;
        this.mIsNeedToEdit = false;
        this.mGlassBmp = null;
    }

    /**
     * Each getter returns the in-memory field as is, which is null after clearAll.
     */
    public String getmAccessToken() {
        return this.mAccessToken;
    }


    public String getmAddTime() {
        return this.mAddTime;
    }


    public String getmAppId() {
        return this.mAppId;
    }


    public String getmBirthDay() {
        return this.mBirthDay;
    }


    public String getmBirthMonth() {
        return this.mBirthMonth;
    }


    public String getmBirthYear() {
        return this.mBirthYear;
    }


    public String getmDeviceMark() {
        return this.mDeviceMark;
    }


    public String getmExpireTime() {
        return this.mExpireTime;
    }


    public String getmFree_credit() {
        return this.mFree_credit;
    }


    /**
     * Returns only what setmGlassBmp stored in this process, since the bitmap is never loaded from
     * preferences.
     */
    public Bitmap getmGlassBmp() {
        return this.mGlassBmp;
    }


    public String getmHeadIconUrl() {
        return this.mHeadIconUrl;
    }


    public String getmLastLoginTime() {
        return this.mLastLoginTime;
    }


    public String getmLocationId() {
        return this.mLocationId;
    }


    public String getmLocationName() {
        return this.mLocationName;
    }


    public String getmLoginType() {
        return this.mLoginType;
    }


    public String getmMobile() {
        return this.mMobile;
    }


    public String getmNickName() {
        return this.mNickName;
    }


    public String getmRefreshToken() {
        return this.mRefreshToken;
    }


    public String getmRegisterTime() {
        return this.mRegisterTime;
    }


    public String getmSex() {
        return this.mSex;
    }


    public String getmSignature() {
        return this.mSignature;
    }


    public String getmStatus() {
        return this.mStatus;
    }


    public String getmStrNeedToEdit() {
        return this.mStrNeedToEdit;
    }


    public String getmThirdLoginIsFirst() {
        return this.mThirdLoginIsFirst;
    }


    public String getmUpdateTime() {
        return this.mUpdateTime;
    }


    public String getmUserSpace() {
        return this.mUserSpace;
    }


    public String getmUsrId() {
        return this.mUsrId;
    }


    public String getmZone_num() {
        return this.mZone_num;
    }


    /**
     * Writes eleven profile keys under the same names the constructor reads, then commits through
     * the shared UserPrefs instance; ids, tokens, times, signature, login type and the other
     * account keys are not written here. A null context makes the call do nothing.
     */
    public void saveToSPFile(Context context) {
        if (context != null) {
            UserPrefs.putString(context, "zone_num", this.mZone_num);
            UserPrefs.putString(context, "mobile", this.mMobile);
            UserPrefs.putString(context, "head_icon_url", this.mHeadIconUrl);
            UserPrefs.putString(context, "nickName", this.mNickName);
            UserPrefs.putString(context, "sex", this.mSex);
            UserPrefs.putString(context, "location_id", this.mLocationId);
            UserPrefs.putString(context, "location_name", this.mLocationName);
            UserPrefs.putString(context, "birth_year", this.mBirthYear);
            UserPrefs.putString(context, "birth_month", this.mBirthMonth);
            UserPrefs.putString(context, "birth_day", this.mBirthDay);
            UserPrefs.putString(context, "need_to_edit", this.mStrNeedToEdit);
            UserPrefs.getInstance().commit(context);
        }
    }

    /**
     * Merges profile data into memory without persisting it, so saveToSPFile is needed to store
     * it. Icon and nickname are copied only when non-empty, sex only when non-null, location name
     * is never touched, and a null userInfo changes nothing.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getIcon())) {
                this.mHeadIconUrl = userInfo.getIcon();
            }
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                this.mNickName = userInfo.getNickname();
            }
            if (userInfo.getSex() != null) {
                this.mSex = userInfo.getSex();
            }
            // Unlike the other fields this one is copied unconditionally, so an empty or null id
            // from userInfo replaces the current one.
            this.mLocationId = userInfo.getLocationId();
            String year = userInfo.getBirthYear();
            // "0" marks an unset part and keeps the old value; for example year "0", month "6",
            // day "15" keeps the old year and sets month to "6" and day to "15".
            if (!year.equals("0")) {
                this.mBirthYear = year;
            }
            String month = userInfo.getBirthMonth();
            if (!month.equals("0")) {
                this.mBirthMonth = month;
            }
            String day = userInfo.getBirthDay();
            if (!day.equals("0")) {
                this.mBirthDay = day;
            }
        }
    }


    /**
     * Setters, like setUserInfo, change memory only; a value reaches storage only through
     * saveToSPFile and only if it is one of the keys written there.
     */
    public void setmAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }


    public void setmAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }


    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }


    public void setmBirthDay(String mBirthDay) {
        this.mBirthDay = mBirthDay;
    }


    public void setmBirthMonth(String mBirthMonth) {
        this.mBirthMonth = mBirthMonth;
    }


    public void setmBirthYear(String mBirthYear) {
        this.mBirthYear = mBirthYear;
    }


    public void setmDeviceMark(String mDeviceMark) {
        this.mDeviceMark = mDeviceMark;
    }


    public void setmExpireTime(String mExpireTime) {
        this.mExpireTime = mExpireTime;
    }


    public void setmFree_credit(String mFree_credit) {
        this.mFree_credit = mFree_credit;
    }


    public void setmGlassBmp(Bitmap mGlassBmp) {
        this.mGlassBmp = mGlassBmp;
    }


    public void setmHeadIconUrl(String mHeadIconUrl) {
        this.mHeadIconUrl = mHeadIconUrl;
    }


    public void setmLastLoginTime(String mLastLoginTime) {
        this.mLastLoginTime = mLastLoginTime;
    }


    public void setmLocationId(String mLocationId) {
        this.mLocationId = mLocationId;
    }


    public void setmLocationName(String mLocationName) {
        this.mLocationName = mLocationName;
    }


    public void setmLoginType(String mLoginType) {
        this.mLoginType = mLoginType;
    }


    public void setmMobile(String mobile) {
        this.mMobile = mobile;
    }


    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }


    public void setmRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }


    public void setmRegisterTime(String mRegisterTime) {
        this.mRegisterTime = mRegisterTime;
    }


    public void setmSex(String mSex) {
        this.mSex = mSex;
    }


    public void setmSignature(String mSignature) {
        this.mSignature = mSignature;
    }


    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }


    /**
     * Does not recompute mIsNeedToEdit, which is derived only in the constructor.
     */
    public void setmStrNeedToEdit(String mStrNeedToEdit) {
        this.mStrNeedToEdit = mStrNeedToEdit;
    }


    public void setmThirdLoginIsFirst(String mThirdLoginIsFirst) {
        this.mThirdLoginIsFirst = mThirdLoginIsFirst;
    }


    public void setmUpdateTime(String mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }


    public void setmUserSpace(String mUserSpace) {
        this.mUserSpace = mUserSpace;
    }


    public void setmUsrId(String mUsrId) {
        this.mUsrId = mUsrId;
    }


    public void setmZone_num(String mZone_num) {
        this.mZone_num = mZone_num;
    }

    /**
     * Private so instances come only from the holder; loads all 27 string fields from their
     * preference keys, whose names differ in style from the field names (mUsrId comes from
     * user_id).
     */
    private UsrInfoEntry(Context context) {
        this.mUsrId = UserPrefs.getString(context, "user_id");
        this.mAccessToken = UserPrefs.getString(context, "accessToken");
        this.mRefreshToken = UserPrefs.getString(context, "refreshToken");
        this.mExpireTime = UserPrefs.getString(context, "expireTime");
        this.mAppId = UserPrefs.getString(context, "appId");
        this.mAddTime = UserPrefs.getString(context, "addTime");
        this.mUpdateTime = UserPrefs.getString(context, "updateTime");
        this.mStatus = UserPrefs.getString(context, "status");
        this.mDeviceMark = UserPrefs.getString(context, "deviceMark");
        this.mZone_num = UserPrefs.getString(context, "zone_num");
        this.mMobile = UserPrefs.getString(context, "mobile");
        this.mNickName = UserPrefs.getString(context, "nickName");
        this.mHeadIconUrl = UserPrefs.getString(context, "head_icon_url");
        this.mSex = UserPrefs.getString(context, "sex");
        this.mBirthYear = UserPrefs.getString(context, "birth_year");
        this.mBirthMonth = UserPrefs.getString(context, "birth_month");
        this.mBirthDay = UserPrefs.getString(context, "birth_day");
        this.mSignature = UserPrefs.getString(context, "signature");
        this.mLocationId = UserPrefs.getString(context, "location_id");
        this.mLocationName = UserPrefs.getString(context, "location_name");
        this.mUserSpace = UserPrefs.getString(context, "user_space");
        this.mFree_credit = UserPrefs.getString(context, "free_credit");
        this.mLastLoginTime = UserPrefs.getString(context, "last_login_time");
        this.mRegisterTime = UserPrefs.getString(context, "register_time");
        this.mLoginType = UserPrefs.getString(context, "login_type");
        this.mThirdLoginIsFirst = UserPrefs.getString(context, "third_login_is_first");
        this.mStrNeedToEdit = UserPrefs.getString(context, "need_to_edit");
        // The isEmpty check keeps a missing value from reaching equals; only exactly "1" sets the
        // flag, so "true" or " 1" leave it false.
        if (!TextUtils.isEmpty(this.mStrNeedToEdit) && this.mStrNeedToEdit.equals("1")) {
            this.mIsNeedToEdit = true;
        }
    }
}
