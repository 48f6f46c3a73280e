package com.pax.commonlib.comm;

import android.bluetooth.BluetoothDevice;

import com.pax.commonlib.log.AppDebug;

import java.lang.reflect.Method;

/**
 * use reflection to invoke APIs hidden in android sdk
 */
class BluetoothReflection {
	/**
	 * create a bond, no pincode needed
	 */
	public static boolean createBond(Class<?> btDeviceClass, BluetoothDevice device) throws Exception {
		boolean valid = false;
		Method createBondMethod = btDeviceClass.getMethod("createBond");
		// The result comes straight from the hidden method. Failures in the lookup or the call
		// propagate to the caller.
		valid = (Boolean) (createBondMethod.invoke(device));
		return valid;
	}

	/**
	 * remove a bond
	 */
	public static boolean removeBond(Class<?> btDeviceClass, BluetoothDevice device) throws Exception {
		Method removeBondMethod = btDeviceClass.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(device);
		return returnValue.booleanValue();
	}

	/**
	 * set the pin code used for pairing; always returns true
	 */
	public static boolean setPin(Class<?> btDeviceClass, BluetoothDevice device, String pinCode) throws Exception {
		boolean result = true;
		try {
			// getDeclaredMethod finds only methods declared on btDeviceClass itself, not inherited
			// ones. The other helpers use getMethod, which also searches public superclass
			// methods.
			Method setPinMethod = btDeviceClass.getDeclaredMethod("setPin", new Class[]{byte[].class});
			// The PIN is encoded with the platform default charset.
			boolean ret = (Boolean) setPinMethod.invoke(device, new Object[]{pinCode.getBytes()});
			AppDebug.d("setPinMethod", "setPinMethod returns: " + ret);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The invoke result is only logged and every exception is swallowed, so this is true
		// whatever happened.
		return result;
	}

	/**
	 * invoke the hidden cancelPairingUserInput method of the device
	 */
	public static boolean cancelPairingUserInput(Class<?> btDeviceClass, BluetoothDevice device) throws Exception {
		Method cancelPairingUserInputMethod = btDeviceClass.getMethod("cancelPairingUserInput");
		// cancel
		Boolean returnValue = (Boolean) cancelPairingUserInputMethod.invoke(device);
		return returnValue.booleanValue();
	}

	/**
	 * invoke the hidden cancelBondProcess method of the device
	 */
	public static boolean cancelBondProcess(Class<?> btDeviceClass, BluetoothDevice device) throws Exception {
		Method cancelBondProcessMethod = btDeviceClass.getMethod("cancelBondProcess");
		Boolean returnValue = (Boolean) cancelBondProcessMethod.invoke(device);
		return returnValue.booleanValue();
	}
}
