/*
 * Receives C2DM broadcasts and acts on two actions. A registration reply stores the id under
 * "c2dmkey" in the default shared preferences and hands it to PushIdUpdateThread. A received
 * "smsmsg" is routed by the "inchatwith" preference. An empty value posts a notification that
 * opens Splash, and the sender's own number plays the notification ringtone and reopens SMSChat.
 * Any other value posts a notification that opens NotificationReceiver. A message lacking msgtype
 * or fromno just starts Main.
 */
package com.meltaria.roamaside.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.sms.NotificationReceiver;
import com.meltaria.roamaside.sms.SMSChat;
import com.meltaria.roamaside.splash.Splash;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.ui.Main;

import java.net.URLDecoder;

public class C2DMReceiver extends BroadcastReceiver {
	/**
	 * Posts the notification as id 1 after cancelAll clears earlier ones, so a new message
	 * replaces the previous one. An empty screen sends the tap to NotificationReceiver, and any
	 * other value, such as "splash", keeps Splash. Request code 0 with FLAG_UPDATE_CURRENT reuses
	 * one PendingIntent and swaps in the newest fromno and message extras.
	 */
	private static void showNotification(Context context, String fromno,
			String message, String screen) {

		int icon = AppConfig.appIconResId;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		Notification notification = new Notification(icon, message,
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(context.getApplicationContext(),
				Splash.class);
		if (screen.equalsIgnoreCase("")) {
			notificationIntent = new Intent(context.getApplicationContext(),
					NotificationReceiver.class);
		}

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("fromno", fromno);
		notificationIntent.putExtra("message", message);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, fromno, message,
				contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
		notificationManager.notify(1, notification);
	}

	public C2DMReceiver() {
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals(
				"com.google.android.c2dm.intent.RECEIVE")) {
			AppLogger.logDebug("C2DMReceiver", "Handling C2DM notification");
			String mtype = intent.getStringExtra("msgtype");
			String fromno = intent.getStringExtra("fromno");
			String zemsg = intent.getStringExtra("zemsg");
			try {
				// Decoding turns "hi%20there" into "hi there"; a null or malformed zemsg makes
				// decode throw, the exception is swallowed, and zemsg keeps the value it arrived
				// with.
				zemsg = URLDecoder.decode(zemsg, "UTF-8");
			} catch (Exception e) {
			}

			if (mtype == null || fromno == null) {
				Intent i = new Intent(context, Main.class);
				// A receiver's context is not an activity, so starting one needs
				// FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				// Message types other than "smsmsg" are dropped without any action.
				if (mtype.equalsIgnoreCase("smsmsg")) {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(context
									.getApplicationContext());
					// An absent key reads as "", which is the not-in-any-chat case.
					String currentchatwith = sp.getString("inchatwith", "");

					if (currentchatwith.equals("")) {// not in any chat
						showNotification(context, fromno, zemsg, "splash");

					} else {

						if (currentchatwith.equals(fromno)) {// chat with the same
																// contact is open:
																// play the alert tone
							Uri notification = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r = RingtoneManager.getRingtone(
									context.getApplicationContext(),
									notification);
							r.play();
							Intent i = new Intent(context, SMSChat.class);
							i.putExtra("ctcnumber", fromno);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						} else {
							// Both branches post the same notification opening
							// NotificationReceiver, so "nobody" behaves like a chat open with
							// another contact.
							if (currentchatwith.equals("nobody")) {
								showNotification(context, fromno, zemsg, "");
							} else {// chat with someone else
								showNotification(context, fromno, zemsg, "");
							}
						}
					}
				}

			}
		} else {
			AppLogger.logWarning("C2DMReceiver",
					"Unexpected intent: " + intent);
		}
	}

	private void handleRegistration(final Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");

		// Checked in order: an error wins over an unregistered flag, which wins over a
		// registration id, so an id arriving together with an error is not stored.
		if (error != null) {
			// Registration failed
			AppLogger.logWarning("C2DMReceiver", "Registration failed: " + error);
		} else if (unregistered != null) {
			// Unregistration done
			return;
		} else if (registrationId != null) {
			AppLogger.logDebug("C2DMReceiver", "Registered with registration ID ["
					+ registrationId + "]");
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("c2dmkey", registrationId);

			// commit writes synchronously, so the key is persisted before the update thread
			// starts.
			editor.commit();
			new PushIdUpdateThread(context.getApplicationContext(), registrationId).start();
		} else {
			AppLogger.logDebug("C2DMReceiver", "Other registration response: " + intent.getExtras());
		}
	}

}
