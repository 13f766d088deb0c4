package com.meltaria.roamaside.im.ui;

import android.view.View;

import com.meltaria.roamaside.AppConfig;

/**
 * Test-call button of ContactList: calls the test number over SIP.
 */
final class TestCallClickListener implements View.OnClickListener {
	final ContactList list;

	TestCallClickListener(ContactList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ContactList.prepareCall(list);
		ContactList.placeCall(list, AppConfig.partnerId);
	}
}
