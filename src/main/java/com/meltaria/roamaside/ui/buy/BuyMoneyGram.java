/*
 * Shows money-transfer payment instructions. It builds an HTML block of the recipient's name,
 * city, province, postal code and country, with each label in a colored font and each value in
 * bold. It adds plain-text lists of advice and of the sender details to include. A resource
 * sentence is formatted with the bold, underlined payment address, and the two HTML strings are
 * rendered with Html.fromHtml. The find-nearest button and the email button get listener objects;
 * the email one also receives the raw recipient HTML and the raw post-transfer text.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class BuyMoneyGram extends Activity {

	static String tag = "BuyMoneyGram";

	/**
	 * Returns true only for an active, connected network; otherwise it logs a warning and returns
	 * false.
	 */
	static boolean isOnline(BuyMoneyGram activity) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			online = true;
		} else {
			AppLogger.logWarning(tag, "No internet connection");
			online = false;
		}
		return online;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(tag, "onCreate()" );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_moneygram);
		StringBuilder fromWesternUnionToSbAccount = new StringBuilder();
		// The tags become styling only because this string is passed through Html.fromHtml below.
		// The <br /> tags separate the rows, and each value after the first is preceded by a
		// space.
		fromWesternUnionToSbAccount.append("<font color='#827B60'>")
	     	.append(getResources().getString(R.string.name_col))
	    	.append("</font><b>")
	    	.append("Sam Example").append("</b><br /><font color='#827B60'>")
	    	.append(getResources().getString(R.string.city_col))
	    	.append("</font><b>")
	    	.append(" ").append("Exampleville").append("</b><br /><font color='#827B60'>")	
	    	.append(getResources().getString(R.string.prov_state_col))
	    	.append("</font><b>")	    	
	    	.append(" ").append("Quebec").append("</b><br /><font color='#827B60'>")
	    	.append(getResources().getString(R.string.postal_code_col))
	    	.append("</font><b>")
	    	.append(" ").append("A0A 0A0").append("</b><br /><font color='#827B60'>")
	    	.append(getResources().getString(R.string.country_col))
	    	.append("</font><b>")
	    	.append(" ").append("Canada").append("</b>");
		String sb = fromWesternUnionToSbAccount.toString();

		TextView dest = (TextView) findViewById(R.id.tex_dest);
		dest.setText(Html.fromHtml(sb));
		
		

		StringBuilder adviceParts = new StringBuilder();
		// Plain text with "\n" line breaks, because it is set as a String and not parsed as HTML.
		adviceParts.append("").append("- ").append(getResources().getString(R.string.funds_must_be_transfered_in_us)).append("\n")
		    .append("- ").append(getResources().getString(R.string.minimum_amount_is_twenty));
		TextView advice = (TextView) findViewById(R.id.tex_advise);
		advice.setText(adviceParts.toString());
		
		StringBuilder senderInfoSb = new StringBuilder();
		senderInfoSb.append("").append("- ").append(getResources().getString(R.string.pref_username)).append("\n")
		.append("- ").append(getResources().getString(R.string.first_and_last_name_sender)).append("\n")
        .append("- ").append(getResources().getString(R.string.city_and_country_origin)).append("\n")
        .append("- ").append(getResources().getString(R.string.amount)).append("\n")
        .append("- ").append(getResources().getString(R.string.money_transf_ctrl_number));
	
		TextView senderInfo = (TextView) findViewById(R.id.tex_west_sender_info);
		senderInfo.setText(senderInfoSb.toString());
		
		StringBuilder emailLink = new StringBuilder();
		emailLink.append("<b><u>").append(AppConfig.paymentEmail).append("</u></b>");

		StringBuilder postTransferInstructionsSb = new StringBuilder();
		// getString inserts the HTML-wrapped address into the resource's format placeholder. The
		// markup is rendered only because the result goes through Html.fromHtml when it is set.
		postTransferInstructionsSb.append(getResources().getString(R.string.once_transfer_done_email_us, emailLink.toString()));
		
		String postTransferInstructions = postTransferInstructionsSb.toString();
		
		TextView postTransfer = (TextView) findViewById(R.id.tex_west_post_transf);
		postTransfer.setText(Html.fromHtml(postTransferInstructions));
		
		Button buttonSite = (Button) findViewById(R.id.but_find_nearest);
		buttonSite.setBackgroundResource(AppConfig.buttonResId);	
		
		buttonSite.setOnClickListener(new MoneyGramSiteClickListener(this, buttonSite));
		
		Button buttonEmail = (Button) findViewById(R.id.but_send_to_me);
		buttonEmail.setBackgroundResource(AppConfig.buttonResId);
		
		// The listener gets the unrendered HTML strings, not the styled text shown on screen.
		buttonEmail.setOnClickListener(new MoneyGramEmailClickListener(this, buttonEmail, fromWesternUnionToSbAccount.toString(), postTransferInstructions));

	}
	}
