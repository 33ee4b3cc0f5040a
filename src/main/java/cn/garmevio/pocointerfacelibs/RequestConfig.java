/*
 * Supplies the app id, secret and host used by RequestHelper.
 */
package cn.garmevio.pocointerfacelibs;

public interface RequestConfig {
    String getAppId();

    String getSecret();

    String getHost();
}
