/*
 * Text watcher on Main's displayField. After each edit it asks numberFormatter for the country
 * code of the typed number, shows that country's flag in flagView and sets dialBlocked when a code
 * is found. An empty code or any failure shows the generic flag with dialBlocked false.
 */
package com.meltaria.roamaside.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Locale;

final class PhoneNumberWatcher
    implements TextWatcher
{
    final Main main;

    PhoneNumberWatcher(Main m)
    {
        this.main = m;
    }

    public final void afterTextChanged(Editable ignore)
    {
        try
        {
            String number = this.main.displayField.getText().toString();
            // A leading "011" is removed once before lookup, e.g. "01133…" becomes "33…".
            if (number.startsWith("011"))
                number = number.replaceFirst("011", "");
            String countryCode = this.main.numberFormatter.formatResult(this.main.context, Main.countryRows, Main.areaCodeRows, number);
            AppLogger.logDebug("Main", "flag: " + countryCode);
            if ("".equals(countryCode))
            {
                this.main.dialBlocked = false;
                this.main.flagView.setImageResource(R.drawable.flag);
            }
            else
            {
                this.main.dialBlocked = true;
                // The drawable name is flag_ plus the lower-cased code plus 48, e.g. "FR" gives
                // flag_fr48; getIdentifier returns 0 when no such drawable exists.
                int i = this.main.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US) + "48", "drawable", "com.meltaria.roamaside");
                this.main.flagView.setImageResource(i);
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("Main", "can't figure out country");
            this.main.dialBlocked = false;
            this.main.flagView.setImageResource(R.drawable.flag);
        }
    }

    /**
     * Only afterTextChanged reacts; this and onTextChanged are left empty.
     */
    public final void beforeTextChanged(CharSequence s, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
