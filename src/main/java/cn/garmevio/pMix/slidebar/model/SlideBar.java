/*
 * Data holder for one side bar item. parseSlideBar fills position, type, the text fields,
 * updateTime, locked and remindForceState from the server response, and SlideBarDao stores and
 * returns instances. saveUpdateTime, messageText and showRemindForce are not set by the parser, so
 * they keep their defaults until other code sets them.
 */
package cn.garmevio.pMix.slidebar.model;

public class SlideBar {
    /**
     * ID
     */
    private int id;
    /**
     * 内外类型
     * 0为侧栏内
     * 1为侧栏外
     */
    private int type;
    /**
     * 插入位置
     */
    private int pos;
    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String describe;
    /**
     * 英文名称
     */
    private String enName;
    /**
     * 提示语
     */
    private String tips;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 保存的更新时间
     */
    private String saveUpdateTime;
    /**
     * 消息提示内容
     */
    private String messageText;
    /**
     * 提醒有礼状态：默认 0
     */
    private int remindForceState;
    /**
     * 是否显示提醒有礼：默认false：不显示提醒   true：显示提醒
     */
    private boolean showRemindForce;
    /**
     * 是否功能是锁住的
     */
    private boolean locked;

    /**
     * updateLocalSlideBars passes this id to deleteById; items built by the parser never call this
     * setter, so their id stays 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * pos is unique only within one type, because both the sidebar and other arrays number their
     * items from 0.
     */
    public int getPos() {
        return pos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * True only when the server's unlock field was exactly "yes".
     */
    public boolean isLocked() {
        return locked;
    }

    public boolean isShowRemindForce() {
        return showRemindForce;
    }

    @Override
    public String toString() {
        // Prints showRemindForce under the label isShowRemindForce and locked under isLock, so log
        // lines use those names.
        return "SlideBar{" +
                "id=" + id +
                ", type=" + type +
                ", pos=" + pos +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", enName='" + enName + '\'' +
                ", tips='" + tips + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", saveUpdateTime='" + saveUpdateTime + '\'' +
                ", remindForceState=" + remindForceState +
                ", isShowRemindForce=" + showRemindForce +
                ", messageText='" + messageText + '\'' +
                ", isLock=" + locked +
                '}';
    }

    public String getDescribe() {
        return describe;
    }

    public String getEnName() {
        return enName;
    }

    public void setRemindForceState(int remindForceState) {
        this.remindForceState = remindForceState;
    }

    public void setSaveUpdateTime(String saveUpdateTime) {
        this.saveUpdateTime = saveUpdateTime;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returns 1 for the three fixed-title items marked by parseSlideBar, otherwise the default 0.
     */
    public int getRemindForceState() {
        return remindForceState;
    }

    public String getSaveUpdateTime() {
        return saveUpdateTime;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShowRemindForce(boolean showRemindForce) {
        this.showRemindForce = showRemindForce;
    }
}
