package cn.garmevio.storagesystemlibs;

/**
 * One file transfer: the local path, the extension to store it under, where it ended up (the OSS
 * object url and the public url), who sends it and what the upload callback carries.
 */
public class TransferInfo
{
	public String path;
	public String fileExtension;
	public String url;
	public String ossUrl;
	public String userId;
	public String accessToken;
	public String extra;
	public boolean needCallback;
	public boolean resumable;
}
