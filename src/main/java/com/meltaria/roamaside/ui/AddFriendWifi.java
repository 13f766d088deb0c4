/*
 * Shows a confirmation screen for adding a Wi-Fi network whose SSID and optional address arrive as
 * intent extras. onCreate looks through the device's configured networks for the same SSID and
 * shows a warning on a match, hiding it otherwise. It then fills the SSID and address labels and
 * hands the confirm button to AddWifiClickListener. Without extras or an "ssid" extra it only logs
 * an error, leaving the labels and button unset.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.List;

public class AddFriendWifi extends Activity {

	/**
	 * Set from the "ssid" extra; it stays null when the extras or the key are missing.
	 */
	String ssid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Logging.
		AppLogger.logVerbose("AddFriendWifi", "onCreate()");

		// Call the inherited method.
		super.onCreate(savedInstanceState);

		// Set the content view.
		this.setContentView(R.layout.add_friend_wifi);
		
		// Define background.
        LinearLayout relLayout = (LinearLayout)findViewById(R.id.lin_main);
        relLayout.setBackgroundResource(AppConfig.backgroundResId);

        Bundle extras = getIntent().getExtras();

		if (extras == null) {
			AppLogger.logError("AddFriendWifi", "no extra!");
		} else {
			ssid = extras.getString("ssid");
			if (ssid != null) {
				String address = extras.getString("address");
				// A missing address is shown as an empty label.
				if (address == null) {
					address = "";
				}

				boolean exist = false;

				WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);

				// configured networks store the SSID in quotes
				List<WifiConfiguration> conf = wm.getConfiguredNetworks();
				// For ssid Home the comparison string is Home wrapped in quote characters, the
				// form the configured list uses.
				String maybeSsid = "\"" + ssid + "\"";
				// The null check treats a null list from getConfiguredNetworks as empty, and the
				// first match ends the search.
				for (int i=0; conf != null && i<conf.size(); i++) {
					if (maybeSsid.equals(conf.get(i).SSID)) {
						exist = true;
						break;
					}
				}

				final TextView exists = (TextView) findViewById(R.id.tex_ssidExists);
				if (exist) {
					exists.setText(getResources().getString(R.string.same_ssid_wifi_network_list));
				} else {
					// GONE removes the warning from the layout entirely instead of leaving blank
					// space.
					exists.setVisibility(View.GONE);
				}

				TextView tssid = (TextView)findViewById(R.id.ssid);
				TextView taddress = (TextView)findViewById(R.id.address);

				tssid.setText(getString(R.string.ssid) + ": " + ssid);
				taddress.setText(address);

				Button okButton = (Button)findViewById(R.id.but_confirm);
				okButton.setBackgroundResource(AppConfig.buttonResId);
				okButton.setOnClickListener(new AddWifiClickListener(AddFriendWifi.this));
			} else {
				AppLogger.logError("AddFriendWifi", "no ssid!");
			}
		}
	}
}
