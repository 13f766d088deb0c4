/*
 * Walks the app's first-run screens by pressing their buttons and reading the intent each press
 * starts. press clicks a view, then takes the next started activity from the activity's shadow.
 * One test steps through the two Welcome_x walkthrough pages and then through Welcome's two
 * buttons. The other steps through the HowitIncoming_x pages to Main.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /** Presses the button and returns the activity it starts. */
    private static Intent press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void walkthroughPagesForwardToTheEndThenToSignUpOrLogIn() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // the walkthrough of a first run, as Welcome's "how it works" opens it
        Intent page = new Intent(RuntimeEnvironment.getApplication(), Welcome_x.class).putExtra("firstime", true);
        // Each page is built from the intent the previous next press returned, so the
        // walkthrough's extras travel from page to page. After page 2, the intent points back at
        // Welcome.
        for (int number = 1; number <= 2; number++) {
            Welcome_x shown = Robolectric.buildActivity(Welcome_x.class, page).setup().get();
            assertEquals(shown.getString(number == 1 ? R.string.how_step1_roamaside : R.string.how_step2_roamaside),
                    ((TextView) shown.findViewById(R.id.txt_welcome_text)).getText().toString());
            page = press(shown, R.id.but_next);
        }
        assertEquals(Welcome.class.getName(), page.getComponent().getClassName());

        assertEquals(Register.class.getName(), press(welcome, R.id.but_create_account).getComponent().getClassName());
        // A new Welcome is built, so the second button is pressed on a freshly started screen.
        welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(AcceptTerms.class.getName(), press(welcome, R.id.but_ihaveanaccount).getComponent().getClassName());
    }

    @Test
    public void incomingCallsPagesForwardToMain() {
        new AppConfig(); // as the start does
        HowitIncoming_x first = Robolectric.buildActivity(HowitIncoming_x.class).setup().get();
        Intent second = press(first, R.id.but_next);
        // The second page is the same class started with x set to 2, and next on that page leads
        // to Main.
        assertEquals(2, second.getIntExtra("x", 0));
        HowitIncoming_x last = Robolectric.buildActivity(HowitIncoming_x.class, second).setup().get();
        assertEquals(Main.class.getName(), press(last, R.id.but_next).getComponent().getClassName());
    }
}
