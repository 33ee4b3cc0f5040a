/*
 * A reply mapped into public fields with plain getters: code and success at the top, then DataBean
 * with the mission's schedule, counts, description, awards, sharing, link and upload flags. Fields
 * that are never filled keep Java defaults, so a missing number reads 0, a missing flag false, and
 * a missing string or list null.
 */
package com.elnenor.missionhall.model.missioninfo.responsebean;

import java.util.List;

/**
 * Reply of getMissionDefineDetail: the mission, and the user's instance of it when there is one
 * (missionInstanceId -1 and status "null" when not received).
 */
public class MissionInfoBeanOfNormal {
    public int code;
    public boolean success;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns null if data was never filled, so check it before reading any field.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int id;
        /**
         * Test for -1 before sending this on, since an unreceived mission has no instance.
         */
        public int missionInstanceId;
        public String missionName;
        /** NEWER, FORM, DISCOVER, WELFARE, VIDEO, EXPAND, CPA or MATERIAL. */
        public String missionType;
        /**
         * An unreceived mission gives the text "null" here, not a Java null, so a null check alone
         * won't catch that case.
         */
        public String status;
        public long beginTime;
        public long endTime;
        public String pic;
        public int totalSnapshot;
        public int availableCount;
        /** Paragraphs of the description: text, or the address of a picture. */
        public List<String> contentList;
        /**
         * Holds one entry per award, so a mission paying both points and cash lists two, e.g. type
         * 2 amount 10 and type 3 amount 5.
         */
        public List<AwardRuleBean> awardRule;
        public String appHtmlUrl;
        public String shareTitle;
        public String shareDesc;
        public String shareIcon;
        /** "0" an outside link, "1" an inner one. */
        public String linkType;
        public String link;
        public String index;
        public String template;
        public String itemId;
        public String searchKey;
        public boolean isUpload;
        /**
         * isUpload, isFinish and isUploaded are separate flags; nothing here ties one to another,
         * so each must be read on its own.
         */
        public boolean isFinish;
        public boolean isUploaded;

        public int getId() {
            return id;
        }

        public int getMissionInstanceId() {
            return missionInstanceId;
        }

        public String getMissionName() {
            return missionName;
        }

        public String getMissionType() {
            return missionType;
        }

        public String getStatus() {
            return status;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getPic() {
            return pic;
        }

        public int getTotalSnapshot() {
            return totalSnapshot;
        }

        public int getAvailableCount() {
            return availableCount;
        }

        public List<String> getContentList() {
            return contentList;
        }

        public List<AwardRuleBean> getAwardRule() {
            return awardRule;
        }

        public String getAppHtmlUrl() {
            return appHtmlUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getShareIcon() {
            return shareIcon;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getLink() {
            return link;
        }

        public String getIndex() {
            return index;
        }

        public String getTemplate() {
            return template;
        }

        public String getItemId() {
            return itemId;
        }

        public String getSearchKey() {
            return searchKey;
        }

        public boolean isIsUpload() {
            return isUpload;
        }

        public boolean isIsFinish() {
            return isFinish;
        }

        public boolean isIsUploaded() {
            return isUploaded;
        }

        /**
         * One award: awardType gives its kind and amount its quantity; no meaning is given here
         * for other type values.
         */
        public static class AwardRuleBean {
            /** 2 points, 3 cash. */
            public int awardType;
            public int amount;

            public int getAwardType() {
                return awardType;
            }

            public int getAmount() {
                return amount;
            }
        }
    }
}
