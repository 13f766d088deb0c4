/*
 * Stand-in for the PJSIP native SIP stack's SWIG binding (not served by any registry).
 * The events the stack reports to the application, on the stack's own worker thread.
 */
package org.pjsip.pjsua;

/**
 * Receives the stack's events. The default implementations do nothing.
 */
public class Callback {

	/** An account's registration status changed; see pjsua.acc_get_status. */
	public void on_reg_state(int acc_id) {
	}

	/** A call changed state; see pjsua.call_get_info. */
	public void on_call_state(int call_id, pjsip_inv_state state) {
	}
}
