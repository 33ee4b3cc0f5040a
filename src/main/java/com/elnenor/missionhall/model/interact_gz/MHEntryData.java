/*
 * Holds a response envelope: an integer code, a success flag and a nested DataBean. The DataBean
 * carries recommend and award titles, two long times and a description. Both classes are plain
 * holders. Getters return the stored values and setters overwrite them without checks. toString on
 * the envelope calls DataBean's toString, so logging one object prints every field.
 */
package com.elnenor.missionhall.model.interact_gz;

public class MHEntryData {

    /**
     * Null until set; the getter then returns null and toString prints "null" in its place.
     */
    private DataBean data;
    /**
     * code and success are set separately; nothing here keeps them consistent.
     */
    private int code;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // String concatenation prints a null data as "null" and otherwise inlines
        // DataBean.toString.
        return "MHEntryData{" +
                "data=" + data +
                ", code=" + code +
                ", success=" + success +
                '}';
    }

    /**
     * Static nested class, so it can be created without an MHEntryData instance.
     */
    public static class DataBean {

        private String recommendTitle;
        /**
         * recommendTime and awardTime are longs whose unit this class does not fix; both default
         * to 0 when never set.
         */
        private long recommendTime;
        private String des;
        private String awardTitle;
        private long awardTime;

        public String getRecommendTitle() {
            return recommendTitle;
        }

        public void setRecommendTitle(String recommendTitle) {
            this.recommendTitle = recommendTitle;
        }

        public long getRecommendTime() {
            return recommendTime;
        }

        public void setRecommendTime(long recommendTime) {
            this.recommendTime = recommendTime;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getAwardTitle() {
            return awardTitle;
        }

        public void setAwardTitle(String awardTitle) {
            this.awardTitle = awardTitle;
        }

        public long getAwardTime() {
            return awardTime;
        }

        public void setAwardTime(long awardTime) {
            this.awardTime = awardTime;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "recommendTitle='" + recommendTitle + '\'' +
                    ", recommendTime=" + recommendTime +
                    ", des='" + des + '\'' +
                    ", awardTitle='" + awardTitle + '\'' +
                    ", awardTime=" + awardTime +
                    '}';
        }

    }
}
