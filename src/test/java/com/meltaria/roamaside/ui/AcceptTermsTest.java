/*
 * Tests the AcceptTerms screen. Accepting writes 1 to the TERMSOK preference and moves on, to Main
 * when opened from registration and to LoginNewDevice otherwise. Declining finishes the screen
 * without writing anything, and the back key does not close it.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.meltaria.roamaside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcceptTermsTest {

    /**
     * The from_register extra is set only when asked for; otherwise it is left out entirely.
     */
    private static AcceptTerms open(boolean fromRegister) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptTerms.class);
        if (fromRegister) {
            intent.putExtra("from_register", true);
        }
        return Robolectric.buildActivity(AcceptTerms.class, intent).setup().get();
    }

    /**
     * This reads the TERMSOK int, which is 0 when nothing was ever written.
     */
    private static int termsOk() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TERMSOK", 0).getInt("TERMSOK", 0);
    }

    @Test
    public void acceptingRecordsItThenGoesOn() {
        AcceptTerms terms = open(true);
        // The terms text is loaded into the screen, and it begins with the service's title.
        assertTrue(((TextView) terms.findViewById(R.id.txt_termstext)).getText().toString()
                .startsWith("RoamAside terms of service"));
        terms.findViewById(R.id.but_acceptterms).performClick();
        assertEquals(1, termsOk());
        assertEquals(Main.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        // without a registration behind it, the lower button leads to the log-in of this device
        AcceptTerms again = open(false);
        // The lower accept button, without from_register, starts LoginNewDevice.
        again.findViewById(R.id.but_accepttermsb).performClick();
        assertEquals(LoginNewDevice.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningLeavesTheAppWithoutRecordingIt() {
        AcceptTerms terms = open(true);
        // Pressing back leaves the screen open.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        // The lower decline button finishes the screen, starts nothing and leaves TERMSOK at 0.
        terms.findViewById(R.id.but_declinetermsb).performClick();
        assertTrue(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertEquals(0, termsOk());
    }
}
