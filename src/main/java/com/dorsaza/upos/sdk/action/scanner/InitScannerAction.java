/*
 * Passes a caller-supplied Bundle of scanner settings to the inner scanner, which it reaches
 * through the engine held by the DeviceServiceAction singleton. execute looks up the engine first
 * and then the scanner. If either is missing, it logs the problem and returns normally. A
 * RemoteException from initScanner is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Initializes the device's inner scanner with the given parameters.
 * 
 */
public class InitScannerAction extends Action
{
	
	public static final String TAG = "InitScannerAction";
	
	private Bundle initParams;
	
	public InitScannerAction(Bundle bundle)
	{
		// The Bundle reference is stored, not copied, so any change the caller makes before
		// execute runs is what initScanner receives.
		this.initParams = bundle;
	}
	
	
	@Override
	public void execute(String packageName) throws CallServiceException
	{
		try
		{
			DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
			
			if (deviceServiceEngine == null)
			{
				Log.e(TAG, "engine is null ");
				return;
			}
			
			InnerScanner innerScanner = deviceServiceEngine.getInnerScanner();
			
			if (innerScanner == null)
			{
				Log.e(TAG, "InnerScanner driver is null ");
				return;
			}
			
			innerScanner.initScanner(initParams);
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "initscanner with remote exception", e);

			throw new CallServiceException();
		}
	}
}
