/*
 * Opens an e-mail composer prefilled with MoneyGram payment steps when the user is online. The
 * body is built as HTML from string resources plus the instructions and agent-location text passed
 * in at construction. That HTML is converted to styled text and sent through a chooser. The
 * activity then finishes whether or not a mail app was found.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

//compose the MoneyGram instructions e-mail
final class MoneyGramEmailClickListener implements View.OnClickListener
{
    final BuyMoneyGram activity;
    private final Button button;
    private final String instructions;
    private final String agentLocation;

    MoneyGramEmailClickListener(BuyMoneyGram activity, Button button, String instructions, String agentLocation)
    {
        this.activity = activity;
        this.button = button;
        this.instructions = instructions;
        this.agentLocation = agentLocation;
    }

    public final void onClick(View view)
    {
        // When offline, only a toast is shown; the button stays visible and the activity stays
        // open so the user can retry.
        if(!activity.isOnline(activity))
        {
            Toast.makeText(activity,R.string.no_internet_connection,Toast.LENGTH_LONG).show();
        }
        else
        {
            // Hiding the button stops a second tap from building and launching another chooser
            // while this one runs.
            button.setVisibility(Button.INVISIBLE);
            Toast.makeText(activity,R.string.please_wait,Toast.LENGTH_SHORT).show();

            //subject
            String subject = activity.getResources().getString(R.string.purchase_credits) + " " + activity.getResources().getString(R.string.with_moneygram);
            String emailBody;
            Spanned emailBodyHtml;

            // The <br /> and <b> tags set out the lines and bold the details the sender must give;
            // instructions and agentLocation are inserted as-is, so any markup in them is parsed
            // too.
            emailBody = activity.getResources().getString(R.string.find_nearest_agent_location) + "<br />"
                    + "http://tinyurl.com/4xddgj9" + "<br /><br />"
                    + activity.getResources().getString(R.string.make_cash_transfer_to) + "<br />"
                    + instructions + "<br /><br />"
                    + activity.getResources().getString(R.string.plz_advise_moneygram) + "<br />"
                    + "- " + activity.getResources().getString(R.string.funds_must_be_transfered_in_us) + "<br />"
                    + "- " + activity.getResources().getString(R.string.minimum_amount_is_twenty) + "<br /><br />"
                    + agentLocation + "<br />"
                    + "- <b>" + activity.getResources().getString(R.string.pref_username) + "</b><br />"
                    + "- <b>" + activity.getResources().getString(R.string.first_and_last_name_sender) + "</b><br />"
                    + "- <b>" + activity.getResources().getString(R.string.city_and_country_origin) + "</b><br />"
                    + "- <b>" + activity.getResources().getString(R.string.amount) + "</b><br />"
                    + "- <b>" + activity.getResources().getString(R.string.money_transf_ctrl_number) + "</b><br />";

            // Html.fromHtml turns the markup into a Spanned, so the extra carries styled text
            // rather than raw tags even though the type is text/plain.
            emailBodyHtml = Html.fromHtml(emailBody);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            //no recipient preset
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBodyHtml);

            try
            {
                // The chooser lets the user pick an app for ACTION_SEND; if none can handle it,
                // the error is logged and the flow still reaches finish().
                activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.email_send)));
            }
            catch(ActivityNotFoundException ex)
            {
                AppLogger.logError(activity.tag, "No email client installed.");
            }

            //finish this activity
            activity.finish();
        }
    }
}
