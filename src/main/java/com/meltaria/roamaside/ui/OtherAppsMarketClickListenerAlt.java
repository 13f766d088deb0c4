/*
 * Same flow as OtherAppsMarketClickListener. When OtherApps reports a connection it hides the
 * button and image, opens the fixed store page and finishes; otherwise it only toasts.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class OtherAppsMarketClickListenerAlt implements View.OnClickListener {
    final OtherApps otherApps;
    private final Button button;
    private final ImageView imageView; 

    OtherAppsMarketClickListenerAlt(OtherApps apps, Button button, ImageView imageView) {
        otherApps = apps;
        this.button = button;
        this.imageView = imageView;
    }

    public final void onClick(final View v) {
        // On a boolean, != true is the same test as the negation used in the non-Alt listener.
        if (OtherApps.isInternetAvailable(otherApps) != true) {
            Toast.makeText(otherApps, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            button.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            // The short please-wait toast is shown before the viewer starts; it stays visible
            // after this activity finishes.
            Toast.makeText(otherApps, R.string.please_wait, Toast.LENGTH_SHORT).show();
            try {
                final Uri Android_Market = Uri.parse("https://market.android.com/details?id=com.example.simapp&amp;feature=search_result");
                // A failure such as no app handling ACTION_VIEW is swallowed, and the activity
                // still finishes below.
                otherApps.startActivity(new Intent(Intent.ACTION_VIEW, Android_Market));
            } catch (final Exception ex) {
            }
            otherApps.finish();
        }
    }

}
