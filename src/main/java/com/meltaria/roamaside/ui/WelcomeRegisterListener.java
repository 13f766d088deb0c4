/*
 * Takes the user from Welcome to Register. CLEAR_TOP removes activities above a Register instance
 * already on the stack, and Welcome is finished so Back does not return to it.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class WelcomeRegisterListener implements View.OnClickListener {
    final Welcome welcome;

    WelcomeRegisterListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(welcome.context, Register.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        welcome.startActivity(intent);
        welcome.finish();
    }
}
