/*
 * Stand-in for the PJSIP native SIP stack's SWIG binding (not served by any registry).
 * A snapshot of one call as pjsua.call_get_info returns it.
 */
package org.pjsip.pjsua;

/**
 * One call: its id, account, far end, state, and the DTMF digits sent on it.
 */
public final class pjsua_call_info {
	public int id;
	public int acc_id;
	public String remote_info;
	public pjsip_inv_state state;
	public String dtmf_sent;
}
