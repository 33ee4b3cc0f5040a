/*
 * Mirrors the detail reply as nested beans: code and data outside, ret_code and ret_data inside
 * data, and a list of entries under ret_data. Each entry holds text fields, a list of custom
 * records and a list of exhibit thumbnails. Gson fills the fields by name, which is why they
 * follow the reply's keys, underscores included. No value is checked, so any missing key leaves a
 * null object or a zero int.
 */
package cn.garmevio.pMix.material_center.output.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one template (r=Article/GetArticleInfo), parsed by Gson.
 */
public class ArticleInfoBean implements Serializable {
    /**
     * A reply without this key leaves 0, which cannot be told apart from a reply that sends 0.
     */
    private int code;
    /**
     * Null when the reply has no data, so a chain such as getData().getRet_data().getList() needs
     * a null check at each step.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each nested class is static so Gson can create it without an enclosing instance, and each is
     * Serializable because Java serialization needs every object the bean reaches to be
     * serializable too.
     */
    public static class DataBean implements Serializable {
        /**
         * A second status code inside data, kept apart from the outer code.
         */
        private int ret_code;
        private RetDataBean ret_data;

        public int getRet_code() {
            return ret_code;
        }

        public void setRet_code(int ret_code) {
            this.ret_code = ret_code;
        }

        public RetDataBean getRet_data() {
            return ret_data;
        }

        public void setRet_data(RetDataBean ret_data) {
            this.ret_data = ret_data;
        }

        public static class RetDataBean implements Serializable {
            /**
             * Null when the key is absent and possibly empty; Gson fills it with a serializable
             * ArrayList when present.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean implements Serializable {
                /**
                 * Kept as a string, so ids are compared with equals rather than as numbers.
                 */
                private String art_id;
                /**
                 * Kept as text even where the reply sends digits, so it must be compared as a
                 * string.
                 */
                private String unlock_type;
                /**
                 * Custom records of the entry, each with author, name and introduction; null when
                 * the key is absent.
                 */
                private List<CustomBean> custom;
                private String name;
                private String desc;
                private String cover;
                private String icon;
                private String is_business;
                /**
                 * Camel case here, unlike its neighbours, because Gson matches the key exactly as
                 * the reply spells it.
                 */
                private String materialURL;
                private String share_title;
                /**
                 * The four share fields are independent strings; any of them may be null on its
                 * own.
                 */
                private String share_content;
                private String share_img;
                private String share_url;
                private String stat_share_id;
                /**
                 * Thumbnails of the entry, one per element; null when the key is absent.
                 */
                private List<ExhibitArrayBean> exhibitArray;

                public String getArt_id() {
                    return art_id;
                }

                public void setArt_id(String art_id) {
                    this.art_id = art_id;
                }

                public String getUnlock_type() {
                    return unlock_type;
                }

                public void setUnlock_type(String unlock_type) {
                    this.unlock_type = unlock_type;
                }

                public List<CustomBean> getCustom() {
                    return custom;
                }

                public void setCustom(List<CustomBean> custom) {
                    this.custom = custom;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getCover() {
                    return cover;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIs_business() {
                    return is_business;
                }

                public void setIs_business(String is_business) {
                    this.is_business = is_business;
                }

                public String getMaterialURL() {
                    return materialURL;
                }

                public void setMaterialURL(String materialURL) {
                    this.materialURL = materialURL;
                }

                public String getShare_title() {
                    return share_title;
                }

                public void setShare_title(String share_title) {
                    this.share_title = share_title;
                }

                public String getShare_content() {
                    return share_content;
                }

                public void setShare_content(String share_content) {
                    this.share_content = share_content;
                }

                public String getShare_img() {
                    return share_img;
                }

                public void setShare_img(String share_img) {
                    this.share_img = share_img;
                }

                public String getShare_url() {
                    return share_url;
                }

                public void setShare_url(String share_url) {
                    this.share_url = share_url;
                }

                public String getStat_share_id() {
                    return stat_share_id;
                }

                public void setStat_share_id(String stat_share_id) {
                    this.stat_share_id = stat_share_id;
                }

                public List<ExhibitArrayBean> getExhibitArray() {
                    return exhibitArray;
                }

                public void setExhibitArray(List<ExhibitArrayBean> exhibitArray) {
                    this.exhibitArray = exhibitArray;
                }

                /**
                 * A record of the entry's custom list; all three fields stay null when the reply
                 * omits them.
                 */
                public static class CustomBean implements Serializable {
                    private String author;
                    private String name;
                    private String introduction;

                    public String getAuthor() {
                        return author;
                    }

                    public void setAuthor(String author) {
                        this.author = author;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getIntroduction() {
                        return introduction;
                    }

                    public void setIntroduction(String introduction) {
                        this.introduction = introduction;
                    }
                }

                /**
                 * Wraps a single thumbnail address, because the reply sends each exhibit as an
                 * object rather than a bare string.
                 */
                public static class ExhibitArrayBean implements Serializable {
                    private String thumbURL;

                    public String getThumbURL() {
                        return thumbURL;
                    }

                    public void setThumbURL(String thumbURL) {
                        this.thumbURL = thumbURL;
                    }
                }
            }
        }
    }
}
