/*
 * Plain value object for one user's profile: every field is a primitive or a String with a
 * matching getter and setter, and no method checks or converts a value, so whatever is set is
 * stored and returned unchanged. Because all fields are primitives or Strings, default Java
 * serialization covers the whole object with nothing extra to write.
 */
package cn.garmevio.pMix.user.bean;

import java.io.Serializable;

/** The profile of a signed-in user, as the member service and the UserInfo table keep it. */
public class UserInfo implements Serializable {
    /**
     * Two separate identifiers: id is an int and userId a long, so they are set and read
     * independently and one is never derived from the other here.
     */
    private int id;
    private long userId;
    private String nickname;
    private String icon;
    private String sex;
    private String mobile;
    private String areaCode;
    private String signature;
    /**
     * isRubbish and isDelete are Strings rather than booleans, so any flag value is kept verbatim
     * and comparisons must be made on the text.
     */
    private String isRubbish;
    private String isDelete;
    /**
     * The birth date is split into three separate String fields, so each part can be set alone and
     * nothing here checks that they form a valid date.
     */
    private String birthYear;
    private String birthMonth;
    private String birthDay;
    /**
     * locationId and locationIdTree are independent fields; setting one does not update the other.
     */
    private String locationId;
    private String userSpace;
    private String freeCredit;
    private String locationIdTree;
    /**
     * registerTime and updateTime are longs that stay 0 when never set, unlike the String fields,
     * which stay null.
     */
    private long registerTime;
    private long updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIsRubbish() {
        return isRubbish;
    }

    public void setIsRubbish(String isRubbish) {
        this.isRubbish = isRubbish;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getUserSpace() {
        return userSpace;
    }

    public void setUserSpace(String userSpace) {
        this.userSpace = userSpace;
    }

    public String getFreeCredit() {
        return freeCredit;
    }

    public void setFreeCredit(String freeCredit) {
        this.freeCredit = freeCredit;
    }

    public String getLocationIdTree() {
        return locationIdTree;
    }

    public void setLocationIdTree(String locationIdTree) {
        this.locationIdTree = locationIdTree;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
