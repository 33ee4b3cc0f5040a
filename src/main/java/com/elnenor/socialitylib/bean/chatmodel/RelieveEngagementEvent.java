/*
 * Carries a user id and a waiting-engagement flag in one event. The constructor sets both, and the
 * setters can change them later.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：解除匹配 返回值
 *************************************/
public class RelieveEngagementEvent {

    //返回数据
    private String userId;
    // 标识是否解除匹配
    private boolean isWaitEngagement;

    public RelieveEngagementEvent(String userId, boolean isWaitEngagement) {
        this.userId = userId;
        this.isWaitEngagement = isWaitEngagement;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isWaitEngagement() {
        return isWaitEngagement;
    }

    /**
     * The assignment needs no this prefix because the parameter name differs from the field.
     */
    public void setWaitEngagement(boolean waitEngagement) {
        isWaitEngagement = waitEngagement;
    }
}
