/*
 * Reaches BuyDebit the way a user does after repeated refused card payments. BuyFailure with the
 * attempt extra "many" offers it, and the intent its button starts opens the screen. The test then
 * checks the PayPal card checkout URL that send opens.
 */
package com.meltaria.roamaside.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltaria.roamaside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying by card through PayPal, offered after a refused card payment. */
@RunWith(RobolectricTestRunner.class)
public class BuyDebitTest {

    @Test
    public void failureScreenLeadsToThePaypalCardCheckoutWithoutTax() throws Exception {
        BuyVisaMastercardTest.signIn();
        BuyFailure failure = BuyVisaMastercardTest.open(new Intent(RuntimeEnvironment.getApplication(),
                BuyFailure.class).putExtra("attempt", "many"));
        failure.findViewById(R.id.but_buy_debit).performClick();
        BuyDebit screen = BuyVisaMastercardTest.open(shadowOf(failure).getNextStartedActivity());
        // Amount position 3 ends up as amount=40 in the URL. Unlike the other checkouts, the URL
        // has no tax parameter, and its custom field holds only the user.
        BuyVisaMastercardTest.select(screen, R.id.samount, 3);

        screen.findViewById(R.id.send).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=YOUR_PAYPAL_MERCHANT_ID"
                + "&item_name=RoamAside+purchase&amount=40&currency_code=USD&custom=alice", browser.getDataString());
        assertTrue(screen.isFinishing());
    }
}
