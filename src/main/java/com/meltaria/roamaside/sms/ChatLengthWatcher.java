package com.meltaria.roamaside.sms;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class ChatLengthWatcher implements TextWatcher {
	final SMSChat chat;

	ChatLengthWatcher (SMSChat chat) {
		this.chat = chat;
		return;
	}

	@Override 
	public final void afterTextChanged(Editable endl) {

		// The limit is chosen again on every edit, depending on whether the whole text is ASCII.
		try {
			String tmpMsg = chat.inputField.getText().toString();			
        	int finalMsgLength = tmpMsg.length();			
        	int maxLength = chat.unicodeCharLimit;
        	if (tmpMsg.matches("\\A\\p{ASCII}*\\z")) maxLength = chat.asciiCharLimit;
			chat.charCountView.setText(finalMsgLength+"/"+maxLength);
			// The selection starts at maxLength, so it covers only the text beyond the limit.
			// E.g. with a limit of 160 and 165 characters, it spans 160 to 165.
			if (finalMsgLength > maxLength) {
				chat.charCountView.setTextColor(Color.RED);
				//Select the text beyond the limit.
				chat.inputField.setSelection(maxLength, finalMsgLength);			
			} else {
				chat.charCountView.setTextColor(Color.WHITE);
			}
		} catch (Exception ex) {}
		return;
	}

	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		return;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		return;
	}
}
