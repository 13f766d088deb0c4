package com.meltaria.roamaside.utils;

/**
 * Listener attached to image requests.
 */
public abstract interface ContactsImageListener {
}
