package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Opened by the tap on a pushed SMS notification (C2DMReceiver), with the extras "fromno" and
 * "message". It shows the message, whose tap opens Main, and goes on to the chat with the sender.
 */
public class NotificationReceiver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose("NotificationReceiver", "+onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_notification);
		String fromno = getIntent().getStringExtra("fromno");
		TextView popup = (TextView) findViewById(R.id.popuptoast);
		popup.setText(fromno + "\n" + getIntent().getStringExtra("message"));
		popup.setOnClickListener(new MainOpenListener(this));
		Intent chat = new Intent(this, SMSChat.class);
		chat.putExtra("ctcnumber", fromno);
		startActivity(chat);
		AppLogger.logVerbose("NotificationReceiver", "-onCreate");
	}
}
