/*
 * Keeps one process-wide configuration for calls to the material center API. The debug flag picks
 * which base endpoint is used, and the debug-data flag is turned into an indicator string that
 * request code sends as "is_beta". The four name and version strings identify the calling app. A
 * Builder collects the values, and checkField validates them or fills in defaults. build then
 * copies every field into the lazily created singleton, so the Builder must run before requests
 * rely on these values.
 */
package cn.garmevio.materialcenter.api;

import android.text.TextUtils;

/**
 * 调用素材中心的API前，必须对此进行一些参数的配置
 */
public final class MaterialCenterApiConfiguration {

    public final static String APP_NAME = "material_platform_android";    //调用者的项目名称，  2.0理论上应该设置为素材中心的项目名称

    private final static String BASE_END_POINT = "http://open.materialcenter.example/"; //API的基础路径
    private final static String BASE_END_POINT_4_DEBUG = "http://tw.materialcenter.example/"; //API的基础路径

    /**
     * volatile makes a thread that reads a non-null INSTANCE in the unlocked check see a fully
     * constructed object, not one still being built.
     */
    private static volatile MaterialCenterApiConfiguration INSTANCE = null;

    /**
     * 是否接口调试，默认是
     */
    private boolean isDebug = true;

    /**
     * 是否使用调试数据，默认是
     */
    private boolean isDebugData = true;

    /**
     * 素材中心的版本号
     */
    private String mMaterialCenterAppVer;

    /**
     * 调用素材中心项目的项目名称
     */
    private String mAppName4ComeFrom;

    /**
     * 调用素材中心项目的版本号
     */
    private String mAppVer4ComeFrom;

    /**
     * 调用素材中心项目的名称，  2.0理论上应该设置为素材中心的项目名称
     */
    private String mPrjName4ComeFrom;

    /**
     * 单例模式
     * @return
     */
    public static MaterialCenterApiConfiguration getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (MaterialCenterApiConfiguration.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MaterialCenterApiConfiguration();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The constructor is private, so getInstance is the only way to get the object.
     */
    private MaterialCenterApiConfiguration() {
    }

    public String getBaseEndPoint() {
        // Because isDebug starts as true, the debug host is returned until build() or
        // setDebug(false) changes it.
        return isDebug ? BASE_END_POINT_4_DEBUG : BASE_END_POINT;
    }

    public String getDebugDataInd() {
        // true gives "1" and false gives "2". Adding "" turns the int into a String for use as a
        // request parameter value.
        return (isDebugData ? 1 : 2) +"";
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isDebugData() {
        return isDebugData;
    }

    public void setDebugData(boolean debugData) {
        isDebugData = debugData;
    }

    public String getMaterialCenterAppVer() {
        return mMaterialCenterAppVer;
    }

    public void setMaterialCenterAppVer(String materialCenterAppVer) {
        mMaterialCenterAppVer = materialCenterAppVer;
    }

    public String getAppName4ComeFrom() {
        return mAppName4ComeFrom;
    }

    public void setAppName4ComeFrom(String appName4ComeFrom) {
        mAppName4ComeFrom = appName4ComeFrom;
    }

    public String getAppVer4ComeFrom() {
        return mAppVer4ComeFrom;
    }

    public void setAppVer4ComeFrom(String appVer4ComeFrom) {
        mAppVer4ComeFrom = appVer4ComeFrom;
    }

    public String getPrjName4ComeFrom() {
        return mPrjName4ComeFrom;
    }

    public void setPrjName4ComeFrom(String prjName4ComeFrom) {
        mPrjName4ComeFrom = prjName4ComeFrom;
    }

    /**
     * The Builder's fields start at Java defaults, false and null. Unlike the singleton's own
     * initial true, a build() that never calls setDebug or setDebugData therefore sets both flags
     * to false.
     */
    public static class Builder {
        private boolean isDebug;
        private boolean isDebugData;
        private String materialCenterAppVer;
        private String appName4ComeFrom;
        private String appVer4ComeFrom;
        private String prjName4ComeFrom;

        /**
         * 默认false。是否接口调试
         * @param isDebug
         * @return
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 默认false。是否使用调试数据
         * @param debugData
         * @return
         */
        public Builder setDebugData(boolean debugData) {
            isDebugData = debugData;
            return this;
        }

        /**
         * 素材中心的版本号
         * @param materialCenterAppVer
         * @return
         */
        public Builder setMaterialCenterAppVer(String materialCenterAppVer) {
            this.materialCenterAppVer = materialCenterAppVer;
            return this;
        }

        /**
         * 调用素材中心项目的项目名称，不能为空
         * @param appName4ComeFrom
         * @return
         */
        public Builder setAppName4ComeFrom(String appName4ComeFrom) {
            this.appName4ComeFrom = appName4ComeFrom;
            return this;
        }

        /**
         * 调用素材中心项目的版本号
         * @param appVer4ComeFrom
         * @return
         */
        public Builder setAppVer4ComeFrom(String appVer4ComeFrom) {
            this.appVer4ComeFrom = appVer4ComeFrom;
            return this;
        }

        /**
         * 调用素材中心项目的名称，  2.0理论上应该设置为素材中心的项目名称
         * @param prjName4ComeFrom
         * @return
         */
        public Builder setPrjName4ComeFrom(String prjName4ComeFrom) {
            this.prjName4ComeFrom = prjName4ComeFrom;
            return this;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike. An empty version is replaced in the builder
         * with "2.0.0". The three required strings are checked in order (app name, app version,
         * project name), and a RuntimeException names the first one that is missing.
         */
        public void checkField() {
            // 素材中心的版本号，不是必须字段
            if(TextUtils.isEmpty(materialCenterAppVer)) {
                materialCenterAppVer = "2.0.0";
            }
            //  调用素材中心项目的项目名称，  必须字段
            if(TextUtils.isEmpty(appName4ComeFrom)) {
                throw new RuntimeException("AppName4ComeFrom " + " can't be empty or null.");
            }
            //   调用素材中心项目的版本号， 必须字段
            if(TextUtils.isEmpty(appVer4ComeFrom)) {
                throw new RuntimeException("AppVer4ComeFrom " + " can't be empty or null.");
            }
            //  调用素材中心项目的名称， 必须字段
            if(TextUtils.isEmpty(prjName4ComeFrom)) {
                throw new RuntimeException("ProjectName4ComeFrom" + " can't be empty or null.");
            }
        }

        /**
         * Validation runs before anything is written, so a failing check leaves the singleton
         * untouched. On success all six fields are overwritten, including flags not set on this
         * builder.
         */
        public void build() {

            checkField();

            MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
            configuration.setDebug(isDebug);
            configuration.setDebugData(isDebugData);
            configuration.setMaterialCenterAppVer(materialCenterAppVer);
            configuration.setAppName4ComeFrom(appName4ComeFrom);
            configuration.setAppVer4ComeFrom(appVer4ComeFrom);
            configuration.setPrjName4ComeFrom(prjName4ComeFrom);

        }
    }
}
