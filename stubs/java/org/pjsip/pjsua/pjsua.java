/*
 * Stand-in for the PJSIP native SIP stack and audio device (not served by any registry): a plain
 * replacement with no audio and no network. It keeps accounts and calls in memory, registers an
 * account whose addresses are well-formed (status 200, else 400), moves an outgoing call through
 * CALLING, EARLY, CONNECTING and CONFIRMED, and ends it DISCONNECTED on hang-up. Events reach the
 * Callback on the stack's own worker thread, as the native stack's do.
 * A call arrives when a caller (a test, in the network's place) calls
 * pjsua.incoming_call(accountId, "sip:caller@host"): it is reported INCOMING, call_answer connects
 * it (CONFIRMED), and hang-up ends it as for an outgoing call. pjsua.acc_get_md5_password tells
 * which secret an account registered with.
 */
package org.pjsip.pjsua;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The stack's calls, all static as in the SWIG binding. Results: 0 success, -1 failure.
 */
public final class pjsua {

	/** Delay between two progress states of an outgoing call, in ms. */
	private static final int STEP_MS = 100;

	private static final Pattern ACC_ID = Pattern.compile("^<?sips?:[^@<>:\\s]+@[A-Za-z0-9.-]+(:\\d{1,5})?>?$");
	private static final Pattern REG_URI = Pattern.compile("^sips?:[A-Za-z0-9.-]+(:\\d{1,5})?$");
	private static final Pattern HASH = Pattern.compile("^[0-9A-Fa-f]{32}$");

	private static final Object lock = new Object();
	private static Callback callback;
	private static ScheduledExecutorService worker;
	private static final List<Integer> accountStatus = new ArrayList<Integer>();
	/** The MD5 secret each account registered with, as the registrar holds it. */
	private static final List<String> accountSecrets = new ArrayList<String>();
	private static final Map<Integer, pjsua_call_info> calls = new LinkedHashMap<Integer, pjsua_call_info>();
	private static int nextCallId;

	private pjsua() {
	}

	/** Creates the stack's worker. */
	public static int create() {
		synchronized (lock) {
			if (worker == null) {
				worker = new ScheduledThreadPoolExecutor(1);
			}
			return 0;
		}
	}

	/** Sets the receiver of the stack's events. */
	public static int init(Callback cb) {
		synchronized (lock) {
			if (worker == null) {
				return -1;
			}
			callback = cb;
			return 0;
		}
	}

	/** Starts the stack. */
	public static int start() {
		synchronized (lock) {
			return (worker == null || callback == null) ? -1 : 0;
		}
	}

	/** Ends every call and removes every account, then stops the worker. */
	public static int destroy() {
		ScheduledExecutorService old;
		synchronized (lock) {
			if (worker == null) {
				return -1;
			}
			for (pjsua_call_info call : calls.values()) {
				if (call.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
					setState(call.id, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
				}
			}
			old = worker;
			worker = null;
			callback = null;
			calls.clear();
			accountStatus.clear();
			accountSecrets.clear();
		}
		old.shutdown();
		return 0;
	}

	/**
	 * Adds an account and registers it: status 200 when its addresses and secret are
	 * well-formed, 400 otherwise.
	 * @return the account id, or -1 when the stack is not started
	 */
	public static int acc_add(String acc_id, String reg_uri, String username, String md5_password) {
		synchronized (lock) {
			if (worker == null) {
				return -1;
			}
			final int id = accountStatus.size();
			boolean wellFormed = acc_id != null && ACC_ID.matcher(acc_id).matches()
					&& reg_uri != null && REG_URI.matcher(reg_uri).matches()
					&& username != null && username.length() > 0
					&& md5_password != null && HASH.matcher(md5_password).matches();
			final int status = wellFormed ? 200 : 400;
			accountStatus.add(0);
			accountSecrets.add(md5_password);
			worker.execute(new Runnable() {
				public void run() {
					Callback cb;
					synchronized (lock) {
						if (id >= accountStatus.size()) {
							return;
						}
						accountStatus.set(id, status);
						cb = callback;
					}
					if (cb != null) {
						cb.on_reg_state(id);
					}
				}
			});
			return id;
		}
	}

	/** @return the account's registration status (0 pending, 200 registered), -1 if unknown */
	public static int acc_get_status(int acc_id) {
		synchronized (lock) {
			if (acc_id < 0 || acc_id >= accountStatus.size()) {
				return -1;
			}
			return accountStatus.get(acc_id);
		}
	}

	/**
	 * The registrar's side, for a caller in the network's place: the MD5 secret the account
	 * registered with, or null if unknown.
	 */
	public static String acc_get_md5_password(int acc_id) {
		synchronized (lock) {
			return acc_id < 0 || acc_id >= accountSecrets.size() ? null : accountSecrets.get(acc_id);
		}
	}

	/**
	 * Calls dst_uri from a registered account.
	 * @return the call id, or -1 when the account is not registered or the address is empty
	 */
	public static int call_make_call(int acc_id, String dst_uri) {
		synchronized (lock) {
			final pjsua_call_info call = newCall(acc_id, dst_uri);
			if (call == null) {
				return -1;
			}
			pjsip_inv_state[] progress = { pjsip_inv_state.PJSIP_INV_STATE_CALLING,
					pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING,
					pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED };
			for (int i = 0; i < progress.length; i++) {
				final pjsip_inv_state next = progress[i];
				worker.schedule(new Runnable() {
					public void run() {
						synchronized (lock) {
							// A call ended meanwhile does not come back.
							if (call.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
								return;
							}
						}
						setState(call.id, next);
					}
				}, i * STEP_MS, TimeUnit.MILLISECONDS);
			}
			return call.id;
		}
	}

	/**
	 * The network's part, for a caller that is not this stack: a call from from_uri arrives for a
	 * registered account and is reported INCOMING, as the other call states are.
	 * @return the call id, or -1 when the account is not registered or the address is empty
	 */
	public static int incoming_call(int acc_id, String from_uri) {
		synchronized (lock) {
			final pjsua_call_info call = newCall(acc_id, from_uri);
			if (call == null) {
				return -1;
			}
			worker.execute(new Runnable() {
				public void run() {
					setState(call.id, pjsip_inv_state.PJSIP_INV_STATE_INCOMING);
				}
			});
			return call.id;
		}
	}

	/** @return a new call of a registered account with a "sip:" remote, or null; lock held */
	private static pjsua_call_info newCall(int acc_id, String remote_uri) {
		if (worker == null || acc_get_status(acc_id) != 200 || remote_uri == null
				|| !remote_uri.startsWith("sip:") || remote_uri.length() <= 4) {
			return null;
		}
		pjsua_call_info call = new pjsua_call_info();
		call.id = nextCallId++;
		call.acc_id = acc_id;
		call.remote_info = remote_uri;
		call.state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
		call.dtmf_sent = "";
		calls.put(call.id, call);
		return call;
	}

	/** Answers an incoming call. */
	public static int call_answer(int call_id, int code) {
		synchronized (lock) {
			pjsua_call_info call = calls.get(call_id);
			if (call == null || call.state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
				return -1;
			}
		}
		setState(call_id, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING);
		setState(call_id, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
		return 0;
	}

	/** Ends a call that has not ended yet. */
	public static int call_hangup(int call_id, int code) {
		synchronized (lock) {
			pjsua_call_info call = calls.get(call_id);
			if (call == null || call.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
				return -1;
			}
		}
		setState(call_id, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
		return 0;
	}

	/** Sends DTMF digits on a confirmed call. */
	public static int call_dial_dtmf(int call_id, String digits) {
		synchronized (lock) {
			pjsua_call_info call = calls.get(call_id);
			if (call == null || call.state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
					|| !digits.matches("[0-9*#A-Da-d]+")) {
				return -1;
			}
			call.dtmf_sent = call.dtmf_sent + digits;
			return 0;
		}
	}

	/** @return a copy of the call's current information, or null if unknown */
	public static pjsua_call_info call_get_info(int call_id) {
		synchronized (lock) {
			pjsua_call_info call = calls.get(call_id);
			if (call == null) {
				return null;
			}
			pjsua_call_info copy = new pjsua_call_info();
			copy.id = call.id;
			copy.acc_id = call.acc_id;
			copy.remote_info = call.remote_info;
			copy.state = call.state;
			copy.dtmf_sent = call.dtmf_sent;
			return copy;
		}
	}

	/** Changes a call's state on the worker thread's behalf and reports it. */
	private static void setState(final int call_id, final pjsip_inv_state state) {
		final Callback cb;
		synchronized (lock) {
			pjsua_call_info call = calls.get(call_id);
			if (call == null) {
				return;
			}
			call.state = state;
			cb = callback;
		}
		if (cb != null) {
			cb.on_call_state(call_id, state);
		}
	}
}
