package cn.garmevio.storage;

/**
 * A picture of the cloud album's upload list: its id, its local path and, once uploaded, its url.
 */
public class UploadInfo
{
	public int m_id;
	public String m_path;
	public String m_url;
}
