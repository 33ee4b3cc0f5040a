/*
 * Holds one parsed reply of the template list request as a tree of nested beans: the outer object
 * carries code and data, data carries ret_code and ret_data, and ret_data carries the list of
 * template entries, each with its group ids. Gson writes each field by matching a JSON key to the
 * field name exactly as spelled, so the snake_case names must stay as they are. Every level
 * implements Serializable so the whole tree can go through Java serialization together.
 */
package cn.garmevio.pMix.material_center.output.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Template list of the material centre home (r=Template/GetTemplateList, page_type 1), parsed by Gson.
 */
public class TemplateListBean implements Serializable {
    /**
     * Both code here and ret_code inside data are plain ints, so a reply that lacks either key
     * leaves 0 rather than null, and the bean alone cannot tell a missing key from a real 0.
     */
    private int code;
    /**
     * Stays null when the reply has no data key, so check it before reading ret_data.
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

    public static class DataBean implements Serializable {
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
             * Stays null, not empty, when the reply has no list key; an empty JSON array gives an
             * empty list.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean implements Serializable {
                private String art_id;
                private String name;
                private String stat_id;
                /**
                 * Each entry may carry several group ids, one GroupBean per object in the JSON
                 * array.
                 */
                private List<GroupBean> group;
                private String cover;
                /**
                 * Kept as text exactly as sent; no conversion to a number or date happens here.
                 */
                private String timestamp;
                private String search_key;

                public String getArt_id() {
                    return art_id;
                }

                public void setArt_id(String art_id) {
                    this.art_id = art_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getStat_id() {
                    return stat_id;
                }

                public void setStat_id(String stat_id) {
                    this.stat_id = stat_id;
                }

                public List<GroupBean> getGroup() {
                    return group;
                }

                public void setGroup(List<GroupBean> group) {
                    this.group = group;
                }

                public String getCover() {
                    return cover;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }

                public String getSearch_key() {
                    return search_key;
                }

                public void setSearch_key(String search_key) {
                    this.search_key = search_key;
                }

                public static class GroupBean implements Serializable {
                    private String id;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }
                }
            }
        }
    }
}
