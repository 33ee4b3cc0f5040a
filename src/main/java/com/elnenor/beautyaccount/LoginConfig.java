/*
 * Writes the login settings into static fields of LoginConstant, so every LoginConfig instance
 * changes the same global state and the last write wins. Settings can be changed one at a time
 * through the instance setters on a no-argument LoginConfig, or all at once through
 * Builder.build(). The version and debug setters also rebuild the request URL through
 * LoginConstant.setFullUrl.
 */
package com.elnenor.beautyaccount;

import android.content.Context;

public class LoginConfig {
    /**
     * APP的名称
     */
    public void setAppName(String appName) {
        LoginConstant.appName = appName;
    }

    /**
     * 应用上下文
     */
    public void setApplication(Context context) {
        LoginConstant.context = context;
    }

    /**
     * CS版本
     */
    public void setCSVersion(float csVersion) {
        LoginConstant.csVersion = csVersion;
    }

    /**
     * 设置是否是debug模式
     */
    public void setDebugModel(Boolean isDebug) {
        LoginConstant.isDebug = isDebug;
        // The URL is rebuilt from both current values once a version is set (setVersionName rebuilds
        // it too), so version and debug mode can be set in either order.
        if (LoginConstant.version != null) {
            LoginConstant.setFullUrl(LoginConstant.version, LoginConstant.isDebug);
        }

    }

    /**
     * 设置当前设备id
     */
    public void setDeviceId(String deviceId) {
        LoginConstant.deviceId = deviceId;
    }

    /**
     * 设置语言模式
     */
    public void setLanguageMode(int language) {
        LoginConstant.language = language;
    }

    /**
     * 设置是否输出log
     */
    public void setLogEnable(Boolean isEnable) {
        LoginConstant.isLogEnabled = isEnable;
    }

    /**
     * 设置版本号
     */
    public void setVersionName(String versionName) {
        // setFullUrl is called even when versionName is null.
        LoginConstant.version = versionName;
        LoginConstant.setFullUrl(LoginConstant.version, LoginConstant.isDebug);
    }

    public LoginConfig() {
    }
    /**
     * Overwrites every setting, including those never set on the builder: those become false, null
     * or 0. The URL is rebuilt even when versionName is null.
     */
    private LoginConfig(Builder builder){
        LoginConstant.isDebug = builder.isDebug;
        LoginConstant.appName  = builder.appName;
        LoginConstant.version = builder.versionName;
        // A CS version of exactly 0 can't be set through the builder; it keeps the previous value.
        if (builder.csVersion != 0) {
            LoginConstant.csVersion = builder.csVersion;
        }
        LoginConstant.setFullUrl(builder.versionName, LoginConstant.isDebug);

        // When the builder has no device id, a fixed literal is used instead.
        LoginConstant.deviceId = "abcd1234";
        if (builder.deviceId != null) {
            LoginConstant.deviceId = builder.deviceId;
        }
        LoginConstant.isLogEnabled = builder.isLogEnable;
        LoginConstant.language = builder.language;
        LoginConstant.context = builder.context;
    }

     public static class Builder{
        private boolean isDebug;
        private String appName;
        private String versionName;
        private float csVersion = 0;
        private String deviceId;
        private boolean isLogEnable;
        private String requestVersion;
        private int language = 0;
        private Context context;
        public Builder(){
        }


        /**
         * A null argument throws NullPointerException when it is unboxed into the primitive field;
         * setLogEnable behaves the same way.
         */
        public Builder setDebugModel(Boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

         public Builder setAppName(String appName) {
             this.appName = appName;
            return this;
         }

         public Builder setVersionName(String versionName) {
             this.versionName = versionName;
             return this;
         }

         public Builder setRequestVersion(String requestVersion) {
            this.requestVersion = requestVersion;
            return this;
         }

         public Builder setCSVersion(float csVersion) {
            this.csVersion = csVersion;
            return this;
         }
         public Builder setDeviceId(String deviceId) {
             this.deviceId = deviceId;
             return this;
         }
         public Builder setLogEnable(Boolean isLogEnable) {
             this.isLogEnable = isLogEnable;
             return this;
         }

        public Builder setApplication(Context context) {
            this.context = context;
            return this;
        }

         public Builder setLanguageMode(int language) {
            this.language = language;
            return this;
         }

        /**
         * Settings take effect here, during construction; the returned object carries no state of
         * its own.
         */
        public LoginConfig build(){
            return new LoginConfig(this);
        }
     }

}
