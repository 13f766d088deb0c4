package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

import java.text.DateFormat;

/**
 * List adapter over chat.messages. Rows are recycled, so each branch must reset every view it
 * changes.
 */
final class ChatRowAdapter extends BaseAdapter {
    /** The Chat instance we belong to. */
    final Chat chat;

    /** Text colors of the left label as inflated from the layout. */
    private ColorStateList leftTextColors;

    /**
     * Constructs a new {@link ChatRowAdapter} and associates it with the given
     * {@link Chat} instance.
     * 
     * @param chat
     *            The chat UI with which this
     *            view adapter will be associated.
     */
    ChatRowAdapter(Chat chat) {
	this.chat = chat;
    }

    /**
     * {@inheritDoc}
     */
    public final int getCount() {
	logVerbose("Chat", "addChatCreationListener()");
	return this.chat.messages.size();
    }

    /**
     * {@inheritDoc}
     */
    public final Object getItem(int arg0) {
	logVerbose("Chat", "addChatCreationListener()");
	return this.chat.messages.get(arg0);
    }

    /**
     * {@inheritDoc}
     */
    public final long getItemId(int arg0) {
	logVerbose("Chat", "addChatCreationListener()");
	// The position doubles as the item id, so ids are not stable when entries are inserted or
	// removed.
	return arg0;
    }

    /**
     * {@inheritDoc}
     */
    public final View getView(int position, View v, ViewGroup parent) {
	logVerbose("Chat", "getView()");
	ChatEntry message;

	// Recycle view if possible.
	if (v == null) {
	    logVerbose("Chat", "null convertview");
	    v = this.chat.getLayoutInflater().inflate(R.layout.chat_msg_row,
		    null);
	    if (this.leftTextColors == null) {
		this.leftTextColors = ((TextView) v.findViewById(R.id.chatrowleft))
			.getTextColors();
	    }
	}

	// Get message corresponding to the current list row item.
	message = this.chat.messages.get(position);

	// Get references to UI components.
	final TextView leftTextView = (TextView) v.findViewById(R.id.chatrowleft);
	final TextView rightTextView = (TextView) v
		.findViewById(R.id.chatrowright);
	final TextView meTextView = (TextView) v.findViewById(R.id.chatrowmsg_a);
	final TextView chatText = (TextView) v.findViewById(R.id.chatrowmsg_b);
	final ImageView singleImg = (ImageView) v.findViewById(R.id.chatrowimg);
	LinearLayout chatCell = (LinearLayout) v.findViewById(R.id.chatrow);

	final String formattedDate;
	String messageBody = message.text;
	// Hidden and cleared first because a recycled row may still show an image or error from an
	// earlier message.
	singleImg.setVisibility(View.GONE);
	leftTextView.setError(null);

	// Format timestamp using the Locale's default formatting style.
	formattedDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,
		DateFormat.SHORT).format(message.time);

	// There are three row kinds, error, own and received. Each chooses which of meTextView and
	// chatText is visible.
	if (message.isError) {
	    meTextView.setVisibility(View.VISIBLE);
	    chatText.setVisibility(View.GONE);
	    meTextView.setText(message.text);

	    // Display formatted error message.
	    String errorString = this.chat.getString(R.string.chat_error);
	    leftTextView.setText(errorString);
	    leftTextView.setTextColor(Color.RED);
	    leftTextView.setError(errorString);
	    rightTextView.setText("");
	    chatCell.setBackgroundColor(Color.BLACK);
	} else if (message.isSelf) {
	    meTextView.setVisibility(View.VISIBLE);
	    chatText.setVisibility(View.GONE);
	    meTextView.setText(message.text);
	    leftTextView.setText(message.number + " " + formattedDate);
	    leftTextView.setTextColor(this.leftTextColors);
	    rightTextView.setText("");
	    meTextView.setBackgroundResource(R.drawable.btn_lightred);
	    meTextView.setGravity(Gravity.LEFT);
	    meTextView.setSoundEffectsEnabled(true);
        chatCell.setBackgroundColor(Color.BLACK);
	} else {
	    String messageFrom = message.number;
	    // Strip the "990" prefix from the sender number.
	    if (messageFrom != null) {
		try {
		    if (messageFrom.startsWith("990")) {
			// For example, "99012345" is shown as "12345"; numbers without the prefix are left
			// unchanged.
			messageFrom = messageFrom.substring(3);
		    }
		} catch (Exception e) {}
	    }
	    meTextView.setVisibility(View.GONE);
	    chatText.setVisibility(View.VISIBLE);
	    chatText.setText(messageBody);
	    rightTextView.setText(messageFrom + " " + formattedDate);
	    leftTextView.setText("");
	    chatText.setBackgroundResource(R.drawable.btn_lightblue);
	    chatText.setGravity(Gravity.LEFT);
	    chatCell.setBackgroundColor(Color.BLACK);
	}
    
	// Show a media button for a single uploaded media link.
	if (messageBody != null && (messageBody.contains(AppConfig.imageBaseUrl))
		&& (messageBody.endsWith(".jpg")
		|| messageBody.endsWith(".mp4") || messageBody.endsWith(".3gp"))) {
	    // Only a body with no newline gets the button, meaning a single link. Merged entries are
	    // joined with "\n", so they never qualify.
	    if (!messageBody.contains("\n")) {
		// The extension picks the icon: .jpg photo, .mp4 video, .3gp recording.
		if (messageBody.endsWith(".jpg")) {
		    singleImg.setImageResource(R.drawable.but_pix_blue);
		}
		if (messageBody.endsWith(".mp4")) {
		    singleImg.setImageResource(R.drawable.but_video_blue);
		}
		if (messageBody.endsWith(".3gp")) {
		    singleImg.setImageResource(R.drawable.but_rec_blue);
		}
		singleImg.setVisibility(View.VISIBLE);
		// A new listener is set on each bind so a recycled row opens the URL of its current
		// message.
		singleImg.setOnClickListener(new MediaRowClickListener(this,
			messageBody));
	    }
	}
	return v;
    }
}
