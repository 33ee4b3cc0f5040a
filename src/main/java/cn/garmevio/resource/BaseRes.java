package cn.garmevio.resource;

/**
 * A downloadable resource with an id, a resource type, a save type and a thumbnail.
 */
public abstract class BaseRes implements Resource
{
	public int m_id;
	public int m_resType;
	public int m_type;
	public Object m_thumb;
	public String url_thumb;

	public BaseRes(int type)
	{
		m_type = type;
	}

	@Override
	public void OnBuildData(DownloadManager2.DownloadTask task)
	{
		// The first file of a task is the thumbnail (url_thumb); subclasses with more files read the rest.
		if(task != null && task.targetPaths != null && task.targetPaths.length > 0)
		{
			m_thumb = task.targetPaths[0];
		}
	}
}
