/*
 * Callback Binder interface that reports the outcome of network operations as int codes, with the
 * scan outcome also carrying an optional Bundle. The client implements Stub and hands it to
 * NetWorkHandler calls. The service side receives it as a Proxy via Stub.asInterface, whose
 * methods marshal the arguments under a numeric code that Stub.onTransact unpacks and dispatches.
 * A one-time default implementation and the Default no-op class follow the same rules as in
 * NetWorkHandler.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetWorkListener extends IInterface {
  void onCloseResult(int result) throws RemoteException;

  void onOpenResult(int result) throws RemoteException;

  void onPingResult(int result) throws RemoteException;

  void onScanWifiResult(int result, Bundle bundle) throws RemoteException;

  public static abstract class Stub extends Binder implements NetWorkListener {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkListener";
    /**
     * This numbering is separate from NetWorkHandler's codes and covers only listener
     * transactions. Proxy and onTransact must agree on it.
     */
    static final int TRANSACTION_onCloseResult = 4;
    static final int TRANSACTION_onOpenResult = 1;
    static final int TRANSACTION_onPingResult = 2;
    static final int TRANSACTION_onScanWifiResult = 3;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * When the listener lives in the same process, the Stub itself is returned, so callbacks run
     * directly on the calling thread. Otherwise they go through a new Proxy.
     */
    public static NetWorkListener asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return iInterface != null && iInterface instanceof NetWorkListener
              ? (NetWorkListener) iInterface
              : new NetWorkListener.Stub.Proxy(iBinder);
    }

    public static NetWorkListener getDefaultImpl() {
      return NetWorkListener.Stub.Proxy.sDefaultImpl;
    }

    /**
     * This stores a value at most once, the same as NetWorkHandler's: a second store throws, and
     * null is refused with false.
     */
    public static boolean setDefaultImpl(NetWorkListener netWorkListener) {
      if (NetWorkListener.Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }

      if (netWorkListener != null) {
        NetWorkListener.Stub.Proxy.sDefaultImpl = netWorkListener;
        return true;
      }

      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    /**
     * Each known code first checks the interface token, then reads its arguments and replies with
     * an empty status. The descriptor query and unknown codes are handled as in NetWorkHandler.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != INTERFACE_TRANSACTION) {
        switch (code) {
          case TRANSACTION_onOpenResult:
            data.enforceInterface(DESCRIPTOR);
            int openResult = data.readInt();
            this.onOpenResult(openResult);
            reply.writeNoException();
            break;
          case TRANSACTION_onPingResult:
            data.enforceInterface(DESCRIPTOR);
            int pingResult = data.readInt();
            this.onPingResult(pingResult);
            reply.writeNoException();
            break;
          case TRANSACTION_onScanWifiResult:
            data.enforceInterface(DESCRIPTOR);
            int scanResult = data.readInt();
            Bundle bundle;
            // The order is result int, then a presence flag, then the Bundle. Example:
            // onScanWifiResult(0, null) sends 0 and then 0, so this branch yields a null bundle.
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            }

            this.onScanWifiResult(scanResult, bundle);
            reply.writeNoException();
            break;
          case TRANSACTION_onCloseResult:
            data.enforceInterface(DESCRIPTOR);
            int closeResult = data.readInt();
            this.onCloseResult(closeResult);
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

    private static class Proxy implements NetWorkListener {
      /**
       * This fallback is separate from NetWorkHandler's sDefaultImpl and is shared by all listener
       * Proxies.
       */
      public static NetWorkListener sDefaultImpl;
      private IBinder remote;

      Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public void onCloseResult(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(result);
          // Flags 0 makes the call block until the listener's onTransact has returned, so a slow
          // callback holds up the thread that reports the result.
          boolean transacted = this.remote.transact(Stub.TRANSACTION_onCloseResult, data, reply, 0);
          // If the remote side does not handle the code and a default is set, the callback goes
          // there. Otherwise readException rethrows whatever the listener reported.
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onCloseResult(result);
          } else {
            reply.readException();
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void onOpenResult(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(result);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_onOpenResult, data, reply, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onOpenResult(result);
          } else {
            reply.readException();
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void onPingResult(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(result);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_onPingResult, data, reply, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onPingResult(result);
          } else {
            reply.readException();
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void onScanWifiResult(int result, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(result);
          // 1 marks that a Bundle follows and 0 marks null, which matches the check in onTransact.
          if(bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          boolean transacted = this.remote.transact(Stub.TRANSACTION_onScanWifiResult, data, reply, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onScanWifiResult(result, bundle);
          } else {
            reply.readException();
          }
        } finally {
          // Both Parcels are recycled in finally, so they are released even when readException
          // throws.
          reply.recycle();
          data.recycle();
        }

      }
    }
  }

  /**
   * A do-nothing listener whose callbacks ignore their arguments. asBinder returns null, so it
   * cannot be sent across processes as a binder.
   */
  public static class Default implements NetWorkListener {
    public IBinder asBinder() {
      return null;
    }

    public void onCloseResult(int result) throws RemoteException {
    }

    public void onOpenResult(int result) throws RemoteException {
    }

    public void onPingResult(int result) throws RemoteException {
    }

    public void onScanWifiResult(int result, Bundle bundle) throws RemoteException {
    }
  }
}
