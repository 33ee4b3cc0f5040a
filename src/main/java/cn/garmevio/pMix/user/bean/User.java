/*
 * A mutable record of one login session: a local int id, a long user id, an access token with an
 * expire time, a refresh token, an app id and three long timestamps. It only stores values through
 * setters and returns them through getters. No field is derived from another, and toString prints
 * all nine fields in declaration order.
 */
package cn.garmevio.pMix.user.bean;

public class User {

    /**
     * An int id kept apart from the long userId; separate setters fill each one, and nothing here
     * ties them together.
     */
    private int id;

    private long userId;

    private String accessToken;

    /**
     * Stored as given; this class never compares it with any clock value.
     */
    private long expireTime;

    private String refreshToken;

    private int appId;

    /**
     * None of these three timestamps changes by itself when another field is set, so a caller that
     * changes the session must set updateTime too.
     */
    private long addTime;

    private long updateTime;

    private long loginTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getId() {
        return id;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", userId=" + userId +
                ", accessToken='" + accessToken + '\'' +
                ", expireTime=" + expireTime +
                ", refreshToken='" + refreshToken + '\'' +
                ", appId=" + appId +
                ", addTime=" + addTime +
                ", updateTime=" + updateTime +
                ", loginTime=" + loginTime +
                '}';
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }
}
