package com.chinaums.mpos.model;

/**
 * Amount limits of a merchant's transactions, in fen.
 */
public class LimitAmountInfo {

	public String singleLimit;

	public String dayLimit;
}
