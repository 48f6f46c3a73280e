/*
 * Defines a Binder interface for network control: opening and closing a connection of an integer
 * type, pinging a host, scanning Wi-Fi and applying a config Bundle, with a NetWorkListener passed
 * along for callbacks. Stub.asInterface hands back the service object directly when it is in the
 * same process, or otherwise wraps the IBinder in Proxy. Proxy writes each call's arguments into a
 * Parcel under a numeric code, and Stub.onTransact reads them back in the same order and calls the
 * implementation. A process-wide fallback set through setDefaultImpl is tried when the remote side
 * does not handle a code.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetWorkHandler extends IInterface {
  boolean close(int type, NetWorkListener netWorkListener) throws RemoteException;

  boolean open(int type, NetWorkListener netWorkListener) throws RemoteException;

  void ping(String host, int count, NetWorkListener netWorkListener) throws RemoteException;

  void scanWifi(NetWorkListener netWorkListener) throws RemoteException;

  int setNetworkConfig(Bundle bundle) throws RemoteException;

  /**
   * Service-side base: a subclass supplies the five methods, and onTransact turns incoming Parcels
   * into calls on them.
   */
  public static abstract class Stub extends Binder implements NetWorkHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkHandler";
    /**
     * These codes are the wire contract between Proxy and onTransact, and each side must use the
     * same number for a method. Renumbering only one side would route a call to the wrong method
     * and make it read the wrong arguments.
     */
    static final int TRANSACTION_close = 3;
    static final int TRANSACTION_ping = 4;
    static final int TRANSACTION_open = 2;
    static final int TRANSACTION_scanWifi = 5;
    static final int TRANSACTION_setNetworkConfig = 1;

    /**
     * attachInterface makes queryLocalInterface(DESCRIPTOR) return this object, which is how
     * asInterface can skip the Proxy for callers in the same process.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null. A local object of this type is returned as it is, so its calls
     * are plain method calls with no Parcels. Any other binder gets a new Proxy on each call.
     */
    public static NetWorkHandler asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return iInterface != null && iInterface instanceof NetWorkHandler
              ? (NetWorkHandler) iInterface
              : new NetWorkHandler.Stub.Proxy(iBinder);
    }

    public static NetWorkHandler getDefaultImpl() {
      return NetWorkHandler.Stub.Proxy.sDefaultImpl;
    }

    /**
     * Works once per process: after a non-null value is stored, a second call throws
     * IllegalStateException. Passing null stores nothing and returns false, so a later call can
     * still set a value.
     */
    public static boolean setDefaultImpl(NetWorkHandler netWorkHandler) {
      if (NetWorkHandler.Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }

      if (netWorkHandler != null) {
        NetWorkHandler.Stub.Proxy.sDefaultImpl = netWorkHandler;
        return true;
      }

      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    /**
     * INTERFACE_TRANSACTION is answered with the descriptor string. For the five known codes,
     * enforceInterface first checks the interface token that Proxy wrote, and then the arguments
     * are read in Proxy's order. Any other code is passed to Binder's own handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != INTERFACE_TRANSACTION) {
        NetWorkListener netWorkListener = null;
        Bundle bundle = null;
        switch (code) {
          case TRANSACTION_setNetworkConfig:
            data.enforceInterface(DESCRIPTOR);
            // A leading int tells whether a Bundle follows. A value of 0 means the caller passed
            // null, and the implementation then receives null.
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            }

            int result = this.setNetworkConfig(bundle);
            // The status has to be written before the result, because Proxy calls readException
            // before readInt.
            reply.writeNoException();
            reply.writeInt(result);
            break;
          case TRANSACTION_open:
            data.enforceInterface(DESCRIPTOR);
            int openType = data.readInt();
            // If the caller sent no listener, the binder read here is null and asInterface turns
            // it into a null listener.
            netWorkListener = NetWorkListener.Stub.asInterface(data.readStrongBinder());
            boolean open = this.open(openType, netWorkListener);
            reply.writeNoException();
            // The boolean travels as 1 or 0, and Proxy reads any nonzero value as true.
            reply.writeInt(open ? 1 : 0);
            break;
          case TRANSACTION_close:
            data.enforceInterface(DESCRIPTOR);
            int closeType = data.readInt();
            netWorkListener = NetWorkListener.Stub.asInterface(data.readStrongBinder());
            boolean close = this.close(closeType, netWorkListener);
            reply.writeNoException();
            reply.writeInt(close ? 1 : 0);
            break;
          case TRANSACTION_ping:
            data.enforceInterface(DESCRIPTOR);
            String host = data.readString();
            int count = data.readInt();
            netWorkListener = NetWorkListener.Stub.asInterface(data.readStrongBinder());
            this.ping(host, count, netWorkListener);
            // ping and scanWifi write only the status into reply and no value.
            reply.writeNoException();
            break;
          case TRANSACTION_scanWifi:
            data.enforceInterface(DESCRIPTOR);
            netWorkListener = NetWorkListener.Stub.asInterface(data.readStrongBinder());
            this.scanWifi(netWorkListener);
            reply.writeNoException();
            break;
          default:
            return super.onTransact(code, data, reply, flags);
        }

        return true;
      } else {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }

    private static class Proxy implements NetWorkHandler {
      /**
       * Shared by every Proxy of this interface. It is read through Stub.getDefaultImpl and
       * written only by Stub.setDefaultImpl.
       */
      public static NetWorkHandler sDefaultImpl;
      private IBinder remote;

      Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public boolean close(int type, NetWorkListener netWorkListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          boolean result = false;
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(type);
          IBinder asBinder;
          // The listener is sent as its binder so that the service can call back into this
          // process. A null listener is sent as a null binder.
          if (netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          } else {
            asBinder = null;
          }

          data.writeStrongBinder(asBinder);
          // Flags 0 makes the call synchronous, so it waits until the service has written its
          // reply.
          boolean transacted = this.remote.transact(Stub.TRANSACTION_close, data, reply, 0);
          // transact returns false when the remote side does not handle the code, and the call
          // then goes to the default implementation if one is set. Otherwise readException
          // rethrows any exception the service reported, and then the int result is read. For
          // example, a reply of 1 gives true and 0 gives false.
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            return NetWorkHandler.Stub.getDefaultImpl().close(type, netWorkListener);
          } else {
            reply.readException();
            if (reply.readInt() != 0) {
              result = true;
            }

            return result;
          }
        } finally {
          // Both Parcels are recycled on every path, including the early return to the default
          // implementation and a thrown exception.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public boolean open(int type, NetWorkListener netWorkListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          boolean result = false;
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(type);
          IBinder asBinder = null;
          if (netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          }

          data.writeStrongBinder(asBinder);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_open, data, reply, 0);
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            return NetWorkHandler.Stub.getDefaultImpl().open(type, netWorkListener);
          } else {
            reply.readException();
            if (reply.readInt() != 0) {
              result = true;
            }

            return result;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void ping(String host, int count, NetWorkListener netWorkListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(host);
          data.writeInt(count);
          IBinder asBinder;
          if(netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          } else {
            asBinder = null;
          }

          data.writeStrongBinder(asBinder);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_ping, data, reply, 0);
          // With no return value, falling back to the default implementation only repeats the call
          // and does not read reply.
          if(!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            NetWorkHandler.Stub.getDefaultImpl().ping(host, count, netWorkListener);
          } else {
            reply.readException();
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void scanWifi(NetWorkListener netWorkListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          IBinder asBinder;
          if (netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          } else {
            asBinder = null;
          }

          data.writeStrongBinder(asBinder);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_scanWifi, data, reply, 0);
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            NetWorkHandler.Stub.getDefaultImpl().scanWifi(netWorkListener);
          } else {
            reply.readException();
          }

        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public int setNetworkConfig(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Example: with a null bundle, only the token and an int 0 are written, so onTransact
          // reads 0 and passes null.
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          boolean transacted = this.remote.transact(Stub.TRANSACTION_setNetworkConfig, data, reply, 0);
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            return NetWorkHandler.Stub.getDefaultImpl().setNetworkConfig(bundle);
          } else {
            reply.readException();
            // The int is returned exactly as the service wrote it, with no check of its range.
            return reply.readInt();
          }
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * A do-nothing implementation: open and close return false, setNetworkConfig returns 0, and ping
   * and scanWifi do nothing. asBinder returns null, so it has no Binder behind it.
   */
  public static class Default implements NetWorkHandler {
    public IBinder asBinder() {
      return null;
    }

    public boolean close(int type, NetWorkListener netWorkListener) throws RemoteException {
      return false;
    }

    public boolean open(int type, NetWorkListener netWorkListener) throws RemoteException {
      return false;
    }

    public void ping(String host, int count, NetWorkListener netWorkListener) throws RemoteException {
    }

    public void scanWifi(NetWorkListener netWorkListener) throws RemoteException {
    }

    public int setNetworkConfig(Bundle bundle) throws RemoteException {
      return 0;
    }
  }
}
