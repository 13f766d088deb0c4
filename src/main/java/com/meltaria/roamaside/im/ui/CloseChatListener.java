package com.meltaria.roamaside.im.ui;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.toolbox.AppLogger;

final class CloseChatListener implements DialogInterface.OnClickListener {
	
	final CloseChatDialog dialog;

	private CloseChatListener(final CloseChatDialog cc) {
		dialog = cc;
	}

	CloseChatListener(final CloseChatDialog cc, byte unused) {
		this(cc);
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		AppLogger.logVerbose("CloseChat", "onClick()");
		// Yes passes the stored session to chat.addChat and logs a RemoteException. Cancel
		// cancels the dialog. Any other button id does nothing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			try {
				dialog.chat.addChat(dialog.session);
			} catch (RemoteException e) {
				AppLogger.logError("CloseChat", "chat service call failed: " + e);
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialogInterface.cancel();
			break;
		}
	}
}
