/*
 * Builds a yes/cancel confirmation dialog for one chat. The chat manager and session are kept in
 * fields so that the shared CloseChatListener can reach them when a button is pressed.
 */
package com.meltaria.roamaside.im.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.aidl.Chat2;
import com.meltaria.roamaside.im.service.aidl.ChatManager2;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Display close chat confirmation dialog.
 */
public final class CloseChatDialog extends AlertDialog.Builder {
	
	final ChatManager2 chat;
	
    final Chat2 session;

    public CloseChatDialog(final Context context, final ChatManager2 chat, final Chat2 session) {
        super(context);
		AppLogger.logVerbose("CloseChat", "CloseChat()");
		this.chat = chat;
		this.session = session;
        setTitle(R.string.chatclose_title);
        setIcon(R.drawable.delchat);
        setMessage(R.string.are_you_sure);
        // One listener serves both buttons and tells them apart by the button id it receives.
        final CloseChatListener listener = new CloseChatListener(this, (byte) 0);
        setPositiveButton(R.string.yes, listener);
        setNegativeButton(R.string.cancel, listener);
    }
}
