package com.meltaria.roamaside.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * In-call view of the other party: the contact's photo and name, when the number is a contact.
 */
public class InCallInfo extends FrameLayout {

	private static final String tag = "InCallInfo";

	final Context context;
	ImageView photoView;
	TextView nameView;
	final ContactImageHandler handler;
	String remoteContact;

	public InCallInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Built on the UI thread, so the loader's results are shown there.
		handler = new ContactImageHandler(this);
		LayoutInflater.from(context).inflate(R.layout.incall_info, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		photoView = (ImageView) findViewById(R.id.caller_photo);
		nameView = (TextView) findViewById(R.id.caller_name);
	}

	/**
	 * Looks up the other party's contact in the background when it changed.
	 * @param remoteUri the call's remote SIP address
	 */
	public void setRemoteContact(String remoteUri) {
		AppLogger.logVerbose(tag, "+setRemoteContact");
		if (remoteUri != null && !remoteUri.equals(remoteContact)) {
			remoteContact = remoteUri;
			new ContactLoaderThread(this).start();
		}
		AppLogger.logVerbose(tag, "-setRemoteContact");
	}
}
