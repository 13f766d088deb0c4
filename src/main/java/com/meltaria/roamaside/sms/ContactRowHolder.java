/*
 * Caches one contact row's name, number and new-message views for ContactAdapter.
 */
package com.meltaria.roamaside.sms;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactRowHolder {
		TextView nameLabel;     
        TextView phoneLabel;    
        ImageView newMsgIcon;        
}
