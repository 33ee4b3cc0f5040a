/*
 * Plain data holder: a user id, an access token and a refresh token, and four long values. Its
 * fields match RefreshTokenBeen exactly and ForgetPasswordBeen apart from deviceMark. Nothing is
 * checked, so unset strings read as null and unset longs as 0.
 */
package cn.garmevio.pMix.account.been;

/** Reply data of the password login: the user id and its tokens. */
public class LoginBeen {
    private String userId;
    private String accessToken;
    /**
     * The unit of expireTime is not fixed here, so callers must agree on it before comparing it
     * with a clock.
     */
    private long expireTime;
    private String refreshToken;
    private long appId;
    private long addTime;
    private long updateTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
