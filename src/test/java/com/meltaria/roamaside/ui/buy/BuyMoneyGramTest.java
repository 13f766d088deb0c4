/*
 * Opens BuyMoneyGram with the selected extra and checks that the recipient and the payment address
 * appear on screen. It then presses both buttons. One starts a wrapper intent whose wrapped intent
 * is an e-mail of the instructions, and the other opens the agent locator page.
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

/** Paying by MoneyGram: the instructions, the agent locator and the instructions e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BuyMoneyGramTest {

    @Test
    public void showsTheInstructionsOpensTheLocatorAndMailsThem() throws Exception {
        BuyVisaMastercardTest.signIn();
        BuyMoneyGram screen = BuyVisaMastercardTest.open(new Intent(RuntimeEnvironment.getApplication(),
                BuyMoneyGram.class).putExtra("selected", "gram"));
        assertTrue(BuyVisaMastercardTest.text(screen, R.id.tex_dest).contains("Sam Example"));
        assertTrue(BuyVisaMastercardTest.text(screen, R.id.tex_west_post_transf).contains("payment@brand.example"));

        screen.findViewById(R.id.but_send_to_me).performClick();
        // The started intent is only a wrapper; the e-mail itself is the intent stored in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Purchase credits With MoneyGram", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The e-mail body must carry the locator link and the same recipient and address that the
        // screen shows.
        assertTrue(body.contains("http://tinyurl.com/4xddgj9") && body.contains("Sam Example")
                && body.contains("payment@brand.example"));

        screen.findViewById(R.id.but_find_nearest).performClick();
        Intent locator = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, locator.getAction());
        // The locator button opens the same link that the e-mail body carries.
        assertEquals("http://tinyurl.com/4xddgj9", locator.getDataString());
    }
}
