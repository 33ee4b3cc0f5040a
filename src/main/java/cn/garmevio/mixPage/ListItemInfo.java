package cn.garmevio.mixPage;

/** One row of the picture list: its kind (0..4), the picture file and the left/right check marks. */
public class ListItemInfo
{
	private int type;
	private String filePath;
	private boolean leftCheck, rightCheck;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public boolean isLeftCheck() { return leftCheck; }
	public boolean isRightCheck() { return rightCheck; }
	public void setCheck(boolean left, boolean right) { leftCheck = left; rightCheck = right; }
}
