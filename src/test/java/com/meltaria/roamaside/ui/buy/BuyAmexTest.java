/*
 * Opens BuyAmex from the balance menu using BuyVisaMastercardTest's shared helpers, then picks
 * Quebec. It checks the tax line and the PayPal checkout URL that the send button opens, and that
 * the screen finishes after opening it.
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

/** Paying with American Express: the PayPal card checkout opens with Quebec's split taxes. */
@RunWith(RobolectricTestRunner.class)
public class BuyAmexTest {

    @Test
    public void checkoutOpensPaypalWithQuebecTaxesSplitInTheCustomField() throws Exception {
        BuyVisaMastercardTest.signIn();
        BuyAmex screen = BuyVisaMastercardTest.open(BuyVisaMastercardTest.fromBalanceMenu(
                RuntimeEnvironment.getApplication().getString(R.string.with_amex)));
        BuyVisaMastercardTest.select(screen, R.id.sprovince, BuyVisaMastercardTest.QUEBEC);
        // With 20 USD preselected, Quebec's 3.0 tax gives a 23.0 purchase.
        assertEquals("Taxes $3.0 USD, Purchase $23.0 USD", BuyVisaMastercardTest.text(screen, R.id.taxdetails));

        screen.findViewById(R.id.send).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The custom field holds the user, the promo marker, the province code and three tax
        // amounts. For Quebec the first amount is 0, and the 3.0 is split into 1.0 and 2.0.
        assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=YOUR_PAYPAL_MERCHANT_ID"
                + "&item_name=RoamAside+purchase&amount=20&tax=3.0&currency_code=USD&custom=alice;NOPROMO;qc;0;1.0;2.0",
                browser.getDataString());
        assertTrue(screen.isFinishing());
    }
}
