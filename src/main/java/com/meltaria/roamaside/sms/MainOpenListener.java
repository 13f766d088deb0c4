/*
 * Returns to the Main activity when the popup is tapped, using the receiver as the Context and
 * CLEAR_TOP to drop activities above an existing Main.
 */
package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.view.View;

import com.meltaria.roamaside.ui.Main;

final class MainOpenListener implements View.OnClickListener {
		final NotificationReceiver receiver;

		MainOpenListener (NotificationReceiver receiver) {
			this.receiver = receiver;
			return;
		}

  	    public final void onClick(View popuptoast) {
  	          Intent i = new Intent(this.receiver, Main.class);
  	          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	          receiver.startActivity(i);
  	    }
}
