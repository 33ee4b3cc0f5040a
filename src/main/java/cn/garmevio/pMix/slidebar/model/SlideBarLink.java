/*
 * Mutable holder for a link entry: a display name, both an icon path and an icon resource id, a
 * target URL, a list index and a package name. Each field has a plain getter and setter with no
 * checks or derived state, so unset fields keep the Java defaults of null or 0.
 */
package cn.garmevio.pMix.slidebar.model;

public class SlideBarLink {
    private String name;
    private String iconPath;
    private String url;
    private int index;
    private int iconRes;
    private String packageName;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
