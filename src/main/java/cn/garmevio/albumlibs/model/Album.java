/*
 * Immutable, serializable description of one image album built from a MediaStore cursor row,
 * holding the bucket id, a cover image path, a display name and an item count. A fixed id marks
 * the pseudo album that stands for all images, and isAll tests for it.
 */
package cn.garmevio.albumlibs.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public final class Album implements Serializable {

	private static final long serialVersionUID = -6539750332985252463L;
	
	/**
	 * The string "-1" is the id of the all-images pseudo album; isAll matches any album whose id
	 * equals it, including one read from a cursor.
	 */
	public static final String ALBUM_ID_ALL = String.valueOf(-1);
	
	private final String mId;
	private final String mCoverPath;
	private final String mDisplayName;
	private final long mCount;
	
	public Album(String id, String coverPath, String displayName, long count) {
		// A null id is stored as the empty string, so getId never returns null.
		mId = id == null ? "" : id;
		mCoverPath = coverPath;
		mDisplayName = displayName;
		mCount = count;
	}
	
	/**
	 * The cursor must already be on a row and must expose the bucket id, data path, bucket display
	 * name and a column named exactly "count"; the row's data path becomes the cover path.
	 */
	public static Album valueOf(Cursor cursor) {
		return new Album(
			cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
			cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
			cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
			cursor.getLong(cursor.getColumnIndex("count")));
	}
	
	public String getId() {
		return mId;
	}
	
	public String getCoverPath() {
		return mCoverPath;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	public long getCount() {
		return mCount;
	}
	
	public boolean isAll() {
		return ALBUM_ID_ALL.equals(mId);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Album(")
			.append("id: ").append(mId)
			.append(", coverPath: ").append(mCoverPath)
			.append(", displayName: ").append(mDisplayName)
			.append(", count: ").append(mCount)
			.append(")").toString();
	}
}
