/*
 * Moves through the HowitIncoming_x pages: each click opens a new page with x one higher, and page
 * 2 is the last one, which leads to Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class HowitNextListener implements View.OnClickListener {
    final HowitIncoming_x howitX;

    HowitNextListener(HowitIncoming_x howitX) {
        this.howitX = howitX;
    }

    @Override
    public final void onClick(View view) {
        Intent request;
        // For example, variant 0 opens page 1, variant 1 opens page 2, and variant 2 goes to Main.
        if (howitX.variant == 2)
            request = new Intent(howitX.context, Main.class);
        else {
            request = new Intent(howitX.context, HowitIncoming_x.class);
            request.putExtra("x", howitX.variant + 1);
        }
        howitX.startActivity(request);
    }
}
