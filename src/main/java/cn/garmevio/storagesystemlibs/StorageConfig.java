/*
 * Supplies upload tokens by stage, plus the callback URL and body that AliyunStorage attaches to
 * requests.
 */
package cn.garmevio.storagesystemlibs;

import cn.garmevio.pocointerfacelibs.RequestConfig;

public interface StorageConfig extends RequestConfig
{

    public UploadToken requestToken(TransferInfo info, int stage);

    public String getCallbackType();

    public String getCallbackUrl();

    public String buildCallbackBody(CallbackParams params);
}
