/*
 * Holds one card-reader driver together with its numeric id, identifier, name and printer support
 * flag.
 */
package com.chinaums.mpos.model;

import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeICC;

public class DriverInfo {
	
	public UMSSwipeICC driver;
	
	public int driverId;
	public String driverIdentifier;
	public String driverName;
	public Boolean driverSupportPrinter;
	
    //两个对象的driverId和驱动程序类型是否相同
	public Boolean equals(DriverInfo b)
    {
        // Overloads rather than overrides Object.equals, and compares only driverId, identifier
        // and name; TextUtils.equals treats two nulls as equal.
        if (	driverId == b.driverId &&
                TextUtils.equals(driverIdentifier, b.driverIdentifier) &&				
                TextUtils.equals(driverName, b.driverName) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
