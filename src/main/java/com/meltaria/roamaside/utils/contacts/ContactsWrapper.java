package com.meltaria.roamaside.utils.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads contact photos from the phone's contacts provider.
 */
public final class ContactsWrapper {

	private static ContactsWrapper instance;

	/** @return the one wrapper */
	public static synchronized ContactsWrapper getInstance() {
		if (instance == null) {
			instance = new ContactsWrapper();
		}
		return instance;
	}

	/**
	 * @return the contact's photo, else the image of defaultResId
	 */
	public Bitmap getContactPhoto(Context context, Uri contactUri, int defaultResId) {
		InputStream in = null;
		try {
			in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
			if (in != null) {
				Bitmap photo = BitmapFactory.decodeStream(in);
				if (photo != null) {
					return photo;
				}
			}
		} catch (RuntimeException e) {
			// No photo: the default image is used.
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return BitmapFactory.decodeResource(context.getResources(), defaultResId);
	}
}
