/*
 * Binder interface for the payment service with callbacks. It offers doTrans, laid out on the wire
 * like PayHelper's but under its own descriptor, plus registerListener and unregisterListener,
 * which each send an IOnTransProcessListener as a strong binder. Proxy parcels each call under one
 * of three transaction codes, and Stub.onTransact dispatches on the code, checks the token and
 * calls the matching method. asInterface returns the same-process object or wraps a remote binder
 * in a Proxy. Default returns null and ignores listeners.
 */
package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PayHelperReCall extends IInterface
{
  public abstract String doTrans(String appName, String transId, String transData)
    throws RemoteException;

  public abstract void registerListener(IOnTransProcessListener listener)
    throws RemoteException;

  public abstract void unregisterListener(IOnTransProcessListener listener)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements PayHelperReCall
  {
    private static final String DESCRIPTOR = "com.dorsaza.anypay.service.aidl.PayHelperReCall";
    /**
     * Codes 1 to 3 must stay the same in Proxy and onTransact. Changing them breaks callers built
     * with the old values.
     */
    static final int TRANSACTION_doTrans = 1;
    static final int TRANSACTION_registerListener = 2;
    static final int TRANSACTION_unregisterListener = 3;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static PayHelperReCall asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof PayHelperReCall)))
        return (PayHelperReCall)localInterface;
      return new Proxy(binder);
    }

    public static PayHelperReCall getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }

    public static boolean setDefaultImpl(PayHelperReCall impl)
    {
      // Throws if a default is already set, even when impl is null. It stores a non-null impl and
      // returns true, or returns false for null.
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
      case TRANSACTION_doTrans:
        data.enforceInterface(DESCRIPTOR);
        // Arguments are read left to right in the order Proxy wrote them, and the result is
        // written after the no-exception marker.
        String result = doTrans(data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      case TRANSACTION_registerListener:
        data.enforceInterface(DESCRIPTOR);
        // asInterface wraps the client's binder in an IOnTransProcessListener, or returns null for
        // a null binder, so registerListener can receive null.
        registerListener(IOnTransProcessListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // This case has no body and falls out of the switch into the unregister handling below.
      case TRANSACTION_unregisterListener:
      }
      data.enforceInterface(DESCRIPTOR);
      // The listener is rebuilt from the binder in the same way as for registerListener before it
      // is passed to unregisterListener.
      unregisterListener(IOnTransProcessListener.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements PayHelperReCall
    {
      public static PayHelperReCall sDefaultImpl;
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
          // If the remote does not handle the code and a default impl exists, the default's result
          // is returned. Otherwise the reply's exception marker and result string are read.
          if ((this.mRemote.transact(Stub.TRANSACTION_doTrans, data, reply, 0)) || (PayHelperReCall.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return reply.readString();
          }
          return PayHelperReCall.Stub.getDefaultImpl().doTrans(appName, transId, transData);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public void registerListener(IOnTransProcessListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder, which the receiving Stub turns back into a
          // null listener.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          if ((this.mRemote.transact(Stub.TRANSACTION_registerListener, data, reply, 0)) || (PayHelperReCall.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          // After the call is delegated to the default impl, the method leaves through finally
          // with no reply read.
          PayHelperReCall.Stub.getDefaultImpl().registerListener(listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void unregisterListener(IOnTransProcessListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // When transact returns false and a default impl is set, the call goes to it. Otherwise
          // any remote exception is rethrown by readException.
          if ((this.mRemote.transact(Stub.TRANSACTION_unregisterListener, data, reply, 0)) || (PayHelperReCall.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          PayHelperReCall.Stub.getDefaultImpl().unregisterListener(listener);
        }
        finally
        {
          // Recycling happens on every path, including exceptions from transact or readException.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  public static class Default
    implements PayHelperReCall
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

    public void registerListener(IOnTransProcessListener listener)
      throws RemoteException
    {
    }

    public void unregisterListener(IOnTransProcessListener listener)
      throws RemoteException
    {
    }
  }
}
