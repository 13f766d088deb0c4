package com.meltaria.roamaside.ui;

import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Decline buttons of the terms screen: TERMSOK stays unset and the app is left, since back is
 * disabled there.
 */
final class DeclineTermsListener implements View.OnClickListener {

	final AcceptTerms terms;

	DeclineTermsListener(final AcceptTerms terms) {
		this.terms = terms;
	}

	@Override
	public final void onClick(final View v) {
		AppLogger.logDebug("AcceptTerms", "onClick() decline");
		terms.finish();
	}
}
