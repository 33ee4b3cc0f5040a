/*
 * Holds one material-center entry as Gson maps it from JSON. Each annotated field is read from the
 * JSON key named in its SerializedName, and every other field from the key equal to its field
 * name. Entries nest, because subs and extSubs are lists of this same class, so one response forms
 * a tree. The type field also serves as the multi-item view type. MaterialInfoAdapter later
 * rewrites type, subs and jump URLs in place, reshaping the tree into rows before display.
 */
package cn.garmevio.materialcenter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialInfo implements MultiItemEntity {
    /**
     * Read from templateStyle. MaterialInfoAdapter switches on it for 2, 3, 4, 5, 6 and 9, and it
     * assigns 647, 648 and 820 to entries it builds or retags; getItemType returns the value
     * unchanged.
     */
    @SerializedName("templateStyle")
    private int type;
    private String title;
    @SerializedName("jumpURL")
    private String jumpUrl;
    @SerializedName("thumbURL")
    private String thumbUrl;
    private String desc;
    @SerializedName("exhibitArray")
    private List<MaterialInfo> subs;
    @SerializedName("moreArray")
    private List<MaterialInfo> extSubs;
    @SerializedName("materialURL")
    private String materialUrl;
    @SerializedName("materiaType")
    private String materialType;
    @SerializedName("authorName")
    private String author;
    @SerializedName("authorIconURL")
    private String authorAvatarUrl;
    @SerializedName("authorIntroduce")
    private String authorIntro;
    @SerializedName("authorMoreTitle")
    private String authorExt1;
    @SerializedName("authorMoreTitle2")
    private String authorExt2;
    /**
     * It has no SerializedName, so Gson reads it from the key isOutsideWeb. Gson builds objects
     * through the no-arg constructor, so the false initializer stands when that key is absent.
     */
    private boolean isOutsideWeb = false;
    @SerializedName("materialShareURL")
    private String shareUrl;
    @SerializedName("materialShareText")
    private String shareText;
    private String unlockShareType;
    private String unlockShareText;
    @SerializedName("unlockShareURL")
    private String unlockShareUrl;

    /**
     * Used by Gson. Every field other than isOutsideWeb starts as 0 or null until the JSON fills
     * it.
     */
    public MaterialInfo() {
    }

    public MaterialInfo(int type) {
        this.type = type;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getSubs.
     */
    public MaterialInfo(int type, List<MaterialInfo> subs) {
        this.type = type;
        this.subs = subs;
    }

    @Override
    public String toString() {
        // Prints subs and extSubs through their own toString, so a nested tree prints in full,
        // level by level.
        return "MaterialInfo{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", subs=" + subs +
                ", extSubs=" + extSubs +
                ", materialUrl='" + materialUrl + '\'' +
                ", materialType='" + materialType + '\'' +
                ", author='" + author + '\'' +
                ", authorAvatarUrl='" + authorAvatarUrl + '\'' +
                ", authorIntro='" + authorIntro + '\'' +
                ", authorExt1='" + authorExt1 + '\'' +
                ", authorExt2='" + authorExt2 + '\'' +
                ", isOutsideWeb=" + isOutsideWeb +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareText='" + shareText + '\'' +
                ", unlockShareType='" + unlockShareType + '\'' +
                ", unlockShareText='" + unlockShareText + '\'' +
                ", unlockShareUrl='" + unlockShareUrl + '\'' +
                '}';
    }

    /**
     * This is the MultiItemEntity hook, and the adapter library picks this entry's layout from the
     * value. It always equals getType and changes with setType.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MaterialInfo> getSubs() {
        return subs;
    }

    public void setSubs(List<MaterialInfo> subs) {
        this.subs = subs;
    }

    public boolean isOutsideWeb() {
        return isOutsideWeb;
    }

    public void setOutsideWeb(boolean outsideWeb) {
        isOutsideWeb = outsideWeb;
    }

    public List<MaterialInfo> getExtSubs() {
        return extSubs;
    }

    public void setExtSubs(List<MaterialInfo> extSubs) {
        this.extSubs = extSubs;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getAuthorIntro() {
        return authorIntro;
    }

    public void setAuthorIntro(String authorIntro) {
        this.authorIntro = authorIntro;
    }

    public String getAuthorExt1() {
        return authorExt1;
    }

    public void setAuthorExt1(String authorExt1) {
        this.authorExt1 = authorExt1;
    }

    public String getAuthorExt2() {
        return authorExt2;
    }

    public void setAuthorExt2(String authorExt2) {
        this.authorExt2 = authorExt2;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getUnlockShareType() {
        return unlockShareType;
    }

    public void setUnlockShareType(String unlockShareType) {
        this.unlockShareType = unlockShareType;
    }

    public String getUnlockShareText() {
        return unlockShareText;
    }

    public void setUnlockShareText(String unlockShareText) {
        this.unlockShareText = unlockShareText;
    }

    public String getUnlockShareUrl() {
        return unlockShareUrl;
    }

    public void setUnlockShareUrl(String unlockShareUrl) {
        this.unlockShareUrl = unlockShareUrl;
    }
}
