/*
 * Carries a TransferInfo plus an id across components as a Parcelable; the constructor that takes
 * a Parcel must read the fields in exactly the order writeToParcel writes them, or every later
 * field is read from the wrong slot.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A transfer handed to StorageService in an intent and sent back in its broadcasts: the transfer
 * plus the id that cancels it.
 */
public class ServiceStruct extends TransferInfo implements Parcelable
{
	public int id;

	public ServiceStruct()
	{
	}

	protected ServiceStruct(Parcel in)
	{
		id = in.readInt();
		path = in.readString();
		fileExtension = in.readString();
		url = in.readString();
		ossUrl = in.readString();
		userId = in.readString();
		accessToken = in.readString();
		extra = in.readString();
		// Booleans travel as ints, 1 for true and 0 for false.
		needCallback = in.readInt() == 1;
		resumable = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(path);
		dest.writeString(fileExtension);
		dest.writeString(url);
		dest.writeString(ossUrl);
		dest.writeString(userId);
		dest.writeString(accessToken);
		dest.writeString(extra);
		dest.writeInt(needCallback ? 1 : 0);
		dest.writeInt(resumable ? 1 : 0);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Android rebuilds the object through this field when unparcelling it from an intent or
	 * broadcast.
	 */
	public static final Creator<ServiceStruct> CREATOR = new Creator<ServiceStruct>()
	{
		@Override
		public ServiceStruct createFromParcel(Parcel in)
		{
			return new ServiceStruct(in);
		}

		@Override
		public ServiceStruct[] newArray(int size)
		{
			return new ServiceStruct[size];
		}
	};
}
