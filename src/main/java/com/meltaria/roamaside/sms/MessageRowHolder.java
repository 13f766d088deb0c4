/*
 * Caches one chat row's two headers and two message body views.
 */
package com.meltaria.roamaside.sms;

import android.widget.TextView;

final class MessageRowHolder {
		TextView leftHeader;
		TextView rightHeader;
		TextView selfBody;
		TextView otherBody;
}
