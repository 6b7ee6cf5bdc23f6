// Stand-in for the Play services binder proxy base (zzb): builds request parcels and sends them to a binder that answers each call.
package com.google.android.gms.internal.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    public final IBinder c;

    public final String d_2;

    public BinderProxy(IBinder remote, String descriptor) {
        this.c = remote;
        this.d_2 = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return c;
    }

    public Parcel t() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(d_2);
        return parcel;
    }

    public Parcel r0() {
        return t();
    }

    public void D(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            c.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public void t0(Parcel data, int code) throws RemoteException {
        D(data, code);
    }

    public static final class RecordingBinder extends Binder {

        public RecordingBinder(String descriptor) {
            super(descriptor);
        }

        @Override
        protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Answers every transaction code with an empty success reply, unlike a real service
            // binder, which runs the requested call.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
