/*
 * Mirrors the three-level place tree of location.json, where each level has an id and a name and
 * the upper two levels add a child list of the level below. There are no setters, so the private
 * fields can only be filled by reflection, as a JSON parser does, and a level without a child key
 * leaves getChild null.
 */
package cn.garmevio.pMix.user.bean;

import java.util.List;

/** A country or region of assets/location.json, with its provinces (ChildBeanX) and their cities (ChildBean). */
public class Location {
    private String location_id;
    private String location_name;
    private List<ChildBeanX> child;

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public List<ChildBeanX> getChild() {
        return child;
    }

    public static class ChildBeanX {
        private String location_id;
        private String location_name;
        private List<ChildBean> child;

        public String getLocation_id() {
            return location_id;
        }

        public String getLocation_name() {
            return location_name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String location_id;
            private String location_name;

            public String getLocation_id() {
                return location_id;
            }

            public String getLocation_name() {
                return location_name;
            }
        }
    }
}
