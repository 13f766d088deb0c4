/*
 * Signs in, opens the Western Union payment screen and checks that the recipient and post-transfer
 * texts show the expected name and address. It then presses both buttons and reads the resulting
 * intents, in click order, from the shadow's queue of started activities. "Send to me" must
 * produce an ACTION_SEND mail whose subject is fixed and whose body repeats the locator link, name
 * and address. "Find nearest" must produce an ACTION_VIEW on that same link.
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

/** Paying by Western Union: the instructions, the agent locator and the instructions e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BuyWesternUnionTest {

    @Test
    public void showsTheInstructionsOpensTheLocatorAndMailsThem() throws Exception {
        BuyVisaMastercardTest.signIn();
        BuyWesternUnion screen = BuyVisaMastercardTest.open(new Intent(RuntimeEnvironment.getApplication(),
                BuyWesternUnion.class).putExtra("selected", "west"));
        assertTrue(BuyVisaMastercardTest.text(screen, R.id.tex_dest).contains("Jordan Smith"));
        assertTrue(BuyVisaMastercardTest.text(screen, R.id.tex_west_post_transf).contains("payment@brand.example"));

        screen.findViewById(R.id.but_send_to_me).performClick();
        // The started intent carries the mail as its EXTRA_INTENT, so the mail's action and extras
        // are read from that wrapped intent and not from the started one.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Purchase credits With Western Union", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_TEXT is read as a CharSequence and turned into a String, so the contains checks
        // work whichever CharSequence the body was stored as.
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.contains("http://tinyurl.com/2548g8e") && body.contains("Jordan Smith")
                && body.contains("payment@brand.example"));

        screen.findViewById(R.id.but_find_nearest).performClick();
        // The mail's intent was already taken off the queue above, so the next started activity is
        // the locator's.
        Intent locator = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, locator.getAction());
        assertEquals("http://tinyurl.com/2548g8e", locator.getDataString());
    }
}
