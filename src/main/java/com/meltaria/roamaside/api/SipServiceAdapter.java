/*
 * Binder-facing SipApi that passes each call straight to the SipService it wraps and returns its
 * result unchanged. RemoteApiStub.onTransact does the parcel work and then calls these methods.
 */
package com.meltaria.roamaside.api;

import com.meltaria.roamaside.service.SipService;

/**
 * The SipApi that SipService hands to its clients: each call is served by the service.
 */
public final class SipServiceAdapter extends RemoteApiStub {

	/**
	 * Set once in the constructor; every method delegates to it.
	 */
	private final SipService service;

	public SipServiceAdapter(SipService service) {
		this.service = service;
	}

	public void startSip() {
		service.startSip();
	}

	public void stopSip() {
		service.stopSip();
	}

	public void makeCall(String callee, int accountId) {
		service.makeCall(callee, accountId);
	}

	public SipProfileState getSipProfileState(int accountId) {
		return service.getSipProfileState(accountId);
	}

	public SipCallSession[] getCalls() {
		return service.getCalls();
	}

	public void answer(int callId, int code) {
		service.answer(callId, code);
	}

	public void hangup(int callId, int code) {
		service.hangup(callId, code);
	}

	public void sendDtmf(int callId, String key) {
		service.sendDtmf(callId, key);
	}
}
