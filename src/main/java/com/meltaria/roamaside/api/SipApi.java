package com.meltaria.roamaside.api;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls of the SIP service that may cross processes. Each call can throw RemoteException.
 */
public interface SipApi extends IInterface {

	/** Starts the SIP stack and registers the stored accounts. */
	void startSip() throws RemoteException;

	/** Ends every call and stops the SIP stack. */
	void stopSip() throws RemoteException;

	/** Calls callee (a number or SIP address) from the given account. */
	void makeCall(String callee, int accountId) throws RemoteException;

	/** @return the account's registration state, or null if the account is unknown */
	SipProfileState getSipProfileState(int accountId) throws RemoteException;

	/** @return every call the service knows, ended ones included; never null */
	SipCallSession[] getCalls() throws RemoteException;

	/** Answers an incoming call with the given SIP status code. */
	void answer(int callId, int code) throws RemoteException;

	/** Ends a call with the given SIP status code. */
	void hangup(int callId, int code) throws RemoteException;

	/** Sends one DTMF key ("0"-"9", "*", "#") on a call. */
	void sendDtmf(int callId, String key) throws RemoteException;
}
