/*
 * Data row for a recommended play slot. PlayManager.getRecommendPlay returns the first stored row
 * only when iconUrl names a file that exists locally, so this field holds a file path.
 * UnzipReceiver looks rows up by materialId to decide whether an imported material-centre bundle
 * triggers the recommended-play or the new-play download request. All fields start null or 0 until
 * their setters run.
 */
package cn.garmevio.pMix.play.model;

public class RecommendPlay {
    private int id;
    //  素材id
    private String materialId;
    //  搜索词
    private String searchKey;
    // 推荐位主标题
    private String name;
    // 推荐位icon路径
    private String iconUrl;
    // 统计id
    private String tjId;
    // 时间戳
    private String timeStamp;
    // 推荐位封面
    private String cover;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Passed to new File by PlayManager.getRecommendPlay, so a value that is not a local file path
     * makes the recommendation unavailable.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * Used by UnzipReceiver.hasRecommendPlay to match the id of an imported bundle.
     */
    public String getMaterialId() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTjId() {
        return tjId;
    }

    @Override
    public String toString() {
        return "RecommendPlay{" +
                "id=" + id +
                ", materialId='" + materialId + '\'' +
                ", searchKey='" + searchKey + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", tjId='" + tjId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }

    public String getCover() {
        return cover;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTjId(String tjId) {
        this.tjId = tjId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
