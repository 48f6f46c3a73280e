package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Network service contract. Each method crosses a Binder boundary, so a call can throw
 * RemoteException when the remote process dies.
 */
public interface NetWorkHandler extends IInterface {
  boolean close(int i, NetWorkListener netWorkListener) throws RemoteException;

  boolean open(int i, NetWorkListener netWorkListener) throws RemoteException;

  void ping(String str, int i, NetWorkListener netWorkListener) throws RemoteException;

  void scanWifi(NetWorkListener netWorkListener) throws RemoteException;

  int setNetworkConfig(Bundle bundle) throws RemoteException;

  /**
   * Receives calls on the service side. These codes are the wire contract shared with Proxy;
   * renumbering one side alone routes calls to the wrong method.
   */
  public static abstract class Stub extends Binder implements NetWorkHandler {
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkHandler";
    static final int TRANSACTION_close = 3;
    static final int TRANSACTION_ping = 4;
    static final int TRANSACTION_open = 2;
    static final int TRANSACTION_scanWifi = 5;
    static final int TRANSACTION_setNetworkConfig = 1;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * In the same process the local object is returned directly and nothing is parceled; across
     * processes a Proxy wraps the binder. A null binder gives null.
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
     * Can be set only once: any call after a successful set throws, even with null. A null
     * argument on the first call stores nothing and returns false.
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
     * Each case reads fields in exactly the order Proxy writes them, after the interface token
     * check rejects a sender using another descriptor.
     */
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      // 1598968902 is the binder INTERFACE_TRANSACTION code
      if (i != 1598968902) {
        NetWorkListener netWorkListener = null;
        Bundle bundle = null;
        switch (i) {
          case 1:
            parcel.enforceInterface(DESCRIPTOR);
            // The leading int is a presence flag; 0 means the caller passed a null Bundle.
            if (parcel.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(parcel);
            }

            // writeNoException must come before the result, because Proxy calls readException
            // before readInt.
            i = this.setNetworkConfig(bundle);
            parcel2.writeNoException();
            parcel2.writeInt(i);
            break;
          case 2:
            parcel.enforceInterface(DESCRIPTOR);
            i = parcel.readInt();
            // A null binder yields a null listener, so implementations must accept a null
            // listener.
            netWorkListener = NetWorkListener.Stub.asInterface(parcel.readStrongBinder());
            boolean open = this.open(i, netWorkListener);
            parcel2.writeNoException();
            // Booleans travel as ints: 1 for true, 0 for false.
            i = 0;
            if (open) {
              i = 1;
            }

            parcel2.writeInt(i);
            break;
          case 3:
            parcel.enforceInterface(DESCRIPTOR);
            i = parcel.readInt();
            netWorkListener = NetWorkListener.Stub.asInterface(parcel.readStrongBinder());
            boolean close = this.close(i, netWorkListener);
            parcel2.writeNoException();
            i = 0;
            if (close) {
              i = 1;
            }

            parcel2.writeInt(i);
            break;
          case 4:
            parcel.enforceInterface(DESCRIPTOR);
            String string = parcel.readString();
            i = parcel.readInt();
            netWorkListener = NetWorkListener.Stub.asInterface(parcel.readStrongBinder());
            this.ping(string, i, netWorkListener);
            parcel2.writeNoException();
            break;
          case 5:
            parcel.enforceInterface(DESCRIPTOR);
            netWorkListener = NetWorkListener.Stub.asInterface(parcel.readStrongBinder());
            this.scanWifi(netWorkListener);
            parcel2.writeNoException();
            break;
          // Unknown codes make the caller's transact return false, which lets Proxy fall back to
          // the default implementation if one is set.
          default:
            return super.onTransact(i, parcel, parcel2, i2);
        }

        return true;
      } else {
        parcel2.writeString(DESCRIPTOR);
        return true;
      }
    }

    private static class Proxy implements NetWorkHandler {
      public static NetWorkHandler sDefaultImpl;
      private IBinder remote;

      Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public boolean close(int i, NetWorkListener netWorkListener) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          boolean z = false;
          // The token must be written first; onTransact checks it before reading anything else.
          obtain.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
          obtain.writeInt(i);
          IBinder asBinder;
          if (netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          } else {
            asBinder = null;
          }

          obtain.writeStrongBinder(asBinder);
          // Flags 0 make this a blocking call that waits for the reply. transact returns false
          // only when the remote did not handle code 3; the default implementation then answers
          // and the reply parcel is never read.
          boolean result = this.remote.transact(3, obtain, obtain2, 0);
          if (!result && NetWorkHandler.Stub.getDefaultImpl() != null) {
            result = NetWorkHandler.Stub.getDefaultImpl().close(i, netWorkListener);
            return result;
          } else {
            // Rethrows an exception the service reported, before the result is read.
            obtain2.readException();
            i = obtain2.readInt();
            // Any nonzero reply counts as true.
            if (i != 0) {
              z = true;
            }

            return z;
          }
        } finally {
          // Both parcels return to the pool on every path, including when readException throws.
          obtain2.recycle();
          obtain.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return "com.dorsaza.upos.uapi.network.NetWorkHandler";
      }

      public boolean open(int i, NetWorkListener netWorkListener) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          boolean z = false;
          obtain.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
          obtain.writeInt(i);
          IBinder asBinder = null;
          if (netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          }

          obtain.writeStrongBinder(asBinder);
          boolean transacted = this.remote.transact(2, obtain, obtain2, 0);
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            boolean open = NetWorkHandler.Stub.getDefaultImpl().open(i, netWorkListener);
            return open;
          } else {
            obtain2.readException();
            i = obtain2.readInt();
            if (i != 0) {
              z = true;
            }

            return z;
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      public void ping(String str, int i, NetWorkListener netWorkListener) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
          // The order string, int, binder must match the reads in onTransact case 4.
          obtain.writeString(str);
          obtain.writeInt(i);
          IBinder asBinder;
          if(netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          } else {
            asBinder = null;
          }

          obtain.writeStrongBinder(asBinder);
          boolean transacted = this.remote.transact(4, obtain, obtain2, 0);
          if(!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            NetWorkHandler.Stub.getDefaultImpl().ping(str, i, netWorkListener);
          } else {
            obtain2.readException();
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }

      }

      public void scanWifi(NetWorkListener netWorkListener) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
          IBinder asBinder;
          if (netWorkListener != null) {
            asBinder = netWorkListener.asBinder();
          } else {
            asBinder = null;
          }

          obtain.writeStrongBinder(asBinder);
          boolean transacted = this.remote.transact(5, obtain, obtain2, 0);
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            NetWorkHandler.Stub.getDefaultImpl().scanWifi(netWorkListener);
          } else {
            obtain2.readException();
          }

        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      public int setNetworkConfig(Bundle bundle) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();

        try {
          obtain.writeInterfaceToken("com.dorsaza.upos.uapi.network.NetWorkHandler");
          // Flag 1 followed by the Bundle, or 0 alone, matching the presence check in onTransact
          // case 1.
          if (bundle != null) {
            obtain.writeInt(1);
            bundle.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }

          boolean transacted = this.remote.transact(1, obtain, obtain2, 0);
          if (!transacted && NetWorkHandler.Stub.getDefaultImpl() != null) {
            return NetWorkHandler.Stub.getDefaultImpl().setNetworkConfig(bundle);
          } else {
            obtain2.readException();
            int result = obtain2.readInt();
            return result;
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }
    }
  }

  /**
   * No-op implementation: open and close report false, setNetworkConfig reports 0, and asBinder is
   * null, so it belongs to no process.
   */
  public static class Default implements NetWorkHandler {
    public IBinder asBinder() {
      return null;
    }

    public boolean close(int i, NetWorkListener netWorkListener) throws RemoteException {
      return false;
    }

    public boolean open(int i, NetWorkListener netWorkListener) throws RemoteException {
      return false;
    }

    public void ping(String str, int i, NetWorkListener netWorkListener) throws RemoteException {
    }

    public void scanWifi(NetWorkListener netWorkListener) throws RemoteException {
    }

    public int setNetworkConfig(Bundle bundle) throws RemoteException {
      return 0;
    }
  }
}
