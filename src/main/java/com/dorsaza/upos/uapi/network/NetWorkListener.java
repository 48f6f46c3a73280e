package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback passed into the handler methods; the handler side reports result codes back through it.
 */
public interface NetWorkListener extends IInterface {
  void onCloseResult(int i) throws RemoteException;

  void onOpenResult(int i) throws RemoteException;

  void onPingResult(int i) throws RemoteException;

  void onScanWifiResult(int i, Bundle bundle) throws RemoteException;

  /**
   * Receives callbacks in the listener's process. Codes must match the ones Proxy sends; they do
   * not follow the order the methods are declared in.
   */
  public static abstract class Stub extends Binder implements NetWorkListener {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkListener";
    static final int TRANSACTION_onCloseResult = 4;
    static final int TRANSACTION_onOpenResult = 1;
    static final int TRANSACTION_onPingResult = 2;
    static final int TRANSACTION_onScanWifiResult = 3;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A same-process listener comes back as itself; otherwise a Proxy wraps the binder. Null in,
     * null out.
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
     * One-time setter: a second call throws even with null; null on the first call stores nothing
     * and returns false.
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
     * Each case reads fields in the order Proxy writes them, after the token check.
     */
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      if (i != INTERFACE_TRANSACTION) {
        switch (i) {
          case TRANSACTION_onOpenResult:
            parcel.enforceInterface(DESCRIPTOR);
            i = parcel.readInt();
            this.onOpenResult(i);
            parcel2.writeNoException();
            break;
          case TRANSACTION_onPingResult:
            parcel.enforceInterface(DESCRIPTOR);
            i = parcel.readInt();
            this.onPingResult(i);
            parcel2.writeNoException();
            break;
          case TRANSACTION_onScanWifiResult:
            parcel.enforceInterface(DESCRIPTOR);
            // The result code precedes the Bundle presence flag; swapping them on one side would
            // read the flag as the code.
            i = parcel.readInt();
            Bundle bundle;
            if (parcel.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else {
              bundle = null;
            }

            this.onScanWifiResult(i, bundle);
            parcel2.writeNoException();
            break;
          case TRANSACTION_onCloseResult:
            parcel.enforceInterface(DESCRIPTOR);
            i = parcel.readInt();
            this.onCloseResult(i);
            parcel2.writeNoException();
            break;
          default:
            // Unknown codes make the sender's transact return false.
            return super.onTransact(i, parcel, parcel2, i2);
        }

        return true;
      } else {
        parcel2.writeString(DESCRIPTOR);
        return true;
      }
    }

    /**
     * Used by the handler side to call into the listener's process. sDefaultImpl is static and
     * shared by every Proxy.
     */
    private static class Proxy implements NetWorkListener {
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

      public void onCloseResult(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeInt(i);
          // Flags 0: the caller blocks until the listener returns. If the listener did not handle
          // code 4, the default implementation receives the callback instead.
          boolean transacted = this.remote.transact(Stub.TRANSACTION_onCloseResult, obtain, obtain2, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onCloseResult(i);
          } else {
            // Rethrows an exception the listener reported.
            obtain2.readException();
          }
        } finally {
          // Both parcels are recycled on every path, including when readException throws.
          obtain2.recycle();
          obtain.recycle();
        }

      }

      public void onOpenResult(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeInt(i);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_onOpenResult, obtain, obtain2, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onOpenResult(i);
          } else {
            obtain2.readException();
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }

      }

      public void onPingResult(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeInt(i);
          boolean transacted = this.remote.transact(Stub.TRANSACTION_onPingResult, obtain, obtain2, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onPingResult(i);
          } else {
            obtain2.readException();
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }

      }

      public void onScanWifiResult(int i, Bundle bundle) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeInt(i);
          // Flag 1 precedes the Bundle; 0 alone stands for null.
          if(bundle != null) {
            obtain.writeInt(1);
            bundle.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }

          boolean transacted = this.remote.transact(Stub.TRANSACTION_onScanWifiResult, obtain, obtain2, 0);
          if(!transacted && NetWorkListener.Stub.getDefaultImpl() != null) {
            NetWorkListener.Stub.getDefaultImpl().onScanWifiResult(i, bundle);
          } else {
            obtain2.readException();
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }

      }
    }
  }

  /**
   * No-op listener that ignores every result; asBinder returns null.
   */
  public static class Default implements NetWorkListener {
    public IBinder asBinder() {
      return null;
    }

    public void onCloseResult(int i) throws RemoteException {
    }

    public void onOpenResult(int i) throws RemoteException {
    }

    public void onPingResult(int i) throws RemoteException {
    }

    public void onScanWifiResult(int i, Bundle bundle) throws RemoteException {
    }
  }
}
