package com.meltaria.roamaside.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image requests to load images in the background.
 */
public final class ContactsImageRequest {
  public Context context;
  public Object cookie;
  public ImageView imageView;

  /*
   * The request can have either uri to a contact image or the
   * actual resource bitmap or the resource Id to be decoded to a
   * bitmap when the request is being processed asynchronously.
   */
  public Uri uri;
  public Object bitmap;
  /**
   * -1 means no fallback resource. The same value is passed to getContactPhoto.
   */
  public int resourceId;
  
  public ContactsImageListener listener;

  private ContactsImageRequest() {}

  /**
   * The byte argument is ignored. This constructor is the only one callable from outside the
   * class.
   */
  public ContactsImageRequest(byte unused) {
    this();
  }
}
