package my.Share;

/** One photo album of a platform account: its id, name, picture count and privacy type. */
public class Album
{
	private String albumid, name, picnum, type;

	public String getAlbumid() { return albumid; }
	public void setAlbumid(String albumid) { this.albumid = albumid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPicnum() { return picnum; }
	public void setPicnum(String picnum) { this.picnum = picnum; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
