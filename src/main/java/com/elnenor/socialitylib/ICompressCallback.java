package com.elnenor.socialitylib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Results of the video compression service: code 1 success, 0 failure; progress of the running job. */
public interface ICompressCallback extends IInterface {
    void onResult(long id, int code, String path, boolean needSoftComp) throws RemoteException;

    void onProgress(long id, int progress, int maxProgress) throws RemoteException;

    abstract class Stub extends Binder implements ICompressCallback {
        @Override
        public IBinder asBinder() { return this; }
    }
}
