/*
 * Binder IPC contract for one callback carrying an int code and an optional Bundle. asInterface
 * returns the same-process Stub or a Proxy over the IBinder; the Proxy parcels each call, and
 * Stub.onTransact reads it in the same order, invokes the callback and writes the Bundle back into
 * the reply. A static default on Proxy, which setDefaultImpl accepts at most once, serves calls
 * whose transact returns false.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface OnGetFinancialCardNoListener extends IInterface {
	void onGetCardNoResult(int arg0, Bundle arg1) throws RemoteException;

	abstract class Stub extends Binder implements OnGetFinancialCardNoListener {
		private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.OnGetFinancialCardNoListener";
		/**
		 * Code 1 is the only code Stub and Proxy must agree on; any other code except
		 * INTERFACE_TRANSACTION falls through to Binder's default handling.
		 */
		static final int TRANSACTION_onGetCardNoResult = 1;

		public static OnGetFinancialCardNoListener getDefaultImpl() {
			return OnGetFinancialCardNoListener.Stub.Proxy.sDefaultImpl;
		}

		/**
		 * Throws once a default is set; a null argument returns false and leaves the slot empty,
		 * so a later non-null call still succeeds.
		 */
		public static boolean setDefaultImpl(
				OnGetFinancialCardNoListener impl) {
			if (OnGetFinancialCardNoListener.Stub.Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				OnGetFinancialCardNoListener.Stub.Proxy.sDefaultImpl = impl;
				return true;
			}

			return false;
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static OnGetFinancialCardNoListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof OnGetFinancialCardNoListener))) {
				return (OnGetFinancialCardNoListener) iin;
			}

			return new OnGetFinancialCardNoListener.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			Bundle _arg1 = null;

			switch (code) {
			case TRANSACTION_onGetCardNoResult:
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				// Wire layout after the token is the int code, then a 1/0 flag, then the Bundle
				// only when the flag is 1.
				if (0 != data.readInt()) {
					_arg1 = Bundle.CREATOR.createFromParcel(data);
				}
				onGetCardNoResult(_arg0, _arg1);
				reply.writeNoException();
				if (_arg1 != null) {
					reply.writeInt(1);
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

		private static class Proxy implements
				OnGetFinancialCardNoListener {
			public static OnGetFinancialCardNoListener sDefaultImpl;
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

			public void onGetCardNoResult(int returnCode, Bundle result)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data
							.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(returnCode);
					if (result != null) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 makes this a blocking two-way call; a false result means the remote
					// onTransact did not handle the code, which selects the default fallback
					// below.
					boolean _status = mRemote.transact(
							OnGetFinancialCardNoListener.Stub.TRANSACTION_onGetCardNoResult,
							_data, _reply, 0);
					if ((!_status)
							&& (OnGetFinancialCardNoListener.Stub
									.getDefaultImpl() != null)) {
						OnGetFinancialCardNoListener.Stub.getDefaultImpl()
								.onGetCardNoResult(returnCode, result);
						return;
					}
					// readException rethrows any exception the other side reported; the Bundle is
					// then refilled in place only when the reply flag is 1, which Stub writes only
					// if a Bundle was sent.
					_reply.readException();
					if (0 != _reply.readInt())
						result.readFromParcel(_reply);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	class Default implements OnGetFinancialCardNoListener {
		public void onGetCardNoResult(int returnCode, Bundle result)
				throws RemoteException {
		}

		public IBinder asBinder() {
			return null;
		}
	}
}
