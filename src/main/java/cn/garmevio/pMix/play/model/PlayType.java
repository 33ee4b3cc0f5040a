/*
 * Data row for one installed play. PlayManager uses id as the key for deleting its images, tips
 * and the row itself, passes dirPath to FileUtils.deleteDir when the play is deleted, and looks a
 * play up by materialId in getPlayType. The boolean flags follow bean naming: the fields isBase
 * and isCanRotate are written by setBase and setCanRotate and read by isBase and isCanRotate, and
 * both default to false.
 */
package cn.garmevio.pMix.play.model;

public class PlayType {
    /**
     * Key shared with PlayImg.playId and PlayTip.playId rows of this play.
     */
    private int id;
    //素材id
    private String materialId;
    //玩法标题
    private String name;
    //是否是基础图
    private boolean isBase;
    //素材目录
    private String dirPath;
    //玩法图标
    private String icoUrl;
    //分享文案
    private String shareContents;
    //进入动作码
    private String enterCode;
    //保存动作码
    private String saveCode;
    //分享动作码
    private String shareCode;
    //是否可以旋转
    private boolean isCanRotate;
    private String defaultBlend;
    //添加时间
    private long addTime;
    private int categoryType;

    public PlayType() {
    }

    public void setBase(boolean base) {
        isBase = base;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }

    /**
     * Everything under this directory is deleted by PlayManager.deletePlayType, so it must point
     * only at this play's own files.
     */
    public String getDirPath() {
        return dirPath;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Matched by PlayManager.getPlayType through PlayTypeHelper.findByMaterialId.
     */
    public String getMaterialId() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    public String getSaveCode() {
        return saveCode;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getShareContents() {
        return shareContents;
    }

    public boolean isBase() {
        return isBase;
    }

    public boolean isCanRotate() {
        return isCanRotate;
    }

    @Override
    public String toString() {
        return "PlayType{" +
                "id=" + id +
                ", materialId='" + materialId + '\'' +
                ", name='" + name + '\'' +
                ", isBase=" + isBase +
                ", dirPath='" + dirPath + '\'' +
                ", icoUrl='" + icoUrl + '\'' +
                ", shareContents='" + shareContents + '\'' +
                ", enterCode='" + enterCode + '\'' +
                ", saveCode='" + saveCode + '\'' +
                ", shareCode='" + shareCode + '\'' +
                ", isCanRotate=" + isCanRotate +
                ", defaultBlend='" + defaultBlend + '\'' +
                ", addTime=" + addTime +
                ", categoryType=" + categoryType +
                '}';
    }

    public void setDefaultBlend(String defaultBlend) {
        this.defaultBlend = defaultBlend;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getDefaultBlend() {
        return defaultBlend;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public void setSaveCode(String saveCode) {
        this.saveCode = saveCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setShareContents(String shareContents) {
        this.shareContents = shareContents;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setCanRotate(boolean canRotate) {
        isCanRotate = canRotate;
    }

    /**
     * Stored as a raw long; nothing here sets it automatically, so it stays 0 unless a caller sets
     * it.
     */
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getCategoryType()
    {
        return categoryType;
    }

    public void setCategoryType(int categoryType)
    {
        this.categoryType = categoryType;
    }
}
