/*
 * Plain holder for the buds offer list: a status code, a success flag, and a DataBean with balance
 * figures, a flag and the list of offers. Accessors read and write fields unchanged, and the offer
 * list is null until set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

import java.util.List;

/** The buds offer list. */
public class BudsRechargingList {
    private int code;
    private boolean success;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The balance is a double; 0.0 when unset.
         */
        private double balance;
        private double virtualMoneyNumber;
        /**
         * This page-level flag is separate from the firstFlag on each offer, and nothing here
         * keeps the two in step.
         */
        private boolean firstFlag;
        /**
         * Stored by reference, and null rather than empty when unset.
         */
        private List<SocialRechargeDefineEntityListBean> socialRechargeDefineEntityList;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getVirtualMoneyNumber() {
            return virtualMoneyNumber;
        }

        public void setVirtualMoneyNumber(double virtualMoneyNumber) {
            this.virtualMoneyNumber = virtualMoneyNumber;
        }

        public boolean isFirstFlag() {
            return firstFlag;
        }

        public void setFirstFlag(boolean firstFlag) {
            this.firstFlag = firstFlag;
        }

        public List<SocialRechargeDefineEntityListBean> getSocialRechargeDefineEntityList() {
            return socialRechargeDefineEntityList;
        }

        public void setSocialRechargeDefineEntityList(List<SocialRechargeDefineEntityListBean> socialRechargeDefineEntityList) {
            this.socialRechargeDefineEntityList = socialRechargeDefineEntityList;
        }

        /**
         * One offer in the list.
         */
        public static class SocialRechargeDefineEntityListBean {
            private long id;
            private String name;
            private String desc;
            /**
             * Price and discountPrice are independent doubles, and nothing here checks that one is
             * below the other.
             */
            private double price;
            private double discountPrice;
            private double balance;
            /**
             * A whole count, unlike the double amounts, and 0 when unset.
             */
            private int rewardNumber;
            private String rewardDesc;
            /**
             * Per-offer flag, kept apart from the page-level firstFlag.
             */
            private boolean firstFlag;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                this.discountPrice = discountPrice;
            }

            public double getBalance() {
                return balance;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            public int getRewardNumber() {
                return rewardNumber;
            }

            public void setRewardNumber(int rewardNumber) {
                this.rewardNumber = rewardNumber;
            }

            public String getRewardDesc() {
                return rewardDesc;
            }

            public void setRewardDesc(String rewardDesc) {
                this.rewardDesc = rewardDesc;
            }

            public boolean isFirstFlag() {
                return firstFlag;
            }

            public void setFirstFlag(boolean firstFlag) {
                this.firstFlag = firstFlag;
            }
        }
    }
}
