/*
 * Data row for one tip of a play, linked to it by playId and placed by pos;
 * PlayManager.getPlayTips reads them by play id and deletePlayType removes them with the play.
 * title and desc start as empty strings so a bean built with the no-argument constructor has
 * non-null text, while path starts null.
 */
package cn.garmevio.pMix.play.model;

/**
 * 提示语
 */
public class PlayTip {
    private int id;
    //所属玩法的Id
    private int playId;
    //提示语的位置
    private int pos;
    //图片路径
    private String path;
    //标题
    private String title = "";
    //描述语
    private String desc = "";

    public PlayTip() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPlayId() {
        return playId;
    }

    public int getPos() {
        return pos;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "PlayTip{" +
                "id=" + id +
                ", playId=" + playId +
                ", pos=" + pos +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    public String getDesc() {
        return desc;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }


    public String getPath() {
        return path;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Overwrites the empty-string defaults with whatever is passed, null included.
     */
    public PlayTip(int id, int playId, int pos, String path, String title, String desc) {
        this.id = id;
        this.playId = playId;
        this.pos = pos;
        this.path = path;
        this.title = title;
        this.desc = desc;
    }
}
