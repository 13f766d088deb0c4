/*
 * Opens BuyPaypalAccount from the balance menu and picks Ontario. It checks the tax line and the
 * PayPal checkout URL that send opens, and that the screen finishes afterwards.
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

/** Paying with a PayPal account: the checkout opens in the browser and marks nothing paid. */
@RunWith(RobolectricTestRunner.class)
public class BuyPaypalAccountTest {

    @Test
    public void checkoutOpensPaypalWithAmountOntarioTaxAndCustomField() throws Exception {
        BuyVisaMastercardTest.signIn();
        BuyPaypalAccount screen = BuyVisaMastercardTest.open(BuyVisaMastercardTest.fromBalanceMenu(
                RuntimeEnvironment.getApplication().getString(R.string.with_paypal_account)));
        BuyVisaMastercardTest.select(screen, R.id.sprovince, 8); // Ontario; amount 20 USD preselected
        // Ontario's tax on the preselected 20 is 2.6, so the purchase comes to 22.6.
        assertEquals("Taxes $2.6 USD, Purchase $22.6 USD", BuyVisaMastercardTest.text(screen, R.id.taxdetails));

        screen.findViewById(R.id.send).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Here the whole 2.6 sits in the first tax slot of the custom field and the other two
        // slots are 0, the reverse of the Quebec split in BuyAmexTest. The business id also
        // differs from the one in the card checkouts.
        assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=YOUR_PAYPAL_BUSINESS_ID"
                + "&item_name=RoamAside+purchase&amount=20&tax=2.6&currency_code=USD&custom=alice;NOPROMO;on;2.6;0;0",
                browser.getDataString());
        assertTrue(screen.isFinishing());
    }
}
