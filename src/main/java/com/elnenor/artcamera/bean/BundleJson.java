/*
 * Models a nested document: BundleJson wraps one BundleBean, which holds plain text settings,
 * several string lists, a SkyColorBean of named strings and a list of ParamBean entries. The types
 * hold data only. Getters hand back the exact object or list stored, and setters store the given
 * reference without copying, so a caller that edits a returned list changes the bean itself.
 * Nothing is validated or defaulted: any field not set stays null, except ParamBean.inver, which
 * starts at 0, and since none of the classes overrides toString, printing them gives the default
 * Object form.
 */
package com.elnenor.artcamera.bean;

import java.util.List;

public class BundleJson {

    /**
     * The single entry point into the data; a BundleJson whose bundle was never set returns null
     * from getBundle, so callers must check it before walking into the nested beans.
     */
    private BundleBean bundle;

    public BundleBean getBundle() {
        return bundle;
    }

    public void setBundle(BundleBean bundle) {
        this.bundle = bundle;
    }

    /**
     * A static nested class, so it can be built and used without a BundleJson instance; it is the
     * one type here that links the text fields, the lists, SkyColorBean and ParamBean.
     */
    public static class BundleBean {

        private String share;
        private String name;
        /**
         * isExchange, no_rotate_zoom and share read like switches but are Strings, so the reader
         * decides which text counts as on; null, empty and any other text all pass through
         * unchanged.
         */
        private String isExchange;
        private String no_rotate_zoom;
        private String explBtn;
        private String explBtn2;
        private String ico;
        private String id;
        private String pos;
        private String preImage;
        /**
         * The only nested object among the fields; it is null until setSkyColor is called, so a
         * chain such as getSkyColor().getZixia() throws a NullPointerException on a bean that
         * never received one.
         */
        private SkyColorBean skyColor;
        private String tj_code_enter;
        private String tj_code_save;
        private String tj_code_share;
        /**
         * expl, explTitle and explDesc are independent lists, and the class does not require them
         * to have equal sizes, so a caller that indexes one by another's position must check each
         * length itself.
         */
        private List<String> expl;
        private List<String> explTitle;
        private List<String> explDesc;
        /**
         * imgA and imgB are separate lists with no size or order rule between them; either may be
         * null or empty, or may hold duplicates.
         */
        private List<String> imgA;
        private List<String> imgB;
        /**
         * An ordered list of ParamBean entries; the order is whatever the list given to setParam
         * holds, and duplicates are kept.
         */
        private List<ParamBean> param;

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through the
         * result changes this bean.
         */
        public List<String> getExplTitle() {
            return explTitle;
        }

        /**
         * Stores the reference passed in, so later changes the caller makes to that list show up
         * here; passing null clears the field.
         */
        public void setExplTitle(List<String> explTitle) {
            this.explTitle = explTitle;
        }

        public List<String> getExplDesc() {
            return explDesc;
        }

        public void setExplDesc(List<String> explDesc) {
            this.explDesc = explDesc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The getter is named getIsExchange, so under the JavaBeans naming rule the property is
         * called isExchange rather than exchange.
         */
        public String getIsExchange() {
            return isExchange;
        }

        public void setIsExchange(String isExchange) {
            this.isExchange = isExchange;
        }

        /**
         * The accessor names keep the field's underscore, which gives the property name
         * no_rotate_zoom.
         */
        public String getNo_rotate_zoom() {
            return no_rotate_zoom;
        }

        public void setNo_rotate_zoom(String no_rotate_zoom) {
            this.no_rotate_zoom = no_rotate_zoom;
        }

        public String getIco() {
            return ico;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public String getExplBtn() {
            return explBtn;
        }

        public void setExplBtn(String explBtn) {
            this.explBtn = explBtn;
        }

        public String getExplBtn2() {
            return explBtn2;
        }

        public void setExplBtn2(String explBtn2) {
            this.explBtn2 = explBtn2;
        }

        public String getPreImage() {
            return preImage;
        }

        public void setPreImage(String preImage) {
            this.preImage = preImage;
        }

        /**
         * Returns the shared SkyColorBean instance, so changing its values changes them for every
         * holder of this bundle.
         */
        public SkyColorBean getSkyColor() {
            return skyColor;
        }

        public void setSkyColor(SkyColorBean skyColor) {
            this.skyColor = skyColor;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getTj_code_enter() {
            return tj_code_enter;
        }

        public void setTj_code_enter(String tj_code_enter) {
            this.tj_code_enter = tj_code_enter;
        }

        public String getTj_code_save() {
            return tj_code_save;
        }

        public void setTj_code_save(String tj_code_save) {
            this.tj_code_save = tj_code_save;
        }

        public String getTj_code_share() {
            return tj_code_share;
        }

        public void setTj_code_share(String tj_code_share) {
            this.tj_code_share = tj_code_share;
        }

        /**
         * The same aliasing as the other list getters applies: the caller gets the live list.
         */
        public List<String> getExpl() {
            return expl;
        }

        public void setExpl(List<String> expl) {
            this.expl = expl;
        }

        public List<String> getImgA() {
            return imgA;
        }

        public void setImgA(List<String> imgA) {
            this.imgA = imgA;
        }

        public List<String> getImgB() {
            return imgB;
        }

        public void setImgB(List<String> imgB) {
            this.imgB = imgB;
        }

        /**
         * Returns the live list, so editing a ParamBean taken from it edits the entry inside this
         * bundle.
         */
        public List<ParamBean> getParam() {
            return param;
        }

        public void setParam(List<ParamBean> param) {
            this.param = param;
        }

        /**
         * A flat holder of one defaultColor string plus twenty-seven further String fields. Every
         * field is independent and starts null.
         */
        public static class SkyColorBean {

            /**
             * A reader that wants a fallback must apply defaultColor itself, because no getter
             * here substitutes it for a null field.
             */
            private String defaultColor;
            private String zixia;
            private String jiguang;
            private String huantian;
            private String yekong;
            private String heidong;
            private String rizhao;
            private String huoshanyun;
            private String caiyun;
            private String wanxia;
            private String xinggui;
            private String yuzhou;
            private String huoxingqiu;
            private String huosyun;
            private String lantianbaiyun;
            private String duijiaoxiang;
            private String caihong;
            private String richu;
            private String yueliang;
            private String xingkong;
            private String latianyu;
            private String shandian;
            private String longjfeng;
            private String yongjj;
            private String riluo;
            private String cengyun;
            private String yuezhu;
            private String liuxing;

            /**
             * Returns the raw string as stored, without parsing it into any value, so a malformed
             * entry surfaces only where a caller parses it.
             */
            public String getDefaultColor() {
                return defaultColor;
            }

            public void setDefaultColor(String defaultColor) {
                this.defaultColor = defaultColor;
            }


            /**
             * Each of the following getter and setter pairs reads or writes one field directly.
             * There is no map or lookup by key, so adding an entry means adding a new field with
             * its own getter and setter.
             */
            public String getZixia() {
                return zixia;
            }

            public void setZixia(String zixia) {
                this.zixia = zixia;
            }

            public String getJiguang() {
                return jiguang;
            }

            public void setJiguang(String jiguang) {
                this.jiguang = jiguang;
            }

            public String getHuantian() {
                return huantian;
            }

            public void setHuantian(String huantian) {
                this.huantian = huantian;
            }

            public String getYekong() {
                return yekong;
            }

            public void setYekong(String yekong) {
                this.yekong = yekong;
            }

            public String getHeidong() {
                return heidong;
            }

            public void setHeidong(String heidong) {
                this.heidong = heidong;
            }

            public String getRizhao() {
                return rizhao;
            }

            public void setRizhao(String rizhao) {
                this.rizhao = rizhao;
            }

            public String getHuoshanyun() {
                return huoshanyun;
            }

            public void setHuoshanyun(String huoshanyun) {
                this.huoshanyun = huoshanyun;
            }

            public String getCaiyun() {
                return caiyun;
            }

            public void setCaiyun(String caiyun) {
                this.caiyun = caiyun;
            }

            public String getWanxia() {
                return wanxia;
            }

            public void setWanxia(String wanxia) {
                this.wanxia = wanxia;
            }

            public String getXinggui() {
                return xinggui;
            }

            public void setXinggui(String xinggui) {
                this.xinggui = xinggui;
            }

            public String getYuzhou() {
                return yuzhou;
            }

            public void setYuzhou(String yuzhou) {
                this.yuzhou = yuzhou;
            }

            public String getHuoxingqiu() {
                return huoxingqiu;
            }

            public void setHuoxingqiu(String huoxingqiu) {
                this.huoxingqiu = huoxingqiu;
            }

            public String getHuosyun() {
                return huosyun;
            }

            public void setHuosyun(String huosyun) {
                this.huosyun = huosyun;
            }

            public String getLantianbaiyun() {
                return lantianbaiyun;
            }

            public void setLantianbaiyun(String lantianbaiyun) {
                this.lantianbaiyun = lantianbaiyun;
            }

            public String getDuijiaoxiang() {
                return duijiaoxiang;
            }

            public void setDuijiaoxiang(String duijiaoxiang) {
                this.duijiaoxiang = duijiaoxiang;
            }

            public String getCaihong() {
                return caihong;
            }

            public void setCaihong(String caihong) {
                this.caihong = caihong;
            }

            public String getRichu() {
                return richu;
            }

            public void setRichu(String richu) {
                this.richu = richu;
            }

            public String getYueliang() {
                return yueliang;
            }

            public void setYueliang(String yueliang) {
                this.yueliang = yueliang;
            }

            public String getXingkong() {
                return xingkong;
            }

            public void setXingkong(String xingkong) {
                this.xingkong = xingkong;
            }

            public String getLatianyu() {
                return latianyu;
            }

            public void setLatianyu(String latianyu) {
                this.latianyu = latianyu;
            }

            public String getShandian() {
                return shandian;
            }

            public void setShandian(String shandian) {
                this.shandian = shandian;
            }

            public String getLongjfeng() {
                return longjfeng;
            }

            public void setLongjfeng(String longjfeng) {
                this.longjfeng = longjfeng;
            }

            public String getYongjj() {
                return yongjj;
            }

            public void setYongjj(String yongjj) {
                this.yongjj = yongjj;
            }

            public String getRiluo() {
                return riluo;
            }

            public void setRiluo(String riluo) {
                this.riluo = riluo;
            }

            public String getCengyun() {
                return cengyun;
            }

            public void setCengyun(String cengyun) {
                this.cengyun = cengyun;
            }

            public String getYuezhu() {
                return yuezhu;
            }

            public void setYuezhu(String yuezhu) {
                this.yuezhu = yuezhu;
            }

            public String getLiuxing() {
                return liuxing;
            }

            public void setLiuxing(String liuxing) {
                this.liuxing = liuxing;
            }
        }

        /**
         * One entry of BundleBean.param, made of four strings and one int; firstValue and
         * secondValue are text, so any numeric reading happens in the caller.
         */
        public static class ParamBean {

            private String blend;
            private String effect;
            private String firstValue;
            private String secondValue;
            /**
             * The only primitive field here; an entry whose inver was never set reads as 0 rather
             * than null, so a missing value cannot be told apart from an explicit 0.
             */
            private int inver;

            /**
             * The getters and setters are ordered differently from the fields, but each one still
             * reads or writes only its own field.
             */
            public String getFirstValue() {
                return firstValue;
            }

            public int getInver() {
                return inver;
            }

            public void setInver(int inver) {
                this.inver = inver;
            }

            public void setFirstValue(String firstValue) {
                this.firstValue = firstValue;
            }

            public String getSecondValue() {
                return secondValue;
            }

            public void setSecondValue(String secondValue) {
                this.secondValue = secondValue;
            }

            public String getBlend() {
                return blend;
            }

            public void setBlend(String blend) {
                this.blend = blend;
            }

            public String getEffect() {
                return effect;
            }

            public void setEffect(String effect) {
                this.effect = effect;
            }
        }
    }
}
