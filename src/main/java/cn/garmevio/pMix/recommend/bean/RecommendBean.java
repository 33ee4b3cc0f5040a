/*
 * Holds one recommended entry from the recommendation feed: an integer id, a name, a thumbnail
 * address, a download address and a description. RecommendTask builds it through the empty
 * constructor and setters as XML elements arrive, while the full constructor sets all five fields
 * at once.
 */
package cn.garmevio.pMix.recommend.bean;

public class RecommendBean {
    private int id;
    private String name;
    /**
     * Thumbnail address that RecommendAdapter passes as-is to Glide.
     */
    private String thumb;
    private String downloadUrl;
    private String info;

    public RecommendBean(int id, String name, String thumb, String downloadUrl, String info) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.downloadUrl = downloadUrl;
        this.info = info;
    }

    /**
     * Used by the XML parser, which fills fields one element at a time; strings left unfilled stay
     * null and the id stays 0.
     */
    public RecommendBean() {

    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "RecommendBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
