/*
 * Same marshalling as OnGetFinancialCardNoListener, here for onInstallAppResult with an int and an
 * optional Bundle: Proxy parcels the call, Stub.onTransact unparcels it, invokes the method and
 * returns the Bundle in the reply. asInterface picks the local Stub or a new Proxy, and a
 * once-settable static default on Proxy handles calls whose transact returns false.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface OnInstallAppListener extends IInterface {
	void onInstallAppResult(int arg0, Bundle arg1) throws RemoteException;

	abstract class Stub extends Binder implements OnInstallAppListener {
		/**
		 * Proxy writes this string as the interface token and onTransact checks it with
		 * enforceInterface, so both sides must carry the same descriptor.
		 */
		private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.OnInstallAppListener";
		static final int TRANSACTION_onInstallAppResult = 1;

		public static OnInstallAppListener getDefaultImpl() {
			return OnInstallAppListener.Stub.Proxy.sDefaultImpl;
		}

		public static boolean setDefaultImpl(
				OnInstallAppListener impl) {
			if (OnInstallAppListener.Stub.Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				OnInstallAppListener.Stub.Proxy.sDefaultImpl = impl;
				return true;
			}

			return false;
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static OnInstallAppListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof OnInstallAppListener))) {
				return (OnInstallAppListener) iin;
			}

			return new OnInstallAppListener.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			Bundle _arg1 = null;

			switch (code) {
			case TRANSACTION_onInstallAppResult:
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				if (0 != data.readInt()) {
					// The Bundle is built only when the sender wrote flag 1; otherwise the
					// callback receives null and the reply flag is 0.
					_arg1 = Bundle.CREATOR.createFromParcel(data);
				}
				onInstallAppResult(_arg0, _arg1);
				reply.writeNoException();
				if (_arg1 != null) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as written back as a result,
					// matching the in-place read in the Proxy.
					_arg1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}

			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OnInstallAppListener {
			public static OnInstallAppListener sDefaultImpl;
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onInstallAppResult(int returnCode, Bundle result)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(returnCode);
					if (result != null) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					boolean _status = mRemote.transact(
							OnInstallAppListener.Stub.TRANSACTION_onInstallAppResult,
							_data, _reply, 0);
					// When transact returns false and a default is set, the call is delegated
					// locally and the reply Parcel is never read.
					if ((!_status)
							&& (OnInstallAppListener.Stub.getDefaultImpl() != null)) {
						OnInstallAppListener.Stub.getDefaultImpl()
								.onInstallAppResult(returnCode, result);
						return;
					}
					_reply.readException();
					if (0 != _reply.readInt())
						result.readFromParcel(_reply);
				} finally {
					// Both Parcels come from the pool via obtain and are recycled here even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * No-op implementation whose asBinder returns null, so it has no binder to pass to another
	 * process.
	 */
	class Default implements OnInstallAppListener {
		public void onInstallAppResult(int returnCode, Bundle result)
				throws RemoteException {
		}

		public IBinder asBinder() {
			return null;
		}
	}
}
