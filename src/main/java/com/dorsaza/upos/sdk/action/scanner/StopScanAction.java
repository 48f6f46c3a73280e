/*
 * Asks the inner scanner, reached through the DeviceServiceAction engine, to stop scanning. If the
 * engine or scanner is missing, the method logs it and returns without error, and unlike
 * StartScanAction no callback is told. A RemoteException from stopScan is logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Stops a running scan on the device's inner scanner.
 * 
 */
public class StopScanAction extends Action
{
	
	public static final String TAG = "StopScanAction";
	
	
	@Override
	public void execute(String packageName) throws CallServiceException
	{
		try
		{

			DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
			
			if(deviceServiceEngine == null) {
				Log.e(TAG, "engine is null ");
				return;
			}
			
			InnerScanner innerScanner = deviceServiceEngine.getInnerScanner();
			
			if (innerScanner == null) {
				Log.e(TAG, "InnerScanner driver is null ");
				return;
			}
			
			innerScanner.stopScan();
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "stopscan with remote exception", e);
			throw new CallServiceException();
		}
	}
}
