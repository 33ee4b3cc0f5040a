/*
 * Data holder for one picture of a play that also serves as a filter-action bean. The init
 * position fields back both the init getters and the offset, scale and rotation getters, so either
 * group of setters and getters sees the same values. getPath falls back from showPath to name, and
 * getPrePath falls back from prePath to getPath, so a bean given only a name still yields both
 * paths. The play fields are filled by the full constructor or the setters; the filter fields only
 * through their own setters.
 */
package cn.garmevio.pMix.play.model;

public class PlayImg {
    /**
     * Values for type; PlayManager fetches a play's TYPE_NORMAL pictures as its images and its
     * TYPE_SPECIAL pictures as its selected ones.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_COMBINED = 2;

    private int id;
    private int type;
    // 所属玩法的id
    private int playId;
    // 图片的位置索引
    private int pos;
    // 显示的图片的路径
    private String showPath;
    // 预览图片的路径
    private String prePath;
    private String codeImg;
    // 素材id
    private String materialId;
    // 备用字段
    private String spare;

    // 初始位置信息
    private float initX, initY;
    /**
     * Starts at 1 so an untouched picture is unscaled; the full constructor leaves it at 1 and the
     * position and rotation at 0.
     */
    private float initScale = 1;
    private int initRotation;

    public PlayImg() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setType(int type) {
        this.type = type;
    }


    public float getInitY() {
        return initY;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getPlayId() {
        return playId;
    }

    public int getPos() {
        return pos;

    }

    /**
     * Example: prePath null, showPath null, name "a.png" gives "a.png"; with prePath set, it is
     * returned as is.
     */
    public String getPrePath() {
        // An action built from a picked picture has no reduced copy: its picture is the preview.
        return prePath != null ? prePath : getPath();
    }

    public String getShowPath() {
        return showPath;
    }

    public String getSpare() {
        return spare;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PlayImg{" +
                "id=" + id +
                ", type=" + type +
                ", playId=" + playId +
                ", pos=" + pos +
                ", showPath='" + showPath + '\'' +
                ", prePath='" + prePath + '\'' +
                ", codeImg='" + codeImg + '\'' +
                ", materialId='" + materialId + '\'' +
                ", spare='" + spare + '\'' +
                ", initX=" + initX +
                ", initY=" + initY +
                ", initScale=" + initScale +
                ", initRotation=" + initRotation +
                '}';
    }

    /**
     * Sets the stored row fields only; the position and filter-action fields keep their defaults.
     */
    public PlayImg(int id, int type, int playId, int pos, String showPath, String prePath, String codeImg, String materialId, String spare) {
        this.id = id;
        this.type = type;
        this.playId = playId;
        this.pos = pos;
        this.showPath = showPath;
        this.prePath = prePath;
        this.codeImg = codeImg;
        this.materialId = materialId;
        this.spare = spare;
    }

    public String getCodeImg() {
        return codeImg;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setPrePath(String prePath) {
        this.prePath = prePath;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public void setCodeImg(String codeImg) {
        this.codeImg = codeImg;
    }

    public void setInitX(float initX) {
        this.initX = initX;
    }

    public void setInitY(float initY) {
        this.initY = initY;
    }

    public float getInitScale() {
        return initScale;
    }

    public float getInitX() {
        return initX;
    }

    public void setInitScale(float initScale) {
        this.initScale = initScale;
    }

    public void setInitRotation(int initRotation) {
        this.initRotation = initRotation;
    }

    public int getInitRotation() {
        return initRotation;
    }

    // Filter-action fields (blend/FilterActionUtil builds a PlayImg as a filter-action bean)
    private int imgType, state, layerType, userMask;
    private String code, name, title, color;
    private float opacity, intensity, userOpacity;

    /**
     * A null or empty id becomes 0; any other text goes through Integer.parseInt, so "12" gives 12
     * and a non-numeric string like "12a" throws NumberFormatException.
     */
    public void setId(String id) {
        this.id = id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLayerType(int layerType) {
        this.layerType = layerType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setUserOpacity(float userOpacity) {
        this.userOpacity = userOpacity;
    }

    public void setUserMask(int userMask) {
        this.userMask = userMask;
    }

    /** The picture's path: the shown image, or for an action built from a picked picture its name. */
    public String getPath() {
        // Only null counts as unset, so an empty showPath is still returned instead of name.
        return showPath != null ? showPath : name;
    }

    /**
     * The offset, scale and rotation getters read the init fields, so setInitX(10) makes
     * getOffsetX() return 10.
     */
    public float getOffsetX() {
        return initX;
    }

    public float getOffsetY() {
        return initY;
    }

    public float getScale() {
        return initScale;
    }

    /**
     * Rotation is stored as an int and widened here, so 90 comes back as 90.0f.
     */
    public float getRotation() {
        return initRotation;
    }

    /** The hex colour code (RRGGBB). */
    public String getColor() {
        return color;
    }
}
