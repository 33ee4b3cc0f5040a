package cn.garmevio.pMix.account.been;

/** Reply data of the registration: the user id, its status and its tokens (accessInfo). */
public class RegisterBeen {
    private String status;
    private String userId;
    private RefreshTokenBeen accessInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RefreshTokenBeen getAccessInfo() {
        return accessInfo;
    }

    public void setAccessInfo(RefreshTokenBeen accessInfo) {
        this.accessInfo = accessInfo;
    }
}
