/*
 * Models a mission list response. Task carries an integer code, a success flag and a list of
 * Mission entries, and each Mission can carry a list of AwardRuleBean entries. IsRemainAward
 * separately holds the user id, signature and timestamp strings for another request. All classes
 * are plain holders: getters return the stored references and setters replace them with no copying
 * or checks. Many Mission fields are typed Object, so they keep whatever value is assigned and
 * readers must check the runtime type before casting.
 */
package com.elnenor.missionhall.model.mission_hall;

import java.util.List;

public class Task {

    /**
     * code and success are set independently; nothing here keeps them in step.
     */
    private int code;
    private boolean success;
    /**
     * Null until set, so callers should check it before iterating.
     */
    private List<Mission> data;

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

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this Task.
     */
    public List<Mission> getData() {
        return data;
    }

    /**
     * Stores the given list without copying; null is accepted.
     */
    public void setData(List<Mission> data) {
        this.data = data;
    }

    /**
     * Static nested class, creatable without a Task. Its int and long fields default to 0 when
     * never set, which cannot be told apart from an explicit 0.
     */
    public static class Mission {

        /**
         * Object-typed fields like this one keep any assigned value unchanged, whether null, a
         * String, a number or a map. Reading one safely needs an instanceof check before casting.
         */
        private Object appHtmlUrl;
        private Object appId;
        private Object appType;
        private Object auditStatus;
        /**
         * availableCount and receiveLimit are plain ints; nothing here checks one against the
         * other or rejects negatives.
         */
        private int availableCount;
        /**
         * beginTime and endTime are longs whose unit this class does not fix, and nothing checks
         * that beginTime comes before endTime.
         */
        private long beginTime;
        private Object budget;
        /**
         * One String rather than a list; any splitting into separate ids happens outside this
         * class.
         */
        private String channelIds;
        private Object channelIdsDesc;
        private Object channelVOList;
        private Object channelVersion;
        private Object config;
        private Object content;
        private Object contentList;
        private Object createUserId;
        private Object createUserName;
        private long endTime;
        private Object gmtCreated;
        private Object gmtModified;
        private Object html;
        /**
         * An unset id reads as 0, the same as a real id of 0.
         */
        private int id;
        private Object identityType;
        private Object isReceiveAgain;
        private Object isTimely;
        private Object isTop;
        /**
         * missionFilterId also defaults to 0 when never set.
         */
        private int missionFilterId;
        /**
         * Typed Object here, unlike the String missionInstanceId in MissionStoreSPParams, so
         * moving it there needs a conversion. Note that String.valueOf on a null Object yields the
         * text "null", not a null reference.
         */
        private Object missionInstanceId;
        private String missionName;
        /**
         * missionType is a String, so it cannot be compared directly with the integer codes in
         * IInteractCode.
         */
        private String missionType;
        private Object operateUserId;
        private Object operateUserName;
        private String pic;
        private Object receiveAgain;
        private int receiveLimit;
        private Object recommendChannelId;
        /**
         * recommendCreated is a long but recommendModified is Object, so the two times are read
         * differently.
         */
        private long recommendCreated;
        private Object recommendModified;
        private Object ruleContent;
        private Object share;
        /**
         * state is an int and status is an Object; both are kept, and neither is derived from the
         * other.
         */
        private int state;
        private Object status;
        private Object subMissionVOList;
        private Object templateId;
        /**
         * totalSnapshot defaults to 0 when never set.
         */
        private int totalSnapshot;
        private Object weight;
        /**
         * A wildcard list: elements can be read only as Object, and nothing but null can be added
         * through this reference.
         */
        private List<?> filterRuleDetailList;
        /**
         * Null until set; an empty list and a null list are different states for readers.
         */
        private List<AwardRuleBean> awardRule;

        /**
         * Returns the raw Object, so the caller chooses the cast.
         */
        public Object getAppHtmlUrl() {
            return appHtmlUrl;
        }

        public void setAppHtmlUrl(Object appHtmlUrl) {
            this.appHtmlUrl = appHtmlUrl;
        }

        public Object getAppId() {
            return appId;
        }

        public void setAppId(Object appId) {
            this.appId = appId;
        }

        public Object getAppType() {
            return appType;
        }

        public void setAppType(Object appType) {
            this.appType = appType;
        }

        public Object getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(Object auditStatus) {
            this.auditStatus = auditStatus;
        }

        public int getAvailableCount() {
            return availableCount;
        }

        public void setAvailableCount(int availableCount) {
            this.availableCount = availableCount;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public Object getBudget() {
            return budget;
        }

        public void setBudget(Object budget) {
            this.budget = budget;
        }

        public String getChannelIds() {
            return channelIds;
        }

        public void setChannelIds(String channelIds) {
            this.channelIds = channelIds;
        }

        public Object getChannelIdsDesc() {
            return channelIdsDesc;
        }

        public void setChannelIdsDesc(Object channelIdsDesc) {
            this.channelIdsDesc = channelIdsDesc;
        }

        public Object getChannelVOList() {
            return channelVOList;
        }

        public void setChannelVOList(Object channelVOList) {
            this.channelVOList = channelVOList;
        }

        public Object getChannelVersion() {
            return channelVersion;
        }

        public void setChannelVersion(Object channelVersion) {
            this.channelVersion = channelVersion;
        }

        public Object getConfig() {
            return config;
        }

        public void setConfig(Object config) {
            this.config = config;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public Object getContentList() {
            return contentList;
        }

        public void setContentList(Object contentList) {
            this.contentList = contentList;
        }

        public Object getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(Object createUserId) {
            this.createUserId = createUserId;
        }

        public Object getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(Object createUserName) {
            this.createUserName = createUserName;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public Object getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(Object gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public Object getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(Object gmtModified) {
            this.gmtModified = gmtModified;
        }

        public Object getHtml() {
            return html;
        }

        public void setHtml(Object html) {
            this.html = html;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getIdentityType() {
            return identityType;
        }

        public void setIdentityType(Object identityType) {
            this.identityType = identityType;
        }

        public Object getIsReceiveAgain() {
            return isReceiveAgain;
        }

        public void setIsReceiveAgain(Object isReceiveAgain) {
            this.isReceiveAgain = isReceiveAgain;
        }

        public Object getIsTimely() {
            return isTimely;
        }

        public void setIsTimely(Object isTimely) {
            this.isTimely = isTimely;
        }

        public Object getIsTop() {
            return isTop;
        }

        public void setIsTop(Object isTop) {
            this.isTop = isTop;
        }

        public int getMissionFilterId() {
            return missionFilterId;
        }

        public void setMissionFilterId(int missionFilterId) {
            this.missionFilterId = missionFilterId;
        }

        public Object getMissionInstanceId() {
            return missionInstanceId;
        }

        public void setMissionInstanceId(Object missionInstanceId) {
            this.missionInstanceId = missionInstanceId;
        }

        public String getMissionName() {
            return missionName;
        }

        public void setMissionName(String missionName) {
            this.missionName = missionName;
        }

        public String getMissionType() {
            return missionType;
        }

        public void setMissionType(String missionType) {
            this.missionType = missionType;
        }

        public Object getOperateUserId() {
            return operateUserId;
        }

        public void setOperateUserId(Object operateUserId) {
            this.operateUserId = operateUserId;
        }

        public Object getOperateUserName() {
            return operateUserName;
        }

        public void setOperateUserName(Object operateUserName) {
            this.operateUserName = operateUserName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Object getReceiveAgain() {
            return receiveAgain;
        }

        public void setReceiveAgain(Object receiveAgain) {
            this.receiveAgain = receiveAgain;
        }

        public int getReceiveLimit() {
            return receiveLimit;
        }

        public void setReceiveLimit(int receiveLimit) {
            this.receiveLimit = receiveLimit;
        }

        public Object getRecommendChannelId() {
            return recommendChannelId;
        }

        public void setRecommendChannelId(Object recommendChannelId) {
            this.recommendChannelId = recommendChannelId;
        }

        public long getRecommendCreated() {
            return recommendCreated;
        }

        public void setRecommendCreated(long recommendCreated) {
            this.recommendCreated = recommendCreated;
        }

        public Object getRecommendModified() {
            return recommendModified;
        }

        public void setRecommendModified(Object recommendModified) {
            this.recommendModified = recommendModified;
        }

        public Object getRuleContent() {
            return ruleContent;
        }

        public void setRuleContent(Object ruleContent) {
            this.ruleContent = ruleContent;
        }

        public Object getShare() {
            return share;
        }

        public void setShare(Object share) {
            this.share = share;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getSubMissionVOList() {
            return subMissionVOList;
        }

        public void setSubMissionVOList(Object subMissionVOList) {
            this.subMissionVOList = subMissionVOList;
        }

        public Object getTemplateId() {
            return templateId;
        }

        public void setTemplateId(Object templateId) {
            this.templateId = templateId;
        }

        public int getTotalSnapshot() {
            return totalSnapshot;
        }

        public void setTotalSnapshot(int totalSnapshot) {
            this.totalSnapshot = totalSnapshot;
        }

        public Object getWeight() {
            return weight;
        }

        public void setWeight(Object weight) {
            this.weight = weight;
        }

        /**
         * The returned list keeps its wildcard type, so elements come back as Object.
         */
        public List<?> getFilterRuleDetailList() {
            return filterRuleDetailList;
        }

        public void setFilterRuleDetailList(List<?> filterRuleDetailList) {
            this.filterRuleDetailList = filterRuleDetailList;
        }

        /**
         * Returns the stored list itself; edits by the caller change this Mission.
         */
        public List<AwardRuleBean> getAwardRule() {
            return awardRule;
        }

        /**
         * Stores the given list without copying.
         */
        public void setAwardRule(List<AwardRuleBean> awardRule) {
            this.awardRule = awardRule;
        }

        /**
         * One award rule: amount and awardType are ints that default to 0, while couponCode and
         * success may hold any value or null.
         */
        public static class AwardRuleBean {

            private int amount;
            private int awardType;
            private Object couponCode;
            /**
             * Typed Object, unlike Task's boolean success, so it may be null, a Boolean or some
             * other value. Callers must test it before treating it as true or false.
             */
            private Object success;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getAwardType() {
                return awardType;
            }

            public void setAwardType(int awardType) {
                this.awardType = awardType;
            }

            public Object getCouponCode() {
                return couponCode;
            }

            public void setCouponCode(Object couponCode) {
                this.couponCode = couponCode;
            }

            /**
             * Returns whatever was assigned, possibly null.
             */
            public Object getSuccess() {
                return success;
            }

            public void setSuccess(Object success) {
                this.success = success;
            }
        }
    }

    /**
     * Static nested request holder with three public strings. Declaring this constructor removes
     * Java's implicit no-argument one, so every instance is built with all three values passed in.
     */
    public static class IsRemainAward {
        /**
         * Arguments are assigned in the order receiverId, sign, timestamp, and each may be null.
         */
        public IsRemainAward(String receiverId, String sign, String timestamp) {
            this.receiverId = receiverId;
            this.sign = sign;
            this.timestamp = timestamp;
        }
        /**
         * {"receiverId":"用户ID","sign":"接口验证签名","timestamp":"时间戳，精确到毫秒"}
         */

        public String receiverId;
        public String sign;
        public String timestamp;
    }
}
