/*
 * Runs on the looper it is given, which is the ContactsAsyncWorker thread when ContactsAsyncHelper
 * builds it, and loads contact photos off the owner's thread. For arg1 1 it fetches the photo
 * through ContactsAsyncHelper's static contactsWrapper and stores it in the request, or stores
 * null on failure. It then replies to the owner with the same what, arg1 and request, so the owner
 * applies the result on its own thread.
 */
package com.meltaria.roamaside.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Handler to load the contact images asynchronously in the background.
 */
final class ContactsWorkerHandler extends Handler {
  final ContactsAsyncHelper owner;

  public ContactsWorkerHandler(ContactsAsyncHelper contactsAsyncHelper, Looper looper) {
    super(looper);
    this.owner = contactsAsyncHelper;
  }

  @Override
  public final void handleMessage(Message msg) {
    ContactsImageRequest request = (ContactsImageRequest) msg.obj;

    // dispatch based on loader type
    switch (msg.arg1) {
      case 1:
        // Loader type 1 requires a non-null uri.
        String uriStr = request.uri.toString();
        AppLogger.logDebug(
            "ContactsAsyncHelper",
            "get : " + uriStr);

        Bitmap image;
        // Load the contact photo.
        image = ContactsAsyncHelper.contactsWrapper.getContactPhoto(
            request.context, 
            request.uri, 
            request.resourceId);
        if (image != null) {
          request.bitmap = image;
          AppLogger.logDebug(
              "ContactsAsyncHelper",
              "Loading image: " + msg.arg1 + " token: " + msg.what + " image URI: " + request.uri);
        } else {
          // Problem getting the image.
          request.bitmap = null;
          AppLogger.logDebug(
              "ContactsAsyncHelper",
              "Problem with image: " + msg.arg1 + " token: " + msg.what + " image URI: " +
                  request.uri + ", using default image.");
        }
        break;
      default:
        break;
    }

    // send the reply to the enclosing class
    Message reply = owner.obtainMessage(msg.what);
    reply.arg1 = msg.arg1;
    reply.obj = msg.obj;
    reply.sendToTarget();
  }
}
