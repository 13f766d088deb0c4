/*
 * Starts Refill and checks two things: that its main layout uses the app's background drawable,
 * and that the layout's first child shows the refill instructions.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Refill: how to add credit, on the app's background. */
@RunWith(RobolectricTestRunner.class)
public class RefillTest {

    @Test
    public void showsHowToAddCreditOnTheAppsBackground() {
        // AppConfig is constructed before Refill is built, as happens at app start.
        new AppConfig();
        Refill refill = Robolectric.buildActivity(Refill.class).setup().get();
        LinearLayout main = (LinearLayout) refill.findViewById(R.id.lin_main);
        assertEquals(R.drawable.bg_roamaside, shadowOf(main.getBackground()).getCreatedFromResId());
        assertEquals(refill.getString(R.string.info_refill_text), ((TextView) main.getChildAt(0)).getText().toString());
    }
}
