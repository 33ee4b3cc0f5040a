/*
 * Holds the bundled material list as parsed from JSON, nested as data, then ret_data, then list,
 * with one ListBean per material. The fields have no setters and no constructor, so only a
 * reflective JSON parser that matches these field names to the JSON keys can fill them, and
 * renaming a field breaks the match.
 */
package com.elnenor.artcamera.bean;

import java.util.List;

/** The bundled material list (assets/bundles.json) written into the icons table on first start. */
public class BundlesBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RetDataBean ret_data;

        public RetDataBean getRet_data() {
            return ret_data;
        }

        public static class RetDataBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String id;
                private String name;
                private String content;
                /**
                 * pos and add_time arrive here as strings, while the ICONS table stores POS and
                 * ADD_TIME as integers, so they must be parsed to long before an Icons row is
                 * written.
                 */
                private String pos;
                private String add_time;
                private String iap;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }

                public String getPos() {
                    return pos;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getIap() {
                    return iap;
                }
            }
        }
    }
}
