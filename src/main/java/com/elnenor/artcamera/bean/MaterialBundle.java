/*
 * Holds the parsed bundle.json of the older resource folder, nested as models, then model, with
 * one ModelBean per material and string fields only. The values come from a reflective JSON
 * parser, so each field name must match its JSON key exactly.
 */
package com.elnenor.artcamera.bean;

import java.util.List;

/** The bundle.json of the older resource folder: its models. */
public class MaterialBundle {
    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {
        private List<ModelBean> model;

        public List<ModelBean> getModel() {
            return model;
        }

        public static class ModelBean {
            private String id;
            private String name;
            private String img;
            /**
             * addTime is camel case here, unlike add_time in BundlesBean, so the two JSON formats
             * cannot share one bean.
             */
            private String addTime;
            private String iap;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getIap() {
                return iap;
            }
        }
    }
}
