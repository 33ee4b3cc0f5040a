/*
 * Binder interface of the compression service: startCompress runs one job by id and path and
 * reports to its callback, and setCallback sets a callback. Stub is a local Binder whose asBinder
 * returns itself.
 */
package com.elnenor.socialitylib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The video compression service's interface (in-process binder; the AIDL file's Java form). */
public interface IVideoCompService extends IInterface {
    void startCompress(long id, String videoPath, ICompressCallback callback) throws RemoteException;

    void setCallback(ICompressCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCompService {
        @Override
        public IBinder asBinder() { return this; }

        /**
         * asInterface casts the binder directly, so it works only for a Stub in the same process.
         * A binder from another process throws ClassCastException.
         */
        public static IVideoCompService asInterface(IBinder binder) { return (IVideoCompService) binder; }
    }
}
