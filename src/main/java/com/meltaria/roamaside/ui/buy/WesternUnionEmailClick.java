/*
 * When its button is clicked and BuyWesternUnion reports a network, builds an email with
 * cash-transfer instructions and opens a chooser to send it. The body is HTML assembled from
 * string resources plus the agent address and note passed to the constructor, then converted with
 * Html.fromHtml. The resulting Spanned goes into EXTRA_TEXT, with the subject in EXTRA_SUBJECT.
 * The activity finishes after the chooser attempt; offline, only a toast is shown.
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

final class WesternUnionEmailClick implements View.OnClickListener {
    final BuyWesternUnion activity;
    /**
     * Hidden at the start of a click; nothing here shows it again.
     */
    private final Button emailButton;
    /**
     * agentAddress and agentNote are inserted as-is into the HTML body, so any markup they contain
     * is interpreted by Html.fromHtml.
     */
    private final String agentAddress;
    private final String agentNote;

    WesternUnionEmailClick(final BuyWesternUnion activity, final Button emailButton, final String agentAddress,
                           final String agentNote) {
        this.activity = activity;
        this.emailButton = emailButton;
        this.agentAddress = agentAddress;
        this.agentNote = agentNote;
    }

    @Override
    public final void onClick(final View v) {
        if (BuyWesternUnion.isNetworkAvailable(this.activity)) {
            this.emailButton.setVisibility(View.INVISIBLE);
            Toast.makeText(this.activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
            final String subject =
                    this.activity.getResources().getString(R.string.purchase_credits) + " " +
                            this.activity.getResources().getString(R.string.with_westernunion);
            // Html.fromHtml turns each <br /> into a line break and each <b> into a bold span, and
            // the returned Spanned carries that styling.
            final Spanned text = Html.fromHtml(
                    this.activity.getResources().getString(R.string.find_nearest_agent_location) +
                            "<br />http://tinyurl.com/2548g8e<br /><br />" +
                            this.activity.getResources().getString(R.string.make_cash_transfer_to) +
                            "<br />" + this.agentAddress + "<br /><br />" +
                            this.activity.getResources().getString(R.string.plz_advise_western_union) +
                            "<br />- " + this.activity.getResources()
                            .getString(R.string.funds_must_be_transfered_in_us) +
                            "<br />- " + this.activity.getResources()
                            .getString(R.string.minimum_amount_is_twenty) +
                            "<br /><br />" + this.agentNote +
                            "<br />- <b>" + this.activity.getResources().getString(R.string.pref_username) +
                            "</b><br />- <b>" +
                            this.activity.getResources()
                                    .getString(R.string.first_and_last_name_sender) +
                            "</b><br />- <b>" +
                            this.activity.getResources()
                                    .getString(R.string.city_and_country_origin) +
                            "</b><br />- <b>" +
                            this.activity.getResources().getString(R.string.amount) +
                            "</b><br />- <b>" +
                            this.activity.getResources()
                                    .getString(R.string.money_transf_ctrl_number) +
                            "</b><br />");
            // ACTION_SEND with type text/plain offers the message to any app that accepts plain
            // text, not only to email apps.
            final Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // A single empty address leaves the recipient blank for the user to fill in.
            i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            i.putExtra(android.content.Intent.EXTRA_TEXT, text);
            try {
                // createChooser shows a picker titled with the email_send string instead of
                // launching a default app directly.
                this.activity.startActivity(Intent.createChooser(i, this.activity.getResources()
                        .getString(R.string.email_send)));
            } catch (final ActivityNotFoundException ex) {
                // When no app can take the intent, the failure is only logged and finish below
                // still runs.
                AppLogger.logError(BuyWesternUnion.logTag, "No email client installed.");
            }
            // Closes the activity after the chooser attempt, whether or not it succeeded.
            this.activity.finish();
        } else {
            // Offline, the button stays visible and the activity stays open.
            Toast.makeText(this.activity, R.string.no_internet_connection,
                           Toast.LENGTH_LONG).show();
        }
    }
}
