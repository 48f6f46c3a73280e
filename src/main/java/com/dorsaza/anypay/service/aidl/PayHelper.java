/*
 * Binder interface with one synchronous call, doTrans, which sends three strings and returns one.
 * Proxy writes the token and the arguments in order, Stub.onTransact reads them back in that
 * order, and the reply carries an exception marker followed by the result string. asInterface
 * gives same-process callers the Stub object directly and others a Proxy. Default returns null.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PayHelper extends IInterface
{
  public abstract String doTrans(String appName, String transId, String transData)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements PayHelper
  {
    private static final String DESCRIPTOR = "com.dorsaza.anypay.service.aidl.PayHelper";
    /**
     * Proxy and onTransact must both use this code for doTrans calls to be dispatched.
     */
    static final int TRANSACTION_doTrans = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static PayHelper asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof PayHelper)))
        return (PayHelper)localInterface;
      return new Proxy(binder);
    }

    public static PayHelper getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }

    /**
     * Throws if a default is already set, even when impl is null. A non-null impl is stored and
     * returns true, and null returns false.
     */
    public static boolean setDefaultImpl(PayHelper impl)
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
      // This case has no body and falls out of the switch into the doTrans handling below.
      case TRANSACTION_doTrans:
      }
      data.enforceInterface(DESCRIPTOR);
      // Java evaluates the arguments left to right, so the three reads match the order appName,
      // transId, transData that Proxy wrote.
      String result = doTrans(data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      // The result follows the no-exception marker, and Proxy reads them in the same order with
      // readException then readString.
      reply.writeString(result);
      return true;
    }

    private static class Proxy
      implements PayHelper
    {
      public static PayHelper sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String doTrans(String appName, String transId, String transData)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appName);
          data.writeString(transId);
          data.writeString(transData);
          // If transact reports the code unhandled and a default impl exists, that impl's result
          // is returned instead of reading the reply.
          if ((this.mRemote.transact(Stub.TRANSACTION_doTrans, data, reply, 0)) || (PayHelper.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return reply.readString();
          }
          return PayHelper.Stub.getDefaultImpl().doTrans(appName, transId, transData);
        }
        finally
        {
          // Both Parcels go back to the pool even when transact or readException throws.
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
    implements PayHelper
  {
    public IBinder asBinder()
    {
      return null;
    }

    public String doTrans(String appName, String transId, String transData)
      throws RemoteException
    {
      return null;
    }
  }
}
