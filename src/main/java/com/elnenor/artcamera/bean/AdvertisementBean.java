/*
 * Holds the home-screen button ads as nested beans. ads holds a button_ad list, and each entry
 * carries a position, title, icon, url, full_i5 and tj_url.
 */
package com.elnenor.artcamera.bean;

import java.util.List;

/** The button adverts of the home screen. */
public class AdvertisementBean {
    private AdsBean ads;

    public AdsBean getAds() {
        return ads;
    }

    public static class AdsBean {
        /**
         * Stays null until it is set; no empty list is made here.
         */
        private List<ButtonAdBean> button_ad;

        public List<ButtonAdBean> getButton_ad() {
            return button_ad;
        }

        /**
         * Each getter returns the field as it was set from outside; unset strings stay null and an
         * unset pos stays 0.
         */
        public static class ButtonAdBean {
            private int pos;
            private String title;
            private String icon;
            private String url;
            private String full_i5;
            private String tj_url;

            public int getPos() {
                return pos;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public String getFull_i5() {
                return full_i5;
            }

            public String getTj_url() {
                return tj_url;
            }
        }
    }
}
