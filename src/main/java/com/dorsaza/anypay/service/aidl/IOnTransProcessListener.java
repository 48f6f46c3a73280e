/*
 * Binder callback interface that pushes a transaction result string to a client. The client
 * subclasses Stub and registers it with the service, while the service side calls it through a
 * Proxy that parcels the string. Stub.onTransact unpacks the string and calls OnTransProcess.
 * asInterface returns the local object for a same-process binder and wraps any other binder in a
 * Proxy. Default does nothing.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnTransProcessListener extends IInterface
{
  public abstract void OnTransProcess(String result)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IOnTransProcessListener
  {
    private static final String DESCRIPTOR = "com.dorsaza.anypay.service.aidl.IOnTransProcessListener";
    /**
     * Proxy.OnTransProcess and Stub.onTransact must use this same code, or calls fall through to
     * Binder's default handling.
     */
    static final int TRANSACTION_OnTransProcess = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IOnTransProcessListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IOnTransProcessListener)))
        return (IOnTransProcessListener)localInterface;
      return new Proxy(binder);
    }

    public static IOnTransProcessListener getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }

    /**
     * Throws if a default is already set, even when impl is null. A non-null impl is stored and
     * gives true, and null gives false.
     */
    public static boolean setDefaultImpl(IOnTransProcessListener impl)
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
      // This case has no body and falls out of the switch to the shared handling below.
      case TRANSACTION_OnTransProcess:
      }
      data.enforceInterface(DESCRIPTOR);
      // writeString accepts null, so a null result sent by Proxy arrives here as null.
      OnTransProcess(data.readString());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IOnTransProcessListener
    {
      public static IOnTransProcessListener sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void OnTransProcess(String result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(result);
          // A false from transact means the remote did not handle the code, and only then is a
          // registered default impl called instead. Otherwise readException rethrows any exception
          // the remote side reported.
          if ((this.mRemote.transact(Stub.TRANSACTION_OnTransProcess, data, reply, 0)) || (IOnTransProcessListener.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          IOnTransProcessListener.Stub.getDefaultImpl().OnTransProcess(result);
          return;
        }
        finally
        {
          // Parcels are recycled on every path, including exceptions from transact or
          // readException.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
    }
  }

  public static class Default
    implements IOnTransProcessListener
  {
    public IBinder asBinder()
    {
      return null;
    }

    public void OnTransProcess(String result)
      throws RemoteException
    {
    }
  }
}
