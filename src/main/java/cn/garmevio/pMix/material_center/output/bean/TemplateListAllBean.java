/*
 * Uses the same nested envelope as ArticleInfoBean, with code, data, ret_code, ret_data and a
 * list, but each entry carries only id, name, cover, timestamp and search key. getDetailById walks
 * the list for an entry whose art_id matches, and isIdExist is built on that lookup. For a list
 * whose art_ids are "12" and "7", asking for "7" returns the second entry and asking for "9"
 * returns null.
 */
package cn.garmevio.pMix.material_center.output.bean;

import java.io.Serializable;
import java.util.List;

/**
 * All templates (page_type 2, groups -2,-1,0), parsed by Gson.
 */
public class TemplateListAllBean implements Serializable {
    private int code;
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
     * The list entry whose art_id is id, or null.
     */
    public DataBean.RetDataBean.ListBean getDetailById(String id) {
        // Any missing level gives null instead of throwing, so lookups are safe to make before a
        // reply has been parsed.
        if (id == null || data == null || data.getRet_data() == null || data.getRet_data().getList() == null) return null;
        for (DataBean.RetDataBean.ListBean item : data.getRet_data().getList()) {
            // Calling equals on the argument lets entries with a null art_id be skipped; when ids
            // repeat, the first match in list order wins.
            if (id.equals(item.getArt_id())) return item;
        }
        return null;
    }

    public boolean isIdExist(String id) {
        // Costs a full linear scan of the list each time, just like the lookup.
        return getDetailById(id) != null;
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
                private String cover;
                /**
                 * Kept as the reply's string; it is neither parsed nor compared here.
                 */
                private String timestamp;
                /**
                 * Stored as sent; nothing here splits it or matches against it.
                 */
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
            }
        }
    }
}
