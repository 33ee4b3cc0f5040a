package cn.garmevio.storagesystemlibs;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

/**
 * Builds the OSS client for the Shenzhen endpoint that the upload urls name.
 */
public class OssClientFactory
{
	public static final String ENDPOINT = "http://oss-cn-shenzhen.aliyuncs.com";

	public static OSSClient createClient(Context context, OSSCredentialProvider provider)
	{
		ClientConfiguration conf = new ClientConfiguration();
		conf.setMaxErrorRetry(2);
		// Names resolve through the system resolver (and its hosts file), not the SDK's DNS server.
		conf.setHttpDnsEnable(false);
		return new OSSClient(context.getApplicationContext(), ENDPOINT, provider, conf);
	}
}
