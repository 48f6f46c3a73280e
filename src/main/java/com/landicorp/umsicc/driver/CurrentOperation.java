package com.landicorp.umsicc.driver;

import com.landicorp.umsicc.driver.operation.Operation;

/**
 * The one reader operation running now, or null. Managers refuse new guarded work while it is set;
 * the device callback hands it the reader's replies.
 */
public class CurrentOperation {

	private static volatile Operation current;

	public static Operation get() {
		return current;
	}

	public static void set(Operation operation) {
		current = operation;
	}
}
