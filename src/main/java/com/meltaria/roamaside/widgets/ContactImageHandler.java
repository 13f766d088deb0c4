/*
 * Shows a caller's photo and name in the in-call views held by an InCallInfo. A message whose arg1
 * is 0 carries a CallerInfo. The handler puts the placeholder picture into the photo view and,
 * when there is caller info, queues an image request on ContactsAsyncHelper's worker handler.
 * Finally it writes the caller's name into the name view.
 */
package com.meltaria.roamaside.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.models.CallerInfo;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.utils.ContactsAsyncHelper;
import com.meltaria.roamaside.utils.ContactsImageRequest;

final class ContactImageHandler extends Handler {
	
	@Override
	public final void handleMessage(Message message) {
		Context context;
		ImageView imageview;
		// Messages built with obtainMessage(what, obj), as ContactLoaderThread does, leave arg1 at
		// 0, so they land in this case.
		switch (message.arg1) {
			case 0:
				CallerInfo callerInfo = (CallerInfo) message.obj;
				context = callInfo.context;
				imageview = callInfo.photoView;
				// The request below is sent through ContactsAsyncHelper.workerHandler, so a helper
				// is created when that handler is still null.
				if (ContactsAsyncHelper.workerHandler == null) {
					AppLogger.logDebug("ContactsAsyncHelper","Update image view with contact async");
					new ContactsAsyncHelper();
				}
				if (callerInfo == null) {
					AppLogger.logDebug("ContactsAsyncHelper","No CallerInfo, just display placeholder.");
					imageview.setVisibility(View.VISIBLE);
					imageview.setImageResource(R.drawable.picture_unknown);
				} else {
					// The request names the contact URI, the target view and the placeholder
					// resource; the placeholder is set on the view right away, before the request
					// is sent.
					ContactsImageRequest contactsimagerequest = new ContactsImageRequest((byte) 0);
					contactsimagerequest.cookie = null;
					contactsimagerequest.context = context;
					contactsimagerequest.imageView = imageview;
					contactsimagerequest.uri = callerInfo.contactUri;
					contactsimagerequest.resourceId = R.drawable.picture_unknown;
					contactsimagerequest.listener = null;
					Message requestMessage = ContactsAsyncHelper.workerHandler.obtainMessage(-1);
					requestMessage.arg1 = 1;
					requestMessage.obj = contactsimagerequest;
					AppLogger.logDebug("ContactsAsyncHelper","Begin loading image: "
							+ contactsimagerequest.uri + ", displaying default image for now.");
					imageview.setVisibility(View.VISIBLE);
					imageview.setImageResource(R.drawable.picture_unknown);
					ContactsAsyncHelper.workerHandler.sendMessage(requestMessage);
				}
				callInfo.nameView.setText(callerInfo.name);
				break;
		}
	}
	
	/**
	 * Source of the context, photo view and name view that each message updates.
	 */
	final InCallInfo callInfo;
	
	ContactImageHandler(InCallInfo incallinfo) {
		callInfo = incallinfo;
	}
}
