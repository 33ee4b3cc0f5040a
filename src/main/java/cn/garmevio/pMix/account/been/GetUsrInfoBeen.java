/*
 * Plain data holder for a user's profile: name, icon, sex, phone with zone number, signature,
 * birthday, location and credit, plus two long times. Getters return exactly what was set, null
 * for unset strings and 0 for unset longs.
 */
package cn.garmevio.pMix.account.been;

/** Reply data of the user info request. */
public class GetUsrInfoBeen {
    private String nickname;
    private String userIcon;
    /**
     * Held as free text; the class does not restrict it to any set of values.
     */
    private String sex;
    private String mobile;
    private String zoneNum;
    private String signature;
    /**
     * The birthday is split into three separate strings, so building a date means parsing each
     * one, which can fail on empty or non-numeric text.
     */
    private String birthdayYear;
    private String birthdayMonth;
    private String birthdayDay;
    private String locationId;
    /**
     * Credit is kept as text, not a number; any arithmetic on it needs parsing first.
     */
    private String freeCredit;
    /**
     * Both times are raw longs whose unit is not stated here; they stay 0 when never set.
     */
    private long lastLoginTime;
    private long regTime;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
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

    public String getZoneNum() {
        return zoneNum;
    }

    public void setZoneNum(String zoneNum) {
        this.zoneNum = zoneNum;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthdayYear() {
        return birthdayYear;
    }

    public void setBirthdayYear(String birthdayYear) {
        this.birthdayYear = birthdayYear;
    }

    public String getBirthdayMonth() {
        return birthdayMonth;
    }

    public void setBirthdayMonth(String birthdayMonth) {
        this.birthdayMonth = birthdayMonth;
    }

    public String getBirthdayDay() {
        return birthdayDay;
    }

    public void setBirthdayDay(String birthdayDay) {
        this.birthdayDay = birthdayDay;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getFreeCredit() {
        return freeCredit;
    }

    public void setFreeCredit(String freeCredit) {
        this.freeCredit = freeCredit;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getRegTime() {
        return regTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }
}
