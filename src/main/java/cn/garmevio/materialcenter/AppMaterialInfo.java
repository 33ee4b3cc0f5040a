/*
 * Holds one material's ID, its unlock method string and whether it must be unlocked. Every
 * constructor and setter keeps the deprecated unlocked flag as the inverse of need-unlock, and its
 * getter works out the answer from need-unlock rather than reading its own field.
 */
package cn.garmevio.materialcenter;

public class AppMaterialInfo {
	//素材ID
	private String id;

	//解锁方式
	//微信朋友圈: share_weixin
	//微博: share_weibo
	//QQ空间: share_qzone
	//app市场: 5star
	//免解锁: free
	private String unlockType;

	private boolean isNeedUnlock = false;

	@Deprecated
	private boolean isUnlocked = true;

	public AppMaterialInfo() {

	}
	public AppMaterialInfo(String id) {
		this.id = id;
		this.isNeedUnlock = false;
		this.isUnlocked = true;
	}
	public AppMaterialInfo(String id, boolean isNeedUnlock, String unlockType) {
		this.id = id;
		this.isNeedUnlock = isNeedUnlock;
		this.isUnlocked = !isNeedUnlock;
		this.unlockType = unlockType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnlockType() {
		return unlockType;
	}

	public void setUnlockType(String unlockType) {
		this.unlockType = unlockType;
	}

	public boolean isNeedUnlock() {
		return isNeedUnlock;
	}

	public void setNeedUnlock(boolean needUnlock) {
		isNeedUnlock = needUnlock;
		isUnlocked = !needUnlock;
	}

	/**
	 * Reads !isNeedUnlock, so the result follows whichever of setUnlocked or setNeedUnlock ran
	 * last.
	 */
	@Deprecated
	public boolean isUnlocked() {
		return !isNeedUnlock;
	}

	@Deprecated
	public void setUnlocked(boolean unlocked) {
		isUnlocked = unlocked;
		isNeedUnlock = !unlocked;
	}
}
