/*
 * Walks the country picker from Register and back. The flag on Register starts CountryCodeTab,
 * whose intent carries a from extra. The test builds the letter page for "C" by hand with that
 * extra, then reads the names from its table. Clicking Canada must reopen Register, which then
 * shows the chosen country.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {

    @Test
    public void chosenCountryGoesBackToTheScreenThatOpenedThePicker() {
        new AppConfig(); // as the start does
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // The flag image opens the picker, and the picker's intent names its opener in the from
        // extra.
        register.findViewById(R.id.img_ctryflag).performClick();
        Intent picker = shadowOf(register).getNextStartedActivity();
        CountryCodeTab tabs = Robolectric.buildActivity(CountryCodeTab.class, picker).setup().get();
        // the letter C, as its tab starts it (the host doesn't run activities inside tabs)
        tabs.getTabHost().setCurrentTabByTag("C");
        // The letter page gets the current tab's tag and the picker's from extra, which is what
        // tells it where to return.
        Intent tab = new Intent(tabs, CountryCode.class).putExtra("letter", tabs.getTabHost().getCurrentTabTag())
                .putExtra("from", picker.getStringExtra("from"));
        CountryCode letter = Robolectric.buildActivity(CountryCode.class, tab).setup().get();

        // the countries of the letter, from the local country table
        TableLayout table = (TableLayout) letter.findViewById(R.id.tab_country);
        List<TextView> names = new ArrayList<TextView>();
        for (int row = 0; row < table.getChildCount(); row++) {
            // Column 1 of each table row holds the country's name view.
            View name = ((ViewGroup) table.getChildAt(row)).getChildAt(1);
            names.add((TextView) name);
        }
        // The countries under C appear in order, Canada first and then China.
        assertEquals("Canada", names.get(0).getText().toString());
        assertEquals("China", names.get(1).getText().toString());
        names.get(0).performClick();

        Intent back = shadowOf(letter).getNextStartedActivity();
        // The choice goes back to Register with the ISO code CA, and a Register built from that
        // intent shows Canada.
        assertEquals(Register.class.getName(), back.getComponent().getClassName());
        assertEquals("CA", back.getStringExtra("isocountry"));
        Register again = Robolectric.buildActivity(Register.class, back).setup().get();
        assertEquals("Canada", ((TextView) again.findViewById(R.id.tx_ctryname)).getText().toString());
    }
}
