package com.meltaria.roamaside.api;

/**
 * A SIP account as it is stored in the accounts table: one field per column that the
 * credentials code fills.
 */
public class SipProfile {

	/** Row id; -1 lets the table choose it. */
	public int id = -1;

	/** 1 when the service registers this account. */
	public int active = 1;

	/** Name of the wizard that built the account. */
	public String wizard;

	/** Name shown for the account. */
	public String displayName;

	/** Own address of the account, e.g. "<sip:user@host:port>". */
	public String accId;

	/** Registrar address, e.g. "sip:host:port". */
	public String regUri;

	/** Outbound proxies, stored "|"-separated in one column. */
	public String[] proxies;

	/** Authentication realm, "*" for any. */
	public String realm;

	/** Authentication user name. */
	public String username;

	/** Authentication secret: the password's MD5 hash. */
	public String md5Password;

	/** Authentication scheme, e.g. "Digest". */
	public String scheme;

	/** Kind of secret in md5Password (column datatype). */
	public int dataType;

	/** Registration expiry in seconds. */
	public int regTimeout;

	/** 1 when presence is published. */
	public int publishMode;

	/** Transport to use, 0 for the stack's default. */
	public int transport;
}
