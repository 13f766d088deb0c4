/*
 * Starts the Welcome_x pages from Welcome and finishes Welcome; firstime true makes
 * WelcomeXNextListener end the pages at Welcome rather than Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class WelcomeStartListener implements View.OnClickListener {
    final Welcome welcome;

    WelcomeStartListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(welcome.context, Welcome_x.class);
        intent.putExtra("firstime", true);
        welcome.startActivity(intent);
        welcome.finish();
    }
}
