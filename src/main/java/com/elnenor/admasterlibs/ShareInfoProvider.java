/*
 * Contract through which the host app supplies ids, server addresses, keys, version, channel, user
 * and agent strings; ShareUploader reads getDefaultId and getSecretKey here, plus getHost,
 * getSecret and getAppId inherited from RequestConfig.
 */
package com.elnenor.admasterlibs;

import android.content.Context;

import cn.garmevio.pocointerfacelibs.RequestConfig;

public interface ShareInfoProvider extends RequestConfig
{
	String getAppName();

	String getDefaultId(Context context);

	String getDeviceId(Context context);

	String getServerUrl(Context context);

	String getAppKey(Context context);

	String getSecretKey(Context context);

	String getVersionName(Context context);

	String getFallbackAppId();

	String getRequestUrl(Context context);

	String getImei();

	String getUserAgent(Context context);

	String getUserId(Context context);

	String getChannel(Context context);
}
