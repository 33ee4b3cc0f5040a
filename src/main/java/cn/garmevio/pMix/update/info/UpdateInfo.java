/*
 * Holds one update prompt as a plain bean. It carries the update type and pop version, then a
 * title, a version, detail lines, a details button, a download button and an ignore button, each
 * paired with a show flag. UpdateChecker.parseUpdateInfo fills the fields through the setters;
 * until then numbers are 0, flags false, and strings and the details array null. Getters only
 * return stored values, and toString prints every field on one line.
 */
package cn.garmevio.pMix.update.info;

import java.util.Arrays;

public class UpdateInfo {
    /**
     * Copied from the update_type integer; no range is checked here.
     */
    private int updateType;
    /**
     * Copied from pop_version as a long.
     */
    private long popVersion;

    private String title;
    /**
     * Show flags are stored already converted: the parser sets true only when is_show is 1.
     */
    private boolean isShowTitle;
    private String version;
    private boolean isShowVersion;
    /**
     * Null until setDetails runs; the parser passes an array with one string per element of
     * details.val.
     */
    private String[] details;
    private boolean isShowDetails;
    private String detailsUrl;
    private String detailBtnName;
    private boolean isShowDetailsBtn;
    /**
     * Taken from the details_tj key; the download and ignore counterparts come from download_tj
     * and ignore_tj.
     */
    private long detailsBtnTJ;

    private String downloadUrl;
    private String downloadBtnName;
    private boolean isShowDownloadBtn;
    private long downloadBtnTJ;

    private String ignoreBtnName;
    private boolean isShowIgnoreBtn;
    private long pressIgnoreTJ;

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by this object.
     */
    public String[] getDetails() {
        return details;
    }

    public void setPopVersion(long popVersion) {
        this.popVersion = popVersion;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIgnoreBtnName() {
        return ignoreBtnName;
    }

    public long getPopVersion() {
        return popVersion;
    }

    public long getPressIgnoreTJ() {
        return pressIgnoreTJ;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getVersion() {
        return version;
    }

    public boolean isShowDetails() {
        return isShowDetails;
    }

    public boolean isShowDetailsBtn() {
        return isShowDetailsBtn;
    }

    public boolean isShowDownloadBtn() {
        return isShowDownloadBtn;
    }

    public boolean isShowIgnoreBtn() {
        return isShowIgnoreBtn;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public boolean isShowVersion() {
        return isShowVersion;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing details array instead of throwing.
        return "UpdateInfo{" +
                "updateType=" + updateType +
                ", popVersion=" + popVersion +
                ", title='" + title + '\'' +
                ", isShowTitle=" + isShowTitle +
                ", version='" + version + '\'' +
                ", isShowVersion=" + isShowVersion +
                ", details=" + Arrays.toString(details) +
                ", isShowDetails=" + isShowDetails +
                ", detailsUrl='" + detailsUrl + '\'' +
                ", detailBtnName='" + detailBtnName + '\'' +
                ", isShowDetailsBtn=" + isShowDetailsBtn +
                ", detailsBtnTJ=" + detailsBtnTJ +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadBtnName='" + downloadBtnName + '\'' +
                ", isShowDownloadBtn=" + isShowDownloadBtn +
                ", downloadBtnTJ=" + downloadBtnTJ +
                ", ignoreBtnName='" + ignoreBtnName + '\'' +
                ", isShowIgnoreBtn=" + isShowIgnoreBtn +
                ", pressIgnoreTJ=" + pressIgnoreTJ +
                '}';
    }

    /**
     * Keeps the given array reference rather than a copy.
     */
    public void setDetails(String[] details) {
        this.details = details;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public long getDownloadBtnTJ() {
        return downloadBtnTJ;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDetailBtnName() {
        return detailBtnName;
    }

    public void setShowDetails(boolean showDetails) {
        isShowDetails = showDetails;
    }

    public void setDetailBtnName(String detailBtnName) {
        this.detailBtnName = detailBtnName;
    }

    public void setShowDetailsBtn(boolean showDetailsBtn) {
        isShowDetailsBtn = showDetailsBtn;
    }

    public void setDetailsBtnTJ(long detailsBtnTJ) {
        this.detailsBtnTJ = detailsBtnTJ;
    }

    public long getDetailsBtnTJ() {
        return detailsBtnTJ;
    }

    public String getDownloadBtnName() {
        return downloadBtnName;
    }

    /**
     * The only getter for downloadUrl, which setDownloadUrl fills from download_url_btn.val.
     */
    public String getDownloadUrlValue() {
        return downloadUrl;
    }

    public void setDownloadBtnName(String downloadBtnName) {
        this.downloadBtnName = downloadBtnName;
    }

    public void setShowDownloadBtn(boolean showDownloadBtn) {
        isShowDownloadBtn = showDownloadBtn;
    }

    public void setDownloadBtnTJ(long downloadBtnTJ) {
        this.downloadBtnTJ = downloadBtnTJ;
    }

    public void setShowIgnoreBtn(boolean showIgnoreBtn) {
        isShowIgnoreBtn = showIgnoreBtn;
    }

    public void setIgnoreBtnName(String ignoreBtnName) {
        this.ignoreBtnName = ignoreBtnName;
    }

    public void setPressIgnoreTJ(long pressIgnoreTJ) {
        this.pressIgnoreTJ = pressIgnoreTJ;
    }

    public void setShowVersion(boolean showVersion) {
        isShowVersion = showVersion;
    }
}
