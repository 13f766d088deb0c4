package com.meltaria.roamaside.ui;

/**
 * Receives the in-call widgets' events: 1 answer, 2 hang up, 9 keypad, 10-19 DTMF digits 0-9,
 * 20 DTMF "*" and 21 DTMF "#".
 */
public interface ActionCallback {

	/** Called with the event of the pressed control. */
	void onTrigger(int event);
}
