/*
 * Checks the rate screens against the server's rates for France: the per-letter list reached
 * through MenuInfo's Rates row, the plain call-rate list, and the per-country screens that show
 * those rates in a chosen currency. Each test reads the last TextView of each table row through
 * row(), so any views before it are ignored. The currency preferences are written only after the
 * dollar values have been checked. A row click then opens the country screen, which shows the
 * converted figures.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rates (MenuInfo's "Rates" row): one letter's countries, then one country in a currency. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabRatesTest {

    @Before
    public void setUp() {
        TestHost.start();
        new AppConfig();
    }

    /** The text of the last view of row r of the rates table. */
    private static String row(TableLayout table, int r) {
        // Only the last child counts, so each row is compared on its final text alone.
        TableRow row = (TableRow) table.getChildAt(r);
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void listsTheServersRatesByLetterAndOneCountryInTheChosenCurrency() throws Exception {
        MenuInfoTest.signIn("alice", "CA");
        // an incoming tariff saved an hour ago is looked up again
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("altratein", "30").putLong("altrateupdt", System.currentTimeMillis() / 1000 - 3600).commit();
        // Row 3 of MenuInfo must start InfoTabRates.
        Intent tabs = MenuInfoTest.openRow(3);
        assertEquals(InfoTabRates.class.getName(), tabs.getComponent().getClassName());
        InfoTabRates rates = Robolectric.buildActivity(InfoTabRates.class, tabs).setup().get();
        // The content intent of the tab tagged F is built into InfoRatesDID below, since the host
        // does not run it.
        Intent letter = shadowOf(shadowOf(rates.getTabHost()).getSpecByTag("F")).getContentAsIntent();

        InfoRatesDID france = Robolectric.buildActivity(InfoRatesDID.class, letter).setup().get();
        TableLayout table = (TableLayout) france.findViewById(R.id.tab_rates);
        // Expected rows: the country, an SMS block and a Call block, with cents shown by the ¢
        // sign before any conversion.
        String[] rows = { "France", "SMS", "Outgoing : $0.10 USD", "Incoming : Free", "Call",
                "Incoming : $0.01 USD/min", "Landline : 2 \u00A2/min", "Mobile : 12.5 \u00A2/min" };
        // Comparing the count first catches extra or missing rows.
        assertEquals(rows.length, table.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], row(table, i));
        }

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("zecurrency", "Euro").putString("zecurrcode", "EUR").putFloat("zecurrval", 1f)
                .putFloat("uscurrency", 1.25f).commit();
        // Tapping the country row starts RatesDialogDID with the country name as an extra.
        table.getChildAt(0).performClick();
        Intent country = shadowOf(france).getNextStartedActivity();
        assertEquals("France", country.getStringExtra("ratectryname"));
        RatesDialogDID dialog = Robolectric.buildActivity(RatesDialogDID.class, country).setup().get();
        // Each euro figure equals the dollar figure divided by uscurrency 1.25: 0.10 gives 0.08, 2
        // cents (0.02) gives 0.016, 12.5 cents (0.125) gives 0.10, and incoming 0.01 gives 0.008,
        // shown as 0.01.
        assertEquals("SMS\nOutgoing : 0.08 EUR\nIncoming : Free\n\nCall\nIncoming : 0.01 EUR/min\n"
                + "Landline : 0.016 EUR/min\nMobile : 0.10 EUR/min\n",
                ((TextView) dialog.findViewById(R.id.texrates)).getText().toString());
    }

    @Test
    public void infoRatesListsALettersCallRatesAndOpensOneCountryInRatesDialog() throws Exception {
        MenuInfoTest.signIn("alice", "CA");
        // InfoRates is started directly with the letter extra, not through a tab.
        Intent letter = new Intent(RuntimeEnvironment.getApplication(), InfoRates.class).putExtra("letter", "F");
        InfoRates rates = Robolectric.buildActivity(InfoRates.class, letter).setup().get();
        TableLayout table = (TableLayout) rates.findViewById(R.id.tab_rates);
        // Only call rates appear here, with no SMS or incoming lines.
        String[] rows = { "France", "Landline : 2 \u00A2/min", "Mobile : 12.5 \u00A2/min" };
        assertEquals(rows.length, table.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], row(table, i));
        }
        // Tapping a rate row shows that rate in dollars in an alert, with 2 cents written as
        // $0.02.
        table.getChildAt(1).performClick();
        assertEquals("$0.02 USD/min", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PreferenceManager.getDefaultSharedPreferences(rates).edit().putString("zecurrency", "Euro")
                .putString("zecurrcode", "EUR").putFloat("zecurrval", 1f).putFloat("uscurrency", 1.25f).commit();
        // Row 0 is the country row; it starts RatesDialog instead of showing an alert.
        table.getChildAt(0).performClick();
        Intent country = shadowOf(rates).getNextStartedActivity();
        assertEquals(RatesDialog.class.getName(), country.getComponent().getClassName());
        RatesDialog dialog = Robolectric.buildActivity(RatesDialog.class, country).setup().get();
        assertEquals("France", ((TextView) dialog.findViewById(R.id.cname)).getText().toString());
        // Same division by 1.25 as above: 0.02 gives 0.016 and 0.125 gives 0.10.
        assertEquals("Landline : 0.016 EUR/min\nMobile : 0.10 EUR/min\n",
                ((TextView) dialog.findViewById(R.id.texrates)).getText().toString());
    }

    @Test
    public void mexicoCitiesListsTheCities() {
        InfoRatesMexicoCiudads cities = Robolectric.buildActivity(InfoRatesMexicoCiudads.class).setup().get();
        String text = ((TextView) cities.findViewById(R.id.txt_mexicociudads)).getText().toString();
        // The screen shows 76 names joined by a comma and a space.
        assertEquals(76, text.split(", ").length);
        // The list begins with Acapulco, whose eight letters the substring takes.
        assertEquals("Acapulco", text.substring(0, 8));
    }
}
