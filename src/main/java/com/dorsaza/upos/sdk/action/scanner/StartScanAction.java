/*
 * Starts a scan of the given type on the inner scanner and passes each result to a caller-supplied
 * OnScanListener. execute wraps that listener in a binder stub, looks up the engine and then the
 * scanner, and hands the stub and scanType to startScan. If the engine or scanner is missing, the
 * stub is called at once with status -1 and null data, so the listener still learns of the
 * failure. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Starts a scan on the device's inner scanner.
 * 
 */
public class StartScanAction extends Action
{
	
	public static final String TAG = "StartScanAction";
	
	private int scanType;
	
	private OnScanListener scanListener;
	
	public StartScanAction(int scanType, OnScanListener scanListener)
	{
		this.scanType = scanType;
		this.scanListener = scanListener;
	}
	
	
	@Override
	public void execute(String packageName) throws CallServiceException
	{
		try
		{
			// The stub is created before the lookups so that both failure branches can report
			// through the same callback a real scan result would use.
			OnScannedListener onScannedListener = new OnScannedListenerImpl(scanListener);
			
			DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
			
			if(deviceServiceEngine == null) {
				onScannedListener.onScanResult(-1, null);
				
				Log.e(TAG, "engine is null ");
				
				return;
			}
			
			
			InnerScanner innerScanner = deviceServiceEngine.getInnerScanner();
			
			if (innerScanner == null) {
				onScannedListener.onScanResult(-1, null);
				
				Log.e(TAG, "InnerScanner driver is null ");
				
				return;
			}
			
			innerScanner.startScan(scanType, onScannedListener);
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "startscan with remote exception", e);
			throw new CallServiceException();
		}
	}
	
	private class OnScannedListenerImpl extends OnScannedListener.Stub {
		
		private OnScanListener scanListener;
		
		public OnScannedListenerImpl(OnScanListener scanListener) {
			this.scanListener = scanListener;
		}

		@Override
		public void onScanResult(int status, byte[] data) throws RemoteException {
			// A null listener is accepted, and results are then dropped.
			if(scanListener != null) {
				scanListener.onScanResult(status, data);
			}
		}
		
	}
}
