/*
 * Tests the card purchase form and provides the helpers the other buy tests share. signIn starts
 * the backend, loads AppConfig, stores a user's credentials and unpacks the bundled database.
 * fromBalanceMenu and open reach a screen the way a user does, while select, text and next drive
 * and read it. Billing is set through a static call and decides whether the backend answers a card
 * payment as paid, and its lastPayment shows what the backend last received. The screens do their
 * work on their own threads, so the waits idle the main looper between sleeps.
 */
package com.meltaria.roamaside.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.ui.MenuInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Billing;

/** The card form: amounts, tax, promo code, card checks, and the unpaid / paid billing answers. */
@RunWith(RobolectricTestRunner.class)
public class BuyVisaMastercardTest {

    /** Position of Quebec in R.array.provinces. */
    static final int QUEBEC = 10;

    @Before
    public void setUp() throws Exception {
        signIn();
        // Billing's paid answer is static state. It is reset here before each test, and again in
        // tearDown, so the paid answer of one test can't carry into the next.
        Billing.answerPaid(false);
    }

    @After
    public void tearDown() {
        Billing.answerPaid(false);
    }

    /** The backend up, the app's settings loaded, and alice signed in with the bundled database. */
    static void signIn() throws Exception {
        TestHost.start();
        new AppConfig(); // as Main does when it loads
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "alice")
                .putString("password", "password").putString("email", "alice@mail.example").commit();
        // The bundled gzip database asset is unpacked into the app's database directory under the
        // name meltaria.db.
        AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(), "meltaria.db");
    }

    /** Runs the main looper until the condition holds or 10 s pass (for the screens' threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s. A condition still false at the end does not fail
        // the test, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The next activity the screen starts, waiting up to 10 s for its threads. */
    static Intent next(Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the result is caught in a
        // one-element array that the lambda can write; a plain local could not be assigned from
        // inside it.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("nothing started", next[0]);
        return next[0];
    }

    /** Starts the screen of the intent, as the system does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The unchecked cast trusts the caller. T must be the class the intent names, or the
        // caller's assignment throws a ClassCastException.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** As a user buys: MenuInfo's balance row, then a payment choice of its menu. */
    static Intent fromBalanceMenu(String choice) throws Exception {
        MenuInfo menu = Robolectric.buildActivity(MenuInfo.class).setup().get();
        // Item 1 of MenuInfo's list is the balance row, and its click shows the payment choices in
        // a dialog.
        shadowOf(menu.getListView()).performItemClick(1);
        AlertDialog payment = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < payment.getListView().getCount(); i++) {
            // Items are matched by their exact text, so choice must be the string the menu shows.
            // The loop does not stop at a match, so every matching item is clicked.
            if (payment.getListView().getAdapter().getItem(i).toString().equals(choice)) {
                shadowOf(payment.getListView()).performItemClick(i);
            }
        }
        // next waits up to 10 s for the payment screen the choice starts, and fails if none
        // appears.
        return next(menu);
    }

    /** Picks an item of a spinner and lets its listener run. */
    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling the looper lets the spinner's selection callback run before the caller reads the
        // views it updates, such as the tax line.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static BuyVisaMastercard cardForm() throws Exception {
        return open(fromBalanceMenu(RuntimeEnvironment.getApplication().getString(R.string.with_visa_mc)));
    }

    /** Types the card; the expiry is the last month of the last year offered. */
    private static void fillCard(BuyVisaMastercard form, String name, String number, String cvv) {
        ((EditText) form.findViewById(R.id.cardname)).setText(name);
        ((EditText) form.findViewById(R.id.cardnum)).setText(number);
        ((EditText) form.findViewById(R.id.seccode)).setText(cvv);
        // Month position 11 is the twelfth month, and the last year offered is the furthest, so
        // the expiry lies as far ahead as the form allows.
        select(form, R.id.smonth, 11);
        Spinner years = (Spinner) form.findViewById(R.id.syear);
        select(form, R.id.syear, years.getCount() - 1);
    }

    /** Taps pay and waits until the payment dialog is gone. */
    private static void pay(BuyVisaMastercard form) throws Exception {
        form.findViewById(R.id.pay).performClick();
        // The pay click creates promoDialog. The wait ends once the dialog exists and is no longer
        // showing, which happens whether the payment was sent or refused.
        waitFor(() -> form.promoDialog != null && !form.promoDialog.isShowing());
    }

    private static int colour(Activity screen, int label) {
        return ((TextView) screen.findViewById(label)).getCurrentTextColor();
    }

    @Test
    public void unpaidCardPaymentEndsOnFailureThatOffersRetryAndPaypal() throws Exception {
        BuyVisaMastercard form = cardForm();
        Spinner amounts = (Spinner) form.findViewById(R.id.samount);
        assertEquals("20.0", amounts.getItemAtPosition(1)); // the server's amounts
        select(form, R.id.samount, 1);
        select(form, R.id.sprovince, QUEBEC);
        // On 20.0 in Quebec the tax is 3.0. It is sent below as gst 1.0 and tvq 2.0, for a total
        // of 23.0.
        assertEquals("Taxes $3.0 USD, Purchase $23.0 USD", text(form, R.id.taxdetails));
        fillCard(form, "Alice Example", "4111111111111111", "123");

        // With Billing answering unpaid, the form ends on BuyFailure, and a first failed attempt
        // carries "first".
        form.findViewById(R.id.pay).performClick();
        Intent result = next(form);
        assertEquals(BuyFailure.class.getName(), result.getComponent().getClassName());
        assertEquals("first", result.getStringExtra("attempt"));
        // lastPayment holds the fields the backend received. The amount, the total and both tax
        // parts must match the 20.0, 23.0, 1.0 and 2.0 worked out on screen.
        Map<String, String> sent = Billing.lastPayment();
        assertEquals("5F4DCC3B5AA765D61D8327DEB882CF99", sent.get("p"));
        assertEquals("20.0", sent.get("amount"));
        assertEquals("23.0", sent.get("total"));
        assertEquals("1.0", sent.get("gst"));
        assertEquals("2.0", sent.get("tvq"));
        assertEquals("Quebec", sent.get("state"));

        BuyFailure failure = open(result);
        // A first failure asks the user to check the card details and keeps retry visible, while
        // the card button leads on to BuyDebit.
        assertTrue(text(failure, R.id.tex_failure).startsWith(failure.getString(R.string.plz_retry_make_sure_credit_card_info_correct)));
        assertEquals(View.VISIBLE, failure.findViewById(R.id.but_retry).getVisibility());
        failure.findViewById(R.id.but_buy_debit).performClick();
        assertEquals(BuyDebit.class.getName(), next(failure).getComponent().getClassName());
    }

    @Test
    public void aSecondFailureWithinADayNoLongerOffersRetry() throws Exception {
        // One earlier attempt, stored as 3600 × 1000 ms before now, makes this payment count as a
        // repeated failure, so its attempt extra is "many".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastbuyms", System.currentTimeMillis() - 3600 * 1000).putInt("nbbuyattem", 1).commit();
        BuyVisaMastercard form = cardForm();
        fillCard(form, "Alice Example", "4111111111111111", "123");
        form.findViewById(R.id.pay).performClick();
        Intent result = next(form);
        assertEquals("many", result.getStringExtra("attempt"));

        BuyFailure failure = open(result);
        // After a repeated failure the screen only points to the PayPal card option and makes
        // retry invisible.
        assertEquals(failure.getString(R.string.use_paypal_option_no_pp_account), text(failure, R.id.tex_failure));
        assertEquals(View.INVISIBLE, failure.findViewById(R.id.but_retry).getVisibility());
    }

    @Test
    public void aValidPromoShowsItsBonusAndARejectedOneBlocksPayment() throws Exception {
        BuyVisaMastercard form = cardForm();
        fillCard(form, "Alice Example", "4111111111111111", "123");
        EditText promo = (EditText) form.findViewById(R.id.ed_promocode);
        promo.setText("SPRING5");
        select(form, R.id.samount, 1); // 20.0: the amount change checks the code again
        // The code check runs in the background, and the bonus line appears only once the code is
        // accepted, here with a 5.0 bonus.
        waitFor(() -> form.findViewById(R.id.bonusdetails).getVisibility() == View.VISIBLE);
        assertEquals("Bonus $5.0 USD", text(form, R.id.bonusdetails));

        promo.setText("NOPE5");
        // Changing the amount checks the new code. A rejected code shows the pay error and turns
        // the promo label red.
        select(form, R.id.samount, 2);
        waitFor(() -> form.findViewById(R.id.payerror).getVisibility() == View.VISIBLE);
        assertEquals(Color.RED, colour(form, R.id.txt_promocode));

        // The same map instance after pay means no payment reached the backend.
        Map<String, String> before = Billing.lastPayment();
        pay(form);
        assertSame(before, Billing.lastPayment());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(Color.RED, colour(form, R.id.txt_promocode));
        // The card number label stays white, so the payment is blocked by the promo code alone and
        // not by the card.
        assertEquals(Color.WHITE, colour(form, R.id.cnum));
    }

    @Test
    public void badCardDetailsTurnTheirLabelsRedAndSendNothing() throws Exception {
        BuyVisaMastercard form = cardForm();
        ((EditText) form.findViewById(R.id.cardname)).setText("Al");
        ((EditText) form.findViewById(R.id.cardnum)).setText("4111111111111112"); // fails Luhn
        ((EditText) form.findViewById(R.id.seccode)).setText("12");
        ((EditText) form.findViewById(R.id.email)).setText("alice@mail");
        select(form, R.id.smonth, 0);
        select(form, R.id.syear, 0); // January of the first year offered: past
        // Kept so the later identity check can show that no payment was sent.
        Map<String, String> before = Billing.lastPayment();

        pay(form);
        // Each bad input turns its own label red: the short name, the number failing Luhn, the
        // past expiry, the two-digit security code and the e-mail without a domain ending.
        for (int label : new int[] { R.id.flname, R.id.cnum, R.id.txt_expdate, R.id.scode, R.id.cemail }) {
            assertEquals(Color.RED, colour(form, label));
        }
        assertEquals(View.VISIBLE, form.findViewById(R.id.payerror).getVisibility());
        assertSame(before, Billing.lastPayment());
        // The form stays open so the fields can be corrected.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPaidAnswerOpensSuccessWhichRefreshesTheBalanceFromTheServer() throws Exception {
        Billing.answerPaid(true); // this test's own call: billing answers paid
        BuyVisaMastercard form = cardForm();
        fillCard(form, "Alice Example", "4111111111111111", "123");
        form.findViewById(R.id.pay).performClick();
        Intent result = next(form);
        assertEquals(BuySuccess.class.getName(), result.getComponent().getClassName());

        final DbUpdater db = new DbUpdater(RuntimeEnvironment.getApplication());
        // The local balance reads 0 before BuySuccess opens, so a later match can only come from
        // the server.
        assertEquals("0", db.queryStringAt("balance", new String[] { "prepaid" }, null, null, null, 0));
        // The expected balance is the prepaid the backend holds for the signed-in user after the
        // paid payment.
        final String prepaid = String.valueOf(TestHost.start().accounts.get("alice").prepaid);
        open(result);
        // BuySuccess refreshes the balance on its own thread, so the test waits until the local
        // balance table holds the server's value.
        waitFor(() -> prepaid.equals(db.queryStringAt("balance", new String[] { "prepaid" }, null, null, null, 0)));
        assertEquals(prepaid, db.queryStringAt("balance", new String[] { "prepaid" }, null, null, null, 0));
    }
}
