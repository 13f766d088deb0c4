package com.meltaria.roamaside.im.ui;

/**
 * Kept by ContactList as imMoodListener, which nothing reads; it holds no state.
 */
final class MoodListener {

	MoodListener(byte unused) {
	}
}
