/*
 * Handles the accept tap on the terms screen. It stores an accepted flag, then opens either the
 * main screen or the new-device login, depending on how the terms screen was opened. Finally it
 * closes the terms screen.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class AcceptTermsListener implements View.OnClickListener {

	final AcceptTerms terms;

	AcceptTermsListener(final AcceptTerms terms) {
		this.terms = terms;
	}

	@Override
	public final void onClick(final View v) {

		AppLogger.logDebug("AcceptTerms", "onClick() accept");

		Toast.makeText(terms, R.string.registering2, Toast.LENGTH_SHORT).show();

		// Stores 1 under key TERMSOK in a private preferences file of the same name. commit writes
		// synchronously, so the flag is saved before the next screen starts.
		SharedPreferences termsOKPreferences = terms.getSharedPreferences(
				"TERMSOK", Context.MODE_PRIVATE); SharedPreferences.Editor
				edit = termsOKPreferences.edit(); edit.putInt("TERMSOK", 1);
				edit.commit();

				Bundle extras = terms.getIntent().getExtras();
				// A missing extras bundle, or a false or absent from_register flag, takes the
				// login branch.
				if (extras != null && extras.getBoolean("from_register", false)) {
					AppLogger.logDebug("AcceptTerms", "from register");

					Intent intent = new Intent(terms.context, Main.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					terms.startActivity(intent);

				} else {
					AppLogger.logDebug("AcceptTerms", "not from register");

					Intent intent = new Intent(terms.context,
							LoginNewDevice.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					terms.startActivity(intent);
				}
				terms.finish();
	}
}
