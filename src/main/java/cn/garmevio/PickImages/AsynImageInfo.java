/*
 * Holds one image request's file id, URL, width and height as strings. AsyncImageQueue matches
 * entries by URL, and the loader reads the URL and the file id.
 */
package cn.garmevio.PickImages;

public class AsynImageInfo
{
	private String mImgFileId = "";
	private String mImgUrl = "";
	private String mImgWidth = "";
	private String mImgHeight = "";
	
	public AsynImageInfo()
	{
		super();
	}
	
	/**
	 * Leaves the file id, width and height null rather than the empty strings the no-argument form
	 * keeps, so readers must allow for both.
	 */
	public AsynImageInfo(String mImgUrl) 
	{
		super();
		this.mImgUrl = mImgUrl;
		mImgHeight = null;
		mImgWidth = null;
		mImgFileId = null;
	}
	
	public AsynImageInfo( String mImgFileId,String mImgUrl, String mImgWidth, String mImgHeight) 
	{
		super();
		this.mImgFileId = mImgFileId;
		this.mImgUrl = mImgUrl;
		this.mImgWidth = mImgWidth;
		this.mImgHeight = mImgHeight;
	}

	public String getImgFileId() {
		return mImgFileId;
	}

	public void setImgFileId(String mImgFileId) {
		this.mImgFileId = mImgFileId;
	}

	public String getImgUrl() {
		return mImgUrl;
	}
	
	public void setImgUrl(String mImgUrl) 
	{
		this.mImgUrl = mImgUrl;
	}
	
	public String getImgWidth() {
		return mImgWidth;
	}

	public void setImgWidth(String mImgWidth) 
	{
		this.mImgWidth = mImgWidth;
	}
	
	public String getImgHeight() {
		return mImgHeight;
	}
	
	public void setImgHeight(String mImgHeight) 
	{
		this.mImgHeight = mImgHeight;
	}

	
}
