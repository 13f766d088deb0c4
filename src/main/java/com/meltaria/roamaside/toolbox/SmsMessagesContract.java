package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

// Content URI of the SMS messages table
public final class SmsMessagesContract implements BaseColumns {
    public static final Uri smsUri = Uri.parse("content://" + DatabaseCProvider.authority + "/smsmessages");
}
