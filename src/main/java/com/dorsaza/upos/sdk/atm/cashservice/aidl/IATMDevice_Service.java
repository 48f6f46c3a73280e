/*
 * Carries the calls of a Binder remote interface with 31 operations across processes, using an
 * integer code, an interface token and a Parcel for each call. A client gets an implementation
 * through Stub.asInterface. A Stub in the same process is returned as it is, and any other binder
 * is wrapped in Proxy, which writes the token and the arguments, calls transact and reads back an
 * exception header and the result. On the service side, Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the concrete method and writes the reply. Proxy and
 * onTransact must agree on each code and on the order and type of every value. A fallback stored
 * once through setDefaultImpl answers calls whose transact returns false.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

/**
 * The contract shared by the client proxy, the service Stub and the Default no-op. Any method
 * added here needs a new code, a Proxy method that writes its arguments and an onTransact case
 * that reads them in the same order.
 */
public interface IATMDevice_Service extends IInterface {

	/**
	 * Base class for the service. A concrete service extends it and implements the interface
	 * methods, and the Binder framework hands each incoming call to onTransact, which dispatches
	 * on the code.
	 */
	public static abstract class Stub extends Binder implements
			IATMDevice_Service {
		/**
		 * Each TRANSACTION_ value is the code sent with transact and matched in onTransact. Codes
		 * run from 1 to 31 with one per method, and both processes must use the same number for
		 * each method, or a call reaches the wrong handler.
		 */
		static final int TRANSACTION_CDM_OpenConnect = 1;
		/**
		 * Token written at the start of every request and checked by enforceInterface. It is also
		 * what asInterface looks up locally, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service";
		static final int TRANSACTION_CDM_CloseConnect = 2;
		static final int TRANSACTION_CDM_GetSNRStatus = 3;
		static final int TRANSACTION_CDM_Init = 4;
		static final int TRANSACTION_CDM_GetStatus = 5;
		static final int TRANSACTION_ResetCassetteInf = 6;
		static final int TRANSACTION_CDM_Lock = 7;
		static final int TRANSACTION_CDM_Unlock = 8;
		static final int TRANSACTION_CDM_AddCash = 9;
		static final int TRANSACTION_CDM_GetCassetteID = 10;
		static final int TRANSACTION_CDM_GetCassetteInfo = 11;
		static final int TRANSACTION_CDM_Dispense = 12;
		static final int TRANSACTION_CDM_ClearCounters = 13;
		static final int TRANSACTION_SIU_GetStatus = 14;
		static final int TRANSACTION_SIU_GetDoorStatus = 15;
		static final int TRANSACTION_SIU_SetLight = 16;
		static final int TRANSACTION_SIU_GetLight = 17;
		static final int TRANSACTION_CAM_StartMonitor = 18;
		static final int TRANSACTION_CAM_StopMonitor = 19;
		static final int TRANSACTION_PINPAD_LoadKey = 20;
		static final int TRANSACTION_WriteLog = 21;
		static final int TRANSACTION_SetLogInfo = 22;
		static final int TRANSACTION_CDM_GetActiveLog = 23;
		static final int TRANSACTION_CDM_CashRecover = 24;
		static final int TRANSACTION_CDM_CashGettedStatus = 25;
		static final int TRANSACTION_close_deviceAlarm = 26;
		static final int TRANSACTION_getATMDevInfo = 27;
		static final int TRANSACTION_operationCDMSystem = 28;
		static final int TRANSACTION_Cash_GetSNR = 29;
		static final int TRANSACTION_Get_DevStatus = 30;
		static final int TRANSACTION_CAM_StartMonitorExc = 31;

		/**
		 * Client side used when the binder belongs to another process. Each method obtains two
		 * Parcels, writes the token and its arguments, calls transact with flags 0 so it waits for
		 * the reply, then reads the results, and it recycles both Parcels in finally on every
		 * path.
		 */
		private static class Proxy implements IATMDevice_Service {
			/**
			 * Fallback shared by every proxy in the process. It stays null until setDefaultImpl
			 * stores a non-null value, and it is used only when transact returns false.
			 */
			public static IATMDevice_Service sDefaultImpl;
			/**
			 * The remote binder that every call is sent through. asBinder returns it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * The amount is sent as one int and the service's int return value comes back as the
			 * result.
			 */
			public int CDM_AddCash(int cash) throws RemoteException {
				// Parcels come from a pool, so the finally block returns both of them to it even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// Must be the first value written: onTransact calls enforceInterface on it
					// before it reads any argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(cash);
					// transact returns false when the remote side does not handle the code. Only
					// then, and only if a default implementation has been set, the call goes to
					// that local object. With no fallback, the code goes on to read the reply.
					if (!mRemote.transact(TRANSACTION_CDM_AddCash, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().CDM_AddCash(cash);
					}
					// The reply starts with the header written by writeNoException, or with an
					// exception written on the service side. readException rethrows that exception
					// here, so it must run before the result is read.
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The listener travels as a strong binder so the service can call back into this
			 * process. The int is written after the binder because onTransact reads the binder
			 * first and then the int.
			 */
			public int CDM_CashGettedStatus(OnCashGettedLinstener callback,
					int time) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder rather than causing a
					// NullPointerException.
					_data.writeStrongBinder(
							callback != null ? callback.asBinder() : null);
					_data.writeInt(time);
					if (!mRemote.transact(TRANSACTION_CDM_CashGettedStatus, _data,
							_reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_CashGettedStatus(callback,
								time);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Returns nothing, but the reply is still read with readException so that a failure on
			 * the service side reaches the caller as an exception.
			 */
			public void CDM_CashRecover(OnCashRecoverListener callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(
							callback != null ? callback.asBinder() : null);
					// When the default implementation answers, the method returns at once and
					// never reads the empty reply.
					if (!mRemote.transact(TRANSACTION_CDM_CashRecover, _data, _reply,
							0) && getDefaultImpl() != null) {
						getDefaultImpl().CDM_CashRecover(callback);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends only the interface token, because the call takes no arguments and returns
			 * nothing.
			 */
			public void CDM_ClearCounters() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_ClearCounters, _data,
							_reply, 0) && getDefaultImpl() != null) {
						getDefaultImpl().CDM_ClearCounters();
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The same round trip as CDM_Init and CDM_Lock: no arguments and a single int read
			 * back.
			 */
			public int CDM_CloseConnect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_CloseConnect, _data, _reply,
							0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_CloseConnect();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Arguments go in the order amount, mode, listener. onTransact reads two ints and then
			 * a strong binder, so changing this order would swap the values on the service side.
			 */
			public int CDM_Dispense(int cash, int mode,
					OnCashDispenseListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(cash);
					_data.writeInt(mode);
					// The listener binder lets the service report later, outside this call's
					// reply.
					_data.writeStrongBinder(
							callback != null ? callback.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_CDM_Dispense, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_Dispense(cash, mode,
								callback);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends a level, a module string and a listener. Nothing is returned, so only the
			 * exception header is read back.
			 */
			public void CDM_GetActiveLog(int level, String module,
					OnActiveLogListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(level);
					_data.writeString(module);
					_data.writeStrongBinder(
							callback != null ? callback.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_CDM_GetActiveLog, _data, _reply,
							0) && getDefaultImpl() != null) {
						getDefaultImpl().CDM_GetActiveLog(level, module,
								callback);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Both arrays are in/out. For the first array only its length is sent, and the service
			 * fills a fresh array of that size whose entries are copied back into the caller's
			 * array. The int array is sent with its contents and overwritten in place from the
			 * reply.
			 */
			public int CDM_GetCassetteID(CASSETTEID[] cassinets, int[] input)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// -1 marks a null array so the service can pass null on. For example, an array
					// of length 4 sends 4, and the service allocates an array of four null entries
					// for the implementation to fill.
					if (cassinets == null)
						_data.writeInt(-1);
					else
						_data.writeInt(cassinets.length);
					// writeIntArray sends the length and then the elements, and createIntArray on
					// the service side rebuilds the array from them.
					_data.writeIntArray(input);
					if (!mRemote.transact(TRANSACTION_CDM_GetCassetteID, _data,
							_reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_GetCassetteID(cassinets,
								input);
					}
					// Read order must match what onTransact writes: the exception header, the int
					// result, the typed array and then the int array.
					_reply.readException();
					int _result = _reply.readInt();
					// readTypedArray fills the caller's existing array element by element, so the
					// length returned by the service has to equal cassinets.length.
					_reply.readTypedArray(cassinets, CASSETTEID.CREATOR);
					// Overwrites the caller's int array with the values the service wrote back, so
					// its length must also match what was sent.
					_reply.readIntArray(input);
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same in/out array protocol as CDM_GetCassetteID, but for CASSETTEINFO entries.
			 */
			public int CDM_GetCassetteInfo(CASSETTEINFO[] cassinets, int[] input)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (cassinets == null)
						_data.writeInt(-1);
					else
						_data.writeInt(cassinets.length);
					_data.writeIntArray(input);
					if (!mRemote.transact(TRANSACTION_CDM_GetCassetteInfo, _data,
							_reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_GetCassetteInfo(cassinets,
								input);
					}
					_reply.readException();
					int _result = _reply.readInt();
					// Each non-null entry is rebuilt with CASSETTEINFO.CREATOR, so that class must
					// read fields in the order its writeToParcel writes them.
					_reply.readTypedArray(cassinets, CASSETTEINFO.CREATOR);
					_reply.readIntArray(input);
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * No arguments. The result is the int the service method returns.
			 */
			public int CDM_GetSNRStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_GetSNRStatus, _data, _reply,
							0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_GetSNRStatus();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int CDM_GetStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_GetStatus, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_GetStatus();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int CDM_Init() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_Init, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_Init();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int CDM_Lock() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_Lock, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_Lock();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The timeout is a long, written with writeLong and read on the service side with
			 * readLong. Passing it as an int on either side would misalign every later value.
			 */
			public int CDM_OpenConnect(String name, long timeout)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					// Written after the name because onTransact reads the string first.
					_data.writeLong(timeout);
					if (!mRemote.transact(TRANSACTION_CDM_OpenConnect, _data, _reply,
							0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_OpenConnect(name, timeout);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int CDM_Unlock() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_CDM_Unlock, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CDM_Unlock();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Order is name, time, listener, matching the readString, readInt and readStrongBinder
			 * sequence in onTransact.
			 */
			public int Cash_GetSNR(String name, int time,
					OnCashSNRListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					_data.writeInt(time);
					_data.writeStrongBinder(
							callback != null ? callback.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_Cash_GetSNR, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().Cash_GetSNR(name, time,
								callback);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int CAM_StartMonitor(int timeout) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(timeout);
					if (!mRemote.transact(TRANSACTION_CAM_StartMonitor, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CAM_StartMonitor(timeout);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends an int and two strings in that order and returns the service's int.
			 */
			public int CAM_StartMonitorExc(int timeout, String path, String fileName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(timeout);
					_data.writeString(path);
					_data.writeString(fileName);
					if (!mRemote.transact(TRANSACTION_CAM_StartMonitorExc, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().CAM_StartMonitorExc(timeout, path, fileName);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int CAM_StopMonitor(int timeout) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(timeout);
					if (!mRemote.transact(TRANSACTION_CAM_StopMonitor, _data, _reply,
							0) && getDefaultImpl() != null) {
						return getDefaultImpl().CAM_StopMonitor(timeout);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Returns the same descriptor that the requests carry as their token.
			 */
			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			/**
			 * Sends a channel number and a string to the service and returns its int result.
			 */
			public int PINPAD_LoadKey(int channel, String key)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(channel);
					_data.writeString(key);
					if (!mRemote.transact(TRANSACTION_PINPAD_LoadKey, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().PINPAD_LoadKey(channel, key);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The single int argument is passed through unchanged to the service method.
			 */
			public int SIU_GetDoorStatus(int cassetteId)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(cassetteId);
					if (!mRemote.transact(TRANSACTION_SIU_GetDoorStatus, _data,
							_reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().SIU_GetDoorStatus(cassetteId);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int SIU_GetLight(int lightId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(lightId);
					if (!mRemote.transact(TRANSACTION_SIU_GetLight, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().SIU_GetLight(lightId);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int SIU_GetStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_SIU_GetStatus, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().SIU_GetStatus();
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int SIU_SetLight(int lightId, int status)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(lightId);
					_data.writeInt(status);
					if (!mRemote.transact(TRANSACTION_SIU_SetLight, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().SIU_SetLight(lightId, status);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Five values are written in a fixed order, int, string, string, int and int, which
			 * the SetLogInfo case in onTransact reads back in the same sequence.
			 */
			public void SetLogInfo(int level, String module, String tag,
					int count, int days) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(level);
					_data.writeString(module);
					_data.writeString(tag);
					_data.writeInt(count);
					_data.writeInt(days);
					if (!mRemote.transact(TRANSACTION_SetLogInfo, _data, _reply, 0) && getDefaultImpl() != null) {
						getDefaultImpl().SetLogInfo(level, module, tag, count,
								days);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * No arguments and no result. The reply is checked only for an exception.
			 */
			public void ResetCassetteInf() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_ResetCassetteInf, _data, _reply,
							0) && getDefaultImpl() != null) {
						getDefaultImpl().ResetCassetteInf();
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends a level and a message and returns the service's int.
			 */
			public int WriteLog(int level, String message)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(level);
					_data.writeString(message);
					if (!mRemote.transact(TRANSACTION_WriteLog, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().WriteLog(level, message);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Three strings followed by the listener binder. onTransact reads them in that order.
			 */
			public void close_deviceAlarm(String trans_num, String trans_time,
					String trans_way, OnAlarmListerner callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(trans_num);
					_data.writeString(trans_time);
					_data.writeString(trans_way);
					_data.writeStrongBinder(
							callback != null ? callback.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_close_deviceAlarm, _data,
							_reply, 0) && getDefaultImpl() != null) {
						getDefaultImpl().close_deviceAlarm(trans_num,
								trans_time, trans_way, callback);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The reply carries a presence flag before the Bundle: 0 means the service returned
			 * null, and any other value means a Bundle follows and is rebuilt with Bundle.CREATOR.
			 */
			public Bundle getATMDevInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_getATMDevInfo, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().getATMDevInfo();
					}
					_reply.readException();
					// The flag must be read before createFromParcel. Otherwise the flag int would
					// be taken as the start of the Bundle data.
					Bundle _result = _reply.readInt() != 0
							? Bundle.CREATOR.createFromParcel(_reply)
							: null;
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Two strings go out and one string comes back. writeString and readString carry null,
			 * so a null result from the service arrives as null.
			 */
			public String operationCDMSystem(String data, String jsonData) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(data);
					_data.writeString(jsonData);
					if (!mRemote.transact(TRANSACTION_operationCDMSystem, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().operationCDMSystem(data, jsonData);
					}
					_reply.readException();
					String _result = _reply.readString();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Sends only the listener binder and returns the service's int.
			 */
			public int Get_DevStatus(OnDevStatusListener bind) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(
							bind != null ? bind.asBinder() : null);
					if (!mRemote.transact(TRANSACTION_Get_DevStatus, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().Get_DevStatus(bind);
					}
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * attachInterface records this object under the descriptor so that queryLocalInterface,
		 * used by asInterface, can return it directly to callers in the same process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. Otherwise it returns the local object if the binder
		 * lives in this process, or a new Proxy for a remote one.
		 */
		public static IATMDevice_Service asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Succeeds only for a binder created in this process by a Stub. Same-process calls
			// then skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IATMDevice_Service) {
				return (IATMDevice_Service) iin;
			}
			// A new Proxy is created on every call; proxies share no state apart from the static
			// default implementation.
			return new Proxy(obj);
		}

		/**
		 * Returns null until setDefaultImpl has stored an implementation.
		 */
		public static IATMDevice_Service getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}

		/**
		 * The Stub is itself the binder, so asBinder returns this.
		 */
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Runs on the service side for each incoming call. Every case checks the token, reads the
		 * arguments in the order the Proxy wrote them, calls the method, then writes the
		 * no-exception header followed by any results, and returns true to mark the code as
		 * handled.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
								  int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's request for the interface name without checking a token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_CDM_OpenConnect:
				// enforceInterface throws SecurityException if the token is missing or differs, so
				// a mismatched client never reaches the method.
				data.enforceInterface(this.DESCRIPTOR);
				String _arg0 = data.readString();
				long _arg1 = data.readLong();
				int _result = this.CDM_OpenConnect(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			case TRANSACTION_CDM_CloseConnect:
				data.enforceInterface(this.DESCRIPTOR);
				int _result3 = this.CDM_CloseConnect();
				reply.writeNoException();
				reply.writeInt(_result3);
				return true;
			case TRANSACTION_CDM_GetSNRStatus:
				data.enforceInterface(this.DESCRIPTOR);
				int _result5 = this.CDM_GetSNRStatus();
				reply.writeNoException();
				reply.writeInt(_result5);
				return true;
			case TRANSACTION_CDM_Init:
				data.enforceInterface(this.DESCRIPTOR);
				int _result6 = this.CDM_Init();
				reply.writeNoException();
				reply.writeInt(_result6);
				return true;
			case TRANSACTION_CDM_GetStatus:
				data.enforceInterface(this.DESCRIPTOR);
				int _result7 = this.CDM_GetStatus();
				reply.writeNoException();
				reply.writeInt(_result7);
				return true;
			case TRANSACTION_ResetCassetteInf:
				data.enforceInterface(this.DESCRIPTOR);
				this.ResetCassetteInf();
				reply.writeNoException();
				return true;
			case TRANSACTION_CDM_Lock:
				data.enforceInterface(this.DESCRIPTOR);
				int _result8 = this.CDM_Lock();
				reply.writeNoException();
				reply.writeInt(_result8);
				return true;
			case TRANSACTION_CDM_Unlock:
				data.enforceInterface(this.DESCRIPTOR);
				int _result9 = this.CDM_Unlock();
				reply.writeNoException();
				reply.writeInt(_result9);
				return true;
			case TRANSACTION_CDM_AddCash:
				data.enforceInterface(this.DESCRIPTOR);
				int _result10 = this.CDM_AddCash(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result10);
				return true;
			case TRANSACTION_CDM_GetCassetteID:
				data.enforceInterface(this.DESCRIPTOR);
				// The length sent by the proxy, or -1 when the caller passed null.
				int count = data.readInt();
				CASSETTEID[] _arg02;
				if (count < 0) {
					_arg02 = null;
				} else {
					// A new array of the requested size with every entry null. Only its length
					// comes from the client, and the implementation is expected to fill the
					// entries.
					_arg02 = new CASSETTEID[count];
				}
				// The client's int array, rebuilt with both its length and its values, which the
				// method may change before they are written back.
				int[] _arg11 = data.createIntArray();
				int _result11 = this.CDM_GetCassetteID(_arg02, _arg11);
				reply.writeNoException();
				reply.writeInt(_result11);
				// Sends back the array the implementation filled. The proxy's readTypedArray
				// copies it into the caller's array.
				reply.writeTypedArray(_arg02, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				reply.writeIntArray(_arg11);
				return true;
			case TRANSACTION_CDM_GetCassetteInfo:
				data.enforceInterface(this.DESCRIPTOR);
				int count2 = data.readInt();
				CASSETTEINFO[] _arg03;
				if (count2 < 0) {
					_arg03 = null;
				} else {
					_arg03 = new CASSETTEINFO[count2];
				}
				int[] _arg12 = data.createIntArray();
				int _result12 = this.CDM_GetCassetteInfo(_arg03, _arg12);
				reply.writeNoException();
				reply.writeInt(_result12);
				reply.writeTypedArray(_arg03, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				reply.writeIntArray(_arg12);
				return true;
			case TRANSACTION_CDM_Dispense:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg04 = data.readInt();
				int _arg13 = data.readInt();
				// Turns the received binder into a listener the service can call. The proxy sent a
				// null binder when the caller passed no listener.
				OnCashDispenseListener _arg2 = OnCashDispenseListener.Stub
						.asInterface(data.readStrongBinder());
				int _result13 = this.CDM_Dispense(_arg04, _arg13, _arg2);
				reply.writeNoException();
				reply.writeInt(_result13);
				return true;
			case TRANSACTION_CDM_ClearCounters:
				data.enforceInterface(this.DESCRIPTOR);
				this.CDM_ClearCounters();
				reply.writeNoException();
				return true;
			case TRANSACTION_SIU_GetStatus:
				data.enforceInterface(this.DESCRIPTOR);
				int _result14 = this.SIU_GetStatus();
				reply.writeNoException();
				reply.writeInt(_result14);
				return true;
			case TRANSACTION_SIU_GetDoorStatus:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg05 = data.readInt();
				int _result15 = this.SIU_GetDoorStatus(_arg05);
				reply.writeNoException();
				reply.writeInt(_result15);
				return true;
			case TRANSACTION_SIU_SetLight:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg06 = data.readInt();
				int _arg14 = data.readInt();
				int _result16 = this.SIU_SetLight(_arg06, _arg14);
				reply.writeNoException();
				reply.writeInt(_result16);
				return true;
			case TRANSACTION_SIU_GetLight:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg07 = data.readInt();
				int _result17 = this.SIU_GetLight(_arg07);
				reply.writeNoException();
				reply.writeInt(_result17);
				return true;
			case TRANSACTION_CAM_StartMonitor:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg08 = data.readInt();
				int _result18 = this.CAM_StartMonitor(_arg08);
				reply.writeNoException();
				reply.writeInt(_result18);
				return true;
			// Reads an int and then two strings, matching CAM_StartMonitorExc in the Proxy.
			case TRANSACTION_CAM_StartMonitorExc:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg09 = data.readInt();
				String _arg15 = data.readString();
				String _arg21 = data.readString();
				int _result26 = this.CAM_StartMonitorExc(_arg09, _arg15,_arg21);
				reply.writeNoException();
				reply.writeInt(_result26);
				return true;
			case TRANSACTION_CAM_StopMonitor:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg010 = data.readInt();
				int _result19 = this.CAM_StopMonitor(_arg010);
				reply.writeNoException();
				reply.writeInt(_result19);
				return true;
			case TRANSACTION_PINPAD_LoadKey:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg011 = data.readInt();
				String _arg16 = data.readString();
				int _result20 = this.PINPAD_LoadKey(_arg011, _arg16);
				reply.writeNoException();
				reply.writeInt(_result20);
				return true;
			case TRANSACTION_WriteLog:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg012 = data.readInt();
				String _arg17 = data.readString();
				int _result21 = this.WriteLog(_arg012, _arg17);
				reply.writeNoException();
				reply.writeInt(_result21);
				return true;
			// Five values are read in the same order SetLogInfo in the Proxy writes them. The call
			// has no result, so only the no-exception header is written.
			case TRANSACTION_SetLogInfo:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg013 = data.readInt();
				String _arg18 = data.readString();
				String _arg212 = data.readString();
				int _arg22 = data.readInt();
				int _arg3 = data.readInt();
				this.SetLogInfo(_arg013, _arg18, _arg212, _arg22, _arg3);
				reply.writeNoException();
				return true;
			case TRANSACTION_CDM_GetActiveLog:
				data.enforceInterface(this.DESCRIPTOR);
				int _arg014 = data.readInt();
				String _arg19 = data.readString();
				OnActiveLogListener _arg213 = OnActiveLogListener.Stub
						.asInterface(data.readStrongBinder());
				this.CDM_GetActiveLog(_arg014, _arg19, _arg213);
				reply.writeNoException();
				return true;
			case TRANSACTION_CDM_CashRecover:
				data.enforceInterface(this.DESCRIPTOR);
				OnCashRecoverListener _arg015 = OnCashRecoverListener.Stub
						.asInterface(data.readStrongBinder());
				this.CDM_CashRecover(_arg015);
				reply.writeNoException();
				return true;
			case TRANSACTION_CDM_CashGettedStatus:
				data.enforceInterface(this.DESCRIPTOR);
				OnCashGettedLinstener _arg016 = OnCashGettedLinstener.Stub
						.asInterface(data.readStrongBinder());
				int _arg112 = data.readInt();
				int _result23 = this.CDM_CashGettedStatus(_arg016, _arg112);
				reply.writeNoException();
				reply.writeInt(_result23);
				return true;
			case TRANSACTION_close_deviceAlarm:
				data.enforceInterface(this.DESCRIPTOR);
				String _arg017 = data.readString();
				String _arg113 = data.readString();
				String _arg222 = data.readString();
				OnAlarmListerner _arg32 = OnAlarmListerner.Stub
						.asInterface(data.readStrongBinder());
				this.close_deviceAlarm(_arg017, _arg113, _arg222, _arg32);
				reply.writeNoException();
				return true;
			case TRANSACTION_getATMDevInfo:
				data.enforceInterface(this.DESCRIPTOR);
				Bundle _result24 = this.getATMDevInfo();
				reply.writeNoException();
				// Writes 1 and the Bundle, or 0 for null. This is the presence flag the proxy
				// checks before it reads a Bundle.
				if (_result24 != null) {
					reply.writeInt(1);
					_result24.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			case TRANSACTION_operationCDMSystem:
				data.enforceInterface(this.DESCRIPTOR);
				String _arg018 = data.readString();
				String _arg114 = data.readString();
				String _result25 = this.operationCDMSystem(_arg018,_arg114);
				reply.writeNoException();
				reply.writeString(_result25);
				return true;
			case TRANSACTION_Cash_GetSNR:
				data.enforceInterface(this.DESCRIPTOR);
				String _arg019 = data.readString();
				int _arg115 = data.readInt();
				OnCashSNRListener _arg223 = OnCashSNRListener.Stub.asInterface(data.readStrongBinder());
				int _result27 = this.Cash_GetSNR(_arg019, _arg115, _arg223);
				reply.writeNoException();
				reply.writeInt(_result27);
				return true;
			case TRANSACTION_Get_DevStatus:
				data.enforceInterface(this.DESCRIPTOR);
				OnDevStatusListener _arg020 = OnDevStatusListener.Stub.asInterface(data.readStrongBinder());
				int _result28 = this.Get_DevStatus(_arg020);
				reply.writeNoException();
				reply.writeInt(_result28);
				return true;
			}
			// Codes not listed here, including the framework's own, are left to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Stores a process-wide fallback for Proxy calls that transact does not handle. A second
		 * call after a successful one throws IllegalStateException. A null argument stores nothing
		 * and returns false, and the slot stays open.
		 */
		public static boolean setDefaultImpl(IATMDevice_Service impl) {
			// The check runs before the null test, so once an implementation is set even
			// setDefaultImpl(null) throws.
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			// Only a non-null implementation is stored, and true is returned only in that case.
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}
	}

	/**
	 * No-op implementation of every method. Each one returns 0 or null or does nothing, so it can
	 * serve as the fallback passed to setDefaultImpl.
	 */
	public static class Default implements IATMDevice_Service {
		@Override
		public int CAM_StartMonitor(int timeout) throws RemoteException {
			return 0;
		}

		@Override
		public int CAM_StartMonitorExc(int timeout, String path, String fileName) throws RemoteException {
			return 0;
		}

		@Override
		public int CAM_StopMonitor(int timeout) throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_AddCash(int cash) throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_CashGettedStatus(OnCashGettedLinstener callback,
				int time) throws RemoteException {
			return 0;
		}

		/**
		 * Does nothing, so the listener passed in is never called.
		 */
		@Override
		public void CDM_CashRecover(OnCashRecoverListener callback)
				throws RemoteException {
		}

		@Override
		public void CDM_ClearCounters() throws RemoteException {
		}

		@Override
		public int CDM_CloseConnect() throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_Dispense(int cash, int mode,
				OnCashDispenseListener callback) throws RemoteException {
			return 0;
		}

		@Override
		public void CDM_GetActiveLog(int level, String module,
				OnActiveLogListener callback) throws RemoteException {
		}

		@Override
		public int CDM_GetCassetteID(CASSETTEID[] cassinets, int[] input)
				throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_GetCassetteInfo(CASSETTEINFO[] cassinets, int[] input)
				throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_GetSNRStatus() throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_GetStatus() throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_Init() throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_Lock() throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_OpenConnect(String name, long timeout)
				throws RemoteException {
			return 0;
		}

		@Override
		public int CDM_Unlock() throws RemoteException {
			return 0;
		}

		@Override
		public int Cash_GetSNR(String name, int time,
				OnCashSNRListener callback) throws RemoteException {
			return 0;
		}

		@Override
		public int Get_DevStatus(OnDevStatusListener bind) throws RemoteException {
			return 0;
		}

		@Override
		public int PINPAD_LoadKey(int channel, String key)
				throws RemoteException {
			return 0;
		}

		@Override
		public void ResetCassetteInf() throws RemoteException {
		}

		@Override
		public int SIU_GetDoorStatus(int cassetteId) throws RemoteException {
			return 0;
		}

		@Override
		public int SIU_GetLight(int lightId) throws RemoteException {
			return 0;
		}

		@Override
		public int SIU_GetStatus() throws RemoteException {
			return 0;
		}

		@Override
		public int SIU_SetLight(int lightId, int status) throws RemoteException {
			return 0;
		}

		@Override
		public void SetLogInfo(int level, String module, String tag,
				int count, int days) throws RemoteException {
		}

		@Override
		public int WriteLog(int level, String message) throws RemoteException {
			return 0;
		}

		/**
		 * Returns null because this object has no binder and cannot be sent to another process.
		 */
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void close_deviceAlarm(String trans_num, String trans_time,
				String trans_way, OnAlarmListerner callback)
				throws RemoteException {
		}

		/**
		 * Returns null, which the caller must accept as the same result the Proxy gives when the
		 * service sends no Bundle.
		 */
		@Override
		public Bundle getATMDevInfo() throws RemoteException {
			return null;
		}

		@Override
		public String operationCDMSystem(String data, String jsonData) throws RemoteException {
			return null;
		}
	}

	/**
	 * Returns the int the service produces for the given amount.
	 */
	int CDM_AddCash(int cash) throws RemoteException;

	int CDM_CashGettedStatus(OnCashGettedLinstener callback,
                             int time) throws RemoteException;

	void CDM_CashRecover(OnCashRecoverListener callback)
			throws RemoteException;

	void CDM_ClearCounters() throws RemoteException;

	int CDM_CloseConnect() throws RemoteException;

	int CDM_Dispense(int cash, int mode,
                     OnCashDispenseListener callback) throws RemoteException;

	void CDM_GetActiveLog(int level, String module,
                          OnActiveLogListener callback) throws RemoteException;

	/**
	 * Both arrays are filled in place on return. The first must have the length the service will
	 * fill, and the second is sent in and then overwritten.
	 */
	int CDM_GetCassetteID(CASSETTEID[] cassinets,
                          int[] input) throws RemoteException;

	int CDM_GetCassetteInfo(CASSETTEINFO[] cassinets,
                            int[] input) throws RemoteException;

	int CDM_GetSNRStatus() throws RemoteException;

	int CDM_GetStatus() throws RemoteException;

	int CDM_Init() throws RemoteException;

	int CDM_Lock() throws RemoteException;

	/**
	 * The timeout is a long and is carried with writeLong and readLong.
	 */
	int CDM_OpenConnect(String name, long timeout)
			throws RemoteException;

	int CDM_Unlock() throws RemoteException;

	int Cash_GetSNR(String name, int time,
                    OnCashSNRListener callback) throws RemoteException;

	int CAM_StartMonitor(int timeout) throws RemoteException;

	int CAM_StartMonitorExc(int level, String path, String fileName) throws RemoteException;

	int CAM_StopMonitor(int timeout) throws RemoteException;

	int Get_DevStatus(OnDevStatusListener bind)
			throws RemoteException;

	int PINPAD_LoadKey(int channel, String key)
			throws RemoteException;

	int SIU_GetDoorStatus(int cassetteId) throws RemoteException;

	int SIU_GetLight(int lightId) throws RemoteException;

	int SIU_GetStatus() throws RemoteException;

	int SIU_SetLight(int lightId, int status) throws RemoteException;

	void SetLogInfo(int level, String module, String tag,
                    int count, int days) throws RemoteException;

	void ResetCassetteInf() throws RemoteException;

	int WriteLog(int level, String message) throws RemoteException;

	void close_deviceAlarm(String trans_num, String trans_time,
                           String trans_way, OnAlarmListerner callback)
			throws RemoteException;

	/**
	 * May return null. Across processes a null is carried as a 0 flag in the reply.
	 */
	Bundle getATMDevInfo() throws RemoteException;

	String operationCDMSystem(String data, String jsonData) throws RemoteException;
}
