/*
 * Callback that receives a state value together with a call session.
 */
package com.meltaria.roamaside.widgets;

import com.meltaria.roamaside.api.SipCallSession;

public interface OnSessionChangedListener {
	
	public void onSessionChanged(int state, SipCallSession call);
	
}
