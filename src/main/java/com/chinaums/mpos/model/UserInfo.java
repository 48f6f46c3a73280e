package com.chinaums.mpos.model;

/**
 * The signed-in user of the SDK session.
 */
public class UserInfo {

	/** System id of the user. */
	public String usrsysid = "";

	public String userName = "";
}
