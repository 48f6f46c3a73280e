package com.chinaums.mpos.model;

import java.io.Serializable;

/**
 * A key/value detail of a transaction result.
 */
public class TransactionDetailResultInfo implements Serializable {

	public String key;

	public String value;
}
