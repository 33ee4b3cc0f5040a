/*
 * Holds an app's id, name, channel and version, all set by the constructor and public to change
 * afterwards.
 */
package app.tracking.support;

public class AppInfo {
	public String appId;
    public String appName;
    public String channel;
    public String version;
    public AppInfo(String appId,String appName,String channel,String version){
        this.appId=appId;
        this.appName=appName;
        this.channel=channel;
        this.version=version;
    }
}
