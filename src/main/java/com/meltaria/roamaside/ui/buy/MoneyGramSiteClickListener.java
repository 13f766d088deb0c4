/*
 * Opens the MoneyGram agent-location web page in a viewer app when the user is online, then closes
 * the purchase activity.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.R;

//open the agent location page
final class MoneyGramSiteClickListener implements View.OnClickListener
{
    final BuyMoneyGram activity;
    private final Button button;//access to button in outer class

    MoneyGramSiteClickListener(BuyMoneyGram activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    public final void onClick(View view)
    {
        // With no connection, a toast explains why and nothing else happens, so the button remains
        // usable.
        if(!activity.isOnline(activity))
        {
            Toast.makeText(activity,R.string.no_internet_connection,Toast.LENGTH_LONG).show();
        }
        else
        {
            button.setVisibility(Button.INVISIBLE);
            Toast.makeText(activity,R.string.please_wait,Toast.LENGTH_SHORT).show();
            // Any failure to parse the link or start a viewer shows the pay_error toast; finish()
            // still runs afterwards, so the screen closes either way.
            try
            {
                //open the agent location page in the browser
                Uri mapLink = Uri.parse("http://tinyurl.com/4xddgj9");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapLink);
                activity.startActivity(mapIntent);
            }
            catch(Exception e){ Toast.makeText(activity, R.string.pay_error, Toast.LENGTH_LONG).show(); }
            //finish this activity
            activity.finish();
        }
    }
}
