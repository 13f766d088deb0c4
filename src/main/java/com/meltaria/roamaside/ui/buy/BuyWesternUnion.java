/*
 * Shows Western Union transfer instructions. It builds an HTML block of fixed receiver details
 * with labels from string resources, lists advice lines and the sender details to provide, and
 * asks the user to email AppConfig.paymentEmail once the transfer is done. Two buttons get
 * listeners: the email one receives the raw receiver HTML and the post-transfer text.
 * isNetworkAvailable is a static connectivity helper that takes an instance of this activity.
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

public class BuyWesternUnion extends Activity 
{
	/**
	 * Uses logTag, which is declared at the end of the class; as a static field it is set when the
	 * class initializes, before any method can run.
	 */
	static boolean isNetworkAvailable(BuyWesternUnion union)
	{
	    ConnectivityManager cm = (ConnectivityManager) union.getSystemService( Context.CONNECTIVITY_SERVICE );
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected())
	        return true;
	    AppLogger.logWarning(logTag, "No internet connection");
	    return false;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		AppLogger.logVerbose( logTag, "onCreate()");
		super.onCreate( savedInstanceState );

		setContentView( R.layout.buy_westernunion );
		
	    /*West advise*/
        TextView Tex_west_advise = (TextView) this.findViewById(R.id.tex_west_advise);
        TextView Tex_west_sender_info = (TextView) this.findViewById(R.id.tex_west_sender_info);

        TextView Tex_west_post_transf =  (TextView)this.findViewById(R.id.tex_west_post_transf);
		
        // set receiver address
		String tex_address = "<font color='#827B60'>" + getResources().getString(R.string.name_col) + "</font><b> Jordan Smith</b><br />" +
  		"<font color='#827B60'>" + getResources().getString(R.string.address) + "</font><b> " + "123 Sample Street</b><br />" +
  	  	"<font color='#827B60'>" + getResources().getString(R.string.city_col) + "</font><b> Sampletown</b><br />" +
  	  	"<font color='#827B60'>" + getResources().getString(R.string.prov_state_col) + "</font><b> "+"Quebec</b><br />" +
  	  	"<font color='#827B60'>" + getResources().getString(R.string.postal_code_col)+"</font><b> A1A 1A1</b><br />" +
  	  	"<font color='#827B60'>" + getResources().getString(R.string.country_col) + "</font><b> " + "Canada"+"</b><br />" +
  	  	"<font color='#827B60'>" + getResources().getString(R.string.tel_col)+"</font><b> 1 (555) 555-0100</b>";
  
  	  	// West advise 
  	  	TextView Tex_dest = (TextView) this.findViewById(R.id.tex_dest);
  	  	// Html.fromHtml turns the font colours, bold text and line breaks into styled text.
  	  	Tex_dest.setText(Html.fromHtml(tex_address));
        // Each advice line starts with "- " and lines are separated by newlines to form a simple
        // list.
        Tex_west_advise.setText("- "+getResources().getString(R.string.funds_must_be_transfered_in_us)+"\n- "+getResources().getString(R.string.minimum_amount_is_twenty));
        
        // The sender details are listed in a fixed order: username, name, city and country,
        // amount, and transfer control number.
        Tex_west_sender_info.setText("- "+getResources().getString(R.string.pref_username)+
        		    		  "\n- "+getResources().getString(R.string.first_and_last_name_sender)+
        					  "\n- "+getResources().getString(R.string.city_and_country_origin)+
        					  "\n- "+getResources().getString(R.string.amount)+
        					  "\n- "+getResources().getString(R.string.money_transf_ctrl_number));

        // The payment email is wrapped in bold and underline tags before it goes into the resource
        // text.
        String att_text = "<b><u>"+AppConfig.paymentEmail+"</u></b>";
        
        // getString with an argument fills the resource's format placeholder; the result is still
        // HTML and is rendered on the next line.
        String post_transf_text = getResources().getString(R.string.once_transfer_done_email_us, att_text );
        Tex_west_post_transf.setText(Html.fromHtml(post_transf_text));        
        
        final Button find_nearest = (Button) this.findViewById(R.id.but_find_nearest);
        find_nearest.setBackgroundResource(AppConfig.buttonResId); 
        // The listener receives the button as well as the activity.
        find_nearest.setOnClickListener( new WesternUnionPayClick(this,find_nearest) );
        
        final Button send_to_me = (Button) this.findViewById(R.id.but_send_to_me);
        send_to_me.setBackgroundResource(AppConfig.buttonResId); 
        // The email listener gets the HTML source strings, not the rendered text, so any
        // formatting must be handled there.
        send_to_me.setOnClickListener( new WesternUnionEmailClick(this,send_to_me,tex_address,post_transf_text) );        
		
	}
	
	static String logTag = "BuyWesternUnion";

}
