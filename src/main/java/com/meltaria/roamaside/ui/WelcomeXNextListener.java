package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltaria.roamaside.AppConfig;

final class WelcomeXNextListener implements View.OnClickListener {
    final Welcome_x welcomeX;

    WelcomeXNextListener(Welcome_x welcomeX) {
        this.welcomeX = welcomeX;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // The page whose index equals AppConfig.maxRetries (2: the how_step1 and how_step2 pages)
        // is the last one. On a first run it leads to Welcome, otherwise to Main.
        if (welcomeX.i == AppConfig.maxRetries) {
            Bundle extras = welcomeX.getIntent().getExtras();
            if (extras != null && extras.getBoolean("firstime"))
                intent = new Intent(welcomeX.context, Welcome.class);
            else
                intent = new Intent(welcomeX.context, Main.class);
        } else {
            intent = new Intent(welcomeX.context, Welcome_x.class);
            // Opens the next page, e.g. page 2 starts page 3.
            intent.putExtra("x", welcomeX.i + 1);
            Bundle extras = welcomeX.getIntent().getExtras();
            // Passed forward so the last page still knows it is a first run.
            if (extras != null && extras.getBoolean("firstime"))
                intent.putExtra("firstime", true);
        }
        welcomeX.startActivity(intent);
        welcomeX.finish();
    }
}
