/*
 * Saves the caller ID display choice from the account screen spinner to shared preferences. It
 * stores the chosen position under showclidpos and a matching value under showclid.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.meltaria.roamaside.AppConfig;

final class InfoMyAccountClidSelectedListener implements AdapterView.OnItemSelectedListener {
	final InfoMyAccount parent;
	private int lastSelectedPos;
	
	/**
	 * Seeding with the default position means that reporting that same position causes no write.
	 */
	InfoMyAccountClidSelectedListener(InfoMyAccount parent, int showClidByDefaultDefaultValue) {
		this.parent = parent;
		this.lastSelectedPos = showClidByDefaultDefaultValue;
	}
	
	public void onItemSelected(AdapterView parentC, View view, int pos, long id) {
		try {
			// Repeated reports of the current position are ignored, so preferences are written
			// only on a real change.
			if (pos != lastSelectedPos) {
				lastSelectedPos = pos;
				SharedPreferences.Editor editor = parent.prefs.edit();
				editor.putInt("showclidpos", pos);
				// Positions 0, 1 and 2 map to an empty value, the support phone and 999; any other
				// position stores only showclidpos.
				if (pos == 0) {
					editor.putString("showclid", "");
				} else if (pos == 1) {
					editor.putString("showclid", AppConfig.supportPhone);
				} else if (pos == 2) {
					editor.putString("showclid", "999");
				}
				editor.commit();
			}
		} catch (Exception e) {
			// NOP
		}
	}
	
	public void onNothingSelected(AdapterView parentC) {
	}
}
