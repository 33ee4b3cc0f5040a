/*
 * Callbacks a loadable resource implements around its download: path setup, data building,
 * completion, save folder.
 */
package cn.garmevio.resource;

public interface Resource
{
	void OnBuildData(DownloadManager2.DownloadTask task);
	String GetSaveParentPath();   //指向资源父文件夹
	void OnDownloadComplete(DownloadManager2.DownloadTask task, boolean success);

	void OnBuildPath(DownloadManager2.DownloadTask task);
}
