/*
 * Lets one thread wait for a bond outcome that another thread announces through setResultKnown.
 * Call setResultUnKnown before bonding, since a flag left true ends the wait at once.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothDevice;

/**
 * bond result waiter
 */
class BondResultWaiter {
	private boolean resultKnown = false;

	public synchronized void setResultUnKnown() {
		resultKnown = false;
	}

	public synchronized void setResultKnown() {
		resultKnown = true;
		notifyAll();
	}

	public synchronized void waitForResult(int timeout, BluetoothDevice device) throws InterruptedException {
		long wakeTime = System.currentTimeMillis() + timeout;

		while (!resultKnown) {
			// Wakes each second to poll the bond state and the timeout, even without a notify.
			wait(1000);
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				resultKnown = true;
				break;
			}
			if (wakeTime <= System.currentTimeMillis()) {
				resultKnown = true;
				break;
			}
		}
	}
}
