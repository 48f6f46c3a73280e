/*
 * Defines a Binder callback interface that carries one int state. Stub is subclassed by the
 * receiving side and unpacks incoming transactions into onStateChange. Proxy wraps a remote
 * IBinder and packs each call into a Parcel, and Default is a no-op implementation. asInterface
 * decides which of these a client gets: the same-process object itself, or otherwise a Proxy. A
 * call reaches the receiver only when Proxy and Stub agree on DESCRIPTOR and the transaction code.
 */
package com.dorsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateStateListener extends IInterface
{
  public abstract void onStateChange(int state)
    throws RemoteException;

  public static abstract class Stub extends Binder implements UpdateStateListener
  {
    private static final String DESCRIPTOR = "com.dorsaza.UpdateStateListener";
    /**
     * Proxy.onStateChange sends this code and Stub.onTransact dispatches on it, so both sides must
     * see the same value.
     */
    static final int TRANSACTION_onStateChange = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static UpdateStateListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // queryLocalInterface returns the object registered by attachInterface only when the binder
      // lives in this process, so local callers skip parceling entirely.
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof UpdateStateListener)))
        return (UpdateStateListener)localInterface;
      return new Proxy(binder);
    }

    public static UpdateStateListener getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }

    /**
     * Throws whenever a default is already set, even for a null argument. Otherwise it stores a
     * non-null impl and returns true, or returns false for null and leaves the default unset.
     */
    public static boolean setDefaultImpl(UpdateStateListener impl)
    {
      if (Proxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null)
      {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        // interface descriptor query
        reply.writeString(DESCRIPTOR);
        return true;
      // This case has no body and falls out of the switch into the code below, which checks the
      // token, reads the int and writes an empty success reply.
      case TRANSACTION_onStateChange:
      }
      // enforceInterface throws SecurityException when the caller's interface token is not
      // DESCRIPTOR, so calls meant for another interface never reach onStateChange.
      data.enforceInterface(DESCRIPTOR);
      onStateChange(data.readInt());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements UpdateStateListener
    {
      public static UpdateStateListener sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public void onStateChange(int state)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(state);
          // transact returns false when the remote end did not handle the code. Only then, and
          // only if a default impl was set, is the call redirected locally. Otherwise
          // readException rethrows any exception the remote Stub wrote.
          if ((this.mRemote.transact(Stub.TRANSACTION_onStateChange, data, reply, 0)) || (UpdateStateListener.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          UpdateStateListener.Stub.getDefaultImpl().onStateChange(state);
          return;
        }
        finally
        {
          // Both pooled Parcels are returned on every path, including when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  public static class Default
    implements UpdateStateListener
  {
    public IBinder asBinder()
    {
      return null;
    }

    public void onStateChange(int state)
      throws RemoteException
    {
    }
  }
}
