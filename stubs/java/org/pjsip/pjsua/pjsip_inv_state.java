/*
 * Stand-in for the PJSIP native SIP stack's SWIG binding (not served by any registry).
 * The state of a call's INVITE session, with the SWIG values NULL 0 .. DISCONNECTED 6.
 */
package org.pjsip.pjsua;

/**
 * State of a call's INVITE session.
 */
public enum pjsip_inv_state {
	PJSIP_INV_STATE_NULL(0),
	PJSIP_INV_STATE_CALLING(1),
	PJSIP_INV_STATE_INCOMING(2),
	PJSIP_INV_STATE_EARLY(3),
	PJSIP_INV_STATE_CONNECTING(4),
	PJSIP_INV_STATE_CONFIRMED(5),
	PJSIP_INV_STATE_DISCONNECTED(6);

	private final int swigValue;

	pjsip_inv_state(int value) {
		swigValue = value;
	}

	/** @return the native value of this state */
	public final int swigValue() {
		return swigValue;
	}

	/** @return the state with the given native value */
	public static pjsip_inv_state swigToEnum(int value) {
		for (pjsip_inv_state state : values()) {
			if (state.swigValue == value) {
				return state;
			}
		}
		throw new IllegalArgumentException("No enum " + pjsip_inv_state.class + " with value " + value);
	}
}
