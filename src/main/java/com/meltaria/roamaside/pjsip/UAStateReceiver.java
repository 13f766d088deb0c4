package com.meltaria.roamaside.pjsip;

import com.meltaria.roamaside.api.SipCallSession;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.pjsip.pjsua.Callback;
import org.pjsip.pjsua.pjsip_inv_state;

/**
 * Receives the SIP stack's events for SipService, and answers or ends a call on a headset
 * button press.
 */
public class UAStateReceiver extends Callback {

	private static final String tag = "UAStateReceiver";

	private final SipService service;

	public UAStateReceiver(SipService service) {
		this.service = service;
	}

	@Override
	public void on_reg_state(int acc_id) {
		service.updateRegistration(acc_id);
	}

	@Override
	public void on_call_state(int call_id, pjsip_inv_state state) {
		service.updateCall(call_id);
	}

	/**
	 * Answers the ringing call, or else ends the call in progress.
	 * @return true when the press was used
	 */
	public boolean handleHeadsetButton() {
		AppLogger.logVerbose(tag, "+handleHeadsetButton");
		SipCallSession[] calls = service.getCalls();
		for (SipCallSession call : calls) {
			if (call.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
				service.answer(call.callId, 200);
				return true;
			}
		}
		for (SipCallSession call : calls) {
			if (call.getState() != pjsip_inv_state.PJSIP_INV_STATE_NULL
					&& call.getState() != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
				service.hangup(call.callId, 0);
				return true;
			}
		}
		AppLogger.logVerbose(tag, "-handleHeadsetButton");
		return false;
	}
}
