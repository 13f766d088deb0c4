package com.meltaria.roamaside.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.utils.contacts.ContactsWrapper;

/**
 * Class which handles the loading of contacts images in an asynchronous
 * way.
 */
public final class ContactsAsyncHelper extends Handler {

	/* The worker handler which loads the image in the background. */
	public static Handler workerHandler;
	/**
	 * This is static and reassigned by every construction. The worker thread reads it from here.
	 */
	static ContactsWrapper contactsWrapper;

	/**
	 * Constructor when the object is created.
	 */
	public ContactsAsyncHelper() {
		AppLogger.logDebug("ContactsAsyncHelper", "Self creation");
		// Each construction starts a new worker thread and replaces the static workerHandler.
		HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
		thread.start();
		workerHandler = new ContactsWorkerHandler(this, thread.getLooper());
		contactsWrapper = ContactsWrapper.getInstance();
	}

	/**
	 * Handles the reply from the worker handler which deals with the image
	 * loading in the background.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// This runs on the looper of the thread that created this helper, so the view changes
		// below happen on that thread.
		ContactsImageRequest request = (ContactsImageRequest) msg.obj;

		// dispatch based on loader type
		switch (msg.arg1) {
		case 1:

			// A bitmap loaded by the worker wins. Otherwise resourceId is used unless it is -1. If
			// neither is set, the view is left as it was.
			if (request.bitmap != null) {
				request.imageView.setVisibility(View.VISIBLE);
				request.imageView.setImageBitmap((Bitmap) request.bitmap);
			} else if (request.resourceId != -1) {
				request.imageView.setVisibility(View.VISIBLE);
				request.imageView.setImageResource(request.resourceId);
			}

			if (request.listener != null) {
				AppLogger.logDebug("ContactsAsyncHelper",
						"Notifying listener: " + request.listener.toString()
								+ " image: " + request.uri + " completed");
				ContactsImageListener listener = request.listener;
				int token = msg.what;
				Object cookie = request.cookie;
				ImageView imageView = request.imageView;
			}

			break;
		default:
			break;
		}
	}
}
