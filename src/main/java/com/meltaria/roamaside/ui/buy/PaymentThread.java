/*
 * Sends a card payment from a background thread and then moves the user to a result screen. run
 * reads the card, email, CCV and promo text from the fields given to the constructor and the
 * country, state, expiry, card type and amount from the activity's spinners. It fills the Canadian
 * tax fields and posts everything as a URL-encoded form to AppConfig.paymentUrl. A response
 * containing SUCCESS opens BuySuccess; any other outcome opens BuyFailure and updates a failure
 * counter in the activity's shared preferences. For Canada the posted total comes from the amount
 * spinner's tag, so an amount-selection listener must have set that tag before this thread runs.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.PasswordHasher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class responsible to handle payment while service is available
 * 
 */
final class PaymentThread extends Thread {

	/**
	 * Store the reference to BuyVisaMastercard instance
	 * 
	 */
	final BuyVisaMastercard activity;
	
	/**
	 * Store the reference to an EditText object
	 * 
	 */
	private final EditText cardnameFld;
	
	/**
	 * Store the reference to an EditText object
	 * 
	 */
	private final EditText cardnumberFld;
	
	/**
	 * Store the reference to an EditText object
	 * 
	 */
	private final EditText emailFld;
	
	/**
	 * Store the reference to an EditText object
	 * 
	 */
	private final EditText ccvFld;
	
	/**
	 * Store the reference to an EditText object
	 * 
	 */
	private final EditText promoFld;
	
	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 * @param EditText cardnameFld
	 * @param EditText cardnumberFld
	 * @param EditText emailFld
	 * @param EditText ccv
	 * @param EditText promoField
	 * @throws Nothing
	 */
	PaymentThread(BuyVisaMastercard buyVisaMastercard, EditText cardnameFld, EditText cardnumberFld, EditText emailFld, EditText ccv, EditText promoField) {
		
		// The five field references are kept so that run reads their current text when the thread
		// executes, not when it is built.
		this.activity = buyVisaMastercard;
		this.cardnameFld = cardnameFld;
		this.cardnumberFld = cardnumberFld;
		this.emailFld = emailFld;
		this.ccvFld = ccv;
		this.promoFld = promoField;

	}

	/**
	 * To start thread, process the payment
	 * 
	 * @return void
	 * @throws Nothing
	 */
	public final void run() {
		
		// An exception not caught further in, such as a null spinner tag for Canada, skips both
		// result screens; the thread then only logs and signals errorHandler.
		try {
			
			//get the amount after tax computation
			Spinner samount = (Spinner) this.activity.findViewById(R.id.samount);
			// The spinner label is split at spaces and its first token taken as the amount, e.g.
			// "10 USD" gives "10"; it must parse as a number for the Canadian tax lines.
			String amount = samount.getSelectedItem().toString().split(" ")[0];	
			// The three tax fields default to "0" and keep that value for any country other than
			// Canada.
			String gst = "0";
			String hst = "0";
			String tvq = "0";
			
			
			// Get the card holder name
			String cardname = this.cardnameFld.getText().toString();			
			
			// Get the selected billing country, state/province
			Spinner spinCountry = (Spinner) this.activity.findViewById(R.id.scountry);
			String country = spinCountry.getSelectedItem().toString();
			String province = "";
			// Only United States and Canada selections read the state/province spinner; other
			// countries leave province empty.
			if (country.contains("United States")){
				province = ((Spinner) this.activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
			}
			String total = amount;
			if (country.contains("Canada")){
				
				//compute taxes
				province = ((Spinner) this.activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
				// The Canadian total is the taxed figure an amount listener stored as the
				// spinner's tag, e.g. the bsettotal string set by VisaAmountSelectListener, not a
				// value recomputed from the taxes below.
				total = ((Spinner) this.activity.findViewById(R.id.samount)).getTag().toString();
				
				AppLogger.logDebug(BuyVisaMastercard.logTag, "gettag "+total.toString());				
				
				// Each check tests a substring of the province label and writes a rounded share of
				// the pre-tax amount. The else branches of the first three checks reset gst, hst
				// and tvq to "0", and later matches can overwrite them. For amount "10" and
				// Quebec, gst comes from 0.5 and tvq from 0.9975, each passed through
				// roundTwoDecimals, while hst stays "0".
				if (province.contains("Alberta")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}else{
					gst = "0";
				}
				if (province.contains("Ontario")){
					hst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.13));
				}else{
					hst = "0";
				}
				if (province.contains("Quebec")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
					tvq = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.09975));
				}else{
					tvq = "0";
				}
				if (province.contains("Nova Scotia")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("New Brunswick")){
					hst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.13));
				}
				if (province.contains("Manitoba")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("British")){
					// Any label containing "British" takes hst from 12% of the amount, e.g. 10
					// gives 1.2 before rounding.
					hst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.12));
				}
				if (province.contains("Prince Edward Island")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("Saskatchewan")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("Newfoundland")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("Northwest")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("Yukon")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}
				if (province.contains("Nunavut")){
					gst = Double.toString(this.activity.roundTwoDecimals(Double.valueOf(amount)*0.05));
				}				
				
			}
			
			// Get card number, email, expiration and ccv
			String cardnumber = this.cardnumberFld.getText().toString();
			String email = this.emailFld.getText().toString();			
			String month = ((Spinner) this.activity.findViewById(R.id.smonth)).getSelectedItem().toString();
			String cardtype = ((Spinner) this.activity.findViewById(R.id.scardtype)).getSelectedItem().toString();
			String year = ((Spinner) this.activity.findViewById(R.id.syear)).getSelectedItem().toString();			
			String ccv = this.ccvFld.getText().toString();
			String promocode = this.promoFld.getText().toString();	
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConfig.paymentUrl);
			
			// Get username and password			
			String username = this.activity.prefs.getString("username", "");
			// The stored password is hashed with PasswordHasher and upper-cased before sending;
			// the username is sent exactly as stored.
			String password = PasswordHasher.hashPassword(this.activity.prefs.getString("password", "")).toUpperCase();
			String response = "";			

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("l", username));
				nameValuePairs.add(new BasicNameValuePair("p", password));
				nameValuePairs.add(new BasicNameValuePair("amount", amount));
				//customer details
				nameValuePairs.add(new BasicNameValuePair("firstname", "-"));
				nameValuePairs.add(new BasicNameValuePair("lastname", "-"));
				nameValuePairs.add(new BasicNameValuePair("address", "-"));
				nameValuePairs.add(new BasicNameValuePair("city", "-"));
				nameValuePairs.add(new BasicNameValuePair("zipcode", "-"));
				nameValuePairs.add(new BasicNameValuePair("tel_number", "-"));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				//billing and credit card details
				nameValuePairs.add(new BasicNameValuePair("country", country));
				// A province shorter than two characters, including the empty one kept for
				// countries other than Canada and the United States, is sent as "-".
				if (province.length()<2){
					province = "-";
				}
				nameValuePairs.add(new BasicNameValuePair("state", province));	
				nameValuePairs.add(new BasicNameValuePair("card_type", cardtype));
				nameValuePairs.add(new BasicNameValuePair("card_number", cardnumber));
				nameValuePairs.add(new BasicNameValuePair("card_name", cardname));
				nameValuePairs.add(new BasicNameValuePair("exp_month", month));
				nameValuePairs.add(new BasicNameValuePair("exp_year", year));
				nameValuePairs.add(new BasicNameValuePair("ccv", ccv));
				nameValuePairs.add(new BasicNameValuePair("beforetax", amount));
				nameValuePairs.add(new BasicNameValuePair("total", total));
				nameValuePairs.add(new BasicNameValuePair("gst", gst));
				nameValuePairs.add(new BasicNameValuePair("hst", hst));
				nameValuePairs.add(new BasicNameValuePair("tvq", tvq));
				// The promo parameter is only added when the promo field holds text.
				if (!promocode.equals("")){
					nameValuePairs.add(new BasicNameValuePair("promo", promocode));
				}
				
				// password, card number and ccv are masked in the logs
				AppLogger.logDebug(BuyVisaMastercard.logTag, username+"/****/"+amount+"/-/-/-/-/-/-");
				AppLogger.logDebug(BuyVisaMastercard.logTag, email+"/"+country+"/"+province+"/"+cardtype+"/****/"+cardname+"/"+month+"/"+year+"/***");
				AppLogger.logDebug(BuyVisaMastercard.logTag, amount+"/"+total+"/"+gst+"/"+hst+"/"+tvq+"/"+promocode);
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Perform the server request
				HttpResponse entity = httpclient.execute(httppost);
				InputStream is = null;
				try {
					is = entity.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						// Lines are joined with a space, so the SUCCESS check also matches when
						// the reply spans several lines.
						sb.append(line + " ");
					}
					is.close();
					response = sb.toString();
				} catch (Exception e) {
					// A failure while reading the body stores a marker without SUCCESS, so the
					// failure page follows.
					response = "CANNOT PROCESS";
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			} catch (ClientProtocolException e) {
				// If the request itself throws, response stays empty and the failure page is shown
				// as well.
				AppLogger.logError(BuyVisaMastercard.logTag, "payment error 1");
			} catch (IOException e) {
				AppLogger.logError(BuyVisaMastercard.logTag, "payment error 2");
			} catch (Exception e) {
				AppLogger.logError(BuyVisaMastercard.logTag, "payment error 3");
			}
			
			// check reponse
			Intent i = null;
			// The reply is upper-cased first, so any letter case of SUCCESS counts as a paid
			// order.
			if (response.toUpperCase().contains("SUCCESS")) {
				
				// Show payment's success page
				i = new Intent(this.activity, BuySuccess.class);
			} else {
				
				// Show the failure page
				i = new Intent(this.activity, BuyFailure.class);
				String attempt = "first";
				
				// add payment failure counter
				Date now = new Date();				
				SharedPreferences.Editor editor = this.activity.prefs.edit();
				// lastbuyms holds the time of the previous failure and nbbuyattem the number of
				// failures; both default to 0 when absent.
				long lastpaymentms = this.activity.prefs.getLong("lastbuyms", 0);
				int nbattempts = this.activity.prefs.getInt("nbbuyattem", 0) + 1;
				try {
					// A gap longer than 24*3600*1000 = 86,400,000 ms restarts the count at 1. With
					// a stored count of 1 and a failure two hours ago the count becomes 2 and
					// attempt "many"; the first failure ever has lastbuyms 0, so it always
					// restarts at 1.
					if (now.getTime() - lastpaymentms > (24 * 3600 * 1000)) {
						nbattempts = 1;
					}
					editor.putLong("lastbuyms", now.getTime());
					editor.putInt("nbbuyattem", nbattempts);
					editor.commit();
					if (nbattempts > 1){
						attempt = "many";
					}
				} catch (Exception e) {
				}
				// BuyFailure receives "first" for a single failure within the day and "many" after
				// that.
				i.putExtra("attempt", attempt);
			}			
			
			// Leave the payment activity
			this.activity.startActivity(i);
			// finish closes the payment screen once the result screen is launched.
			this.activity.finish();

			// errorHandler receives a message after success, after failure and after an exception
			// alike.
			this.activity.errorHandler.sendEmptyMessage(0);
			
			
		} catch (Exception e) {
			
			AppLogger.logError(BuyVisaMastercard.logTag, "Unable process payment");
			this.activity.errorHandler.sendEmptyMessage(0);
			
		}
	}
	
}
