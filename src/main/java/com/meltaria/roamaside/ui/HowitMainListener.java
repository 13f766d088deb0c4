/*
 * Leaves the HowitIncoming_x pages for Main; the current page is not finished, so it stays on the
 * back stack.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class HowitMainListener implements View.OnClickListener {
    final HowitIncoming_x howitX;

    HowitMainListener(HowitIncoming_x howitX) {
        this.howitX = howitX;
    }

    @Override
    public final void onClick(View view) {
        Intent request = new Intent(howitX.context, Main.class);
        howitX.startActivity(request);
    }
}
