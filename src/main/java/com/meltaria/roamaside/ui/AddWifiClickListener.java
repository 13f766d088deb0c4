/*
 * On click, builds a WPA/WPA2 personal network entry for the ssid held by AddFriendWifi. It adds
 * the entry to the device's saved networks through WifiManager, toasts whether that worked and
 * closes the activity.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class AddWifiClickListener implements View.OnClickListener {
    final AddFriendWifi wifiActivity;

    AddWifiClickListener(AddFriendWifi wifi) {
        wifiActivity = wifi;
    }
    
    public final void onClick(final View v) {

		// Building the configuration data using provided data
		WifiConfiguration wifiConfig = new WifiConfiguration();
		// WifiConfiguration expects a text SSID wrapped in double quotes, so Home is stored as
		// "Home".
		wifiConfig.SSID = "\""+wifiActivity.ssid+"\"";
		// The entry is saved disabled, so adding it does not switch the device to this network.
		wifiConfig.status = WifiConfiguration.Status.DISABLED;
		wifiConfig.priority = 40;

		// RSN and WPA are both allowed, each with CCMP and TKIP, so the entry matches WPA2 and WPA
		// access points alike.
		wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

		wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wifiConfig.preSharedKey = "\""+"UNSPECIFIED"+"\"";
		
        // Update the supplicant
		WifiManager wifiMgr = (WifiManager) wifiActivity.getSystemService(Context.WIFI_SERVICE);       
		// addNetwork returns -1 on failure and the new network id otherwise.
		int id = wifiMgr.addNetwork(wifiConfig);
		if (id == -1) {
			Toast.makeText(wifiActivity, R.string.failed_to_add_wifi_to_network_list, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(wifiActivity, R.string.wifi_added_to_network_list, Toast.LENGTH_LONG).show();
		}
		// The activity finishes on both outcomes.
		wifiActivity.finish();
    }
}
