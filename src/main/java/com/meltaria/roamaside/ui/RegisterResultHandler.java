/*
 * Turns the registration outcome left in activity.errorCode into UI on the main thread. Codes -4
 * to -1 show an error toast, 1 saves the account and moves on to AcceptTerms, and any other code
 * is only logged. On success, a positive retryCount first shows a free-credit notice; its OK
 * button starts the same intent through FreeCreditsClickListener. The progress dialog is dismissed
 * after the switch.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Date;

final class RegisterResultHandler extends Handler
{
	/**
	 * Package-visible so FreeCreditsClickListener can start the next screen and finish Register
	 * through it.
	 */
	final Register activity;

	RegisterResultHandler(final Register activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		try
		{
			switch (activity.errorCode)
			{
			case -4: // erreur serveur
				Toast.makeText(activity.context, activity.getResources().getString(R.string.reg_server_error).toString(), Toast.LENGTH_LONG).show();
				break;
			case -3: // jetez le numero existe deja
				Toast.makeText(activity.context, activity.getResources().getString(R.string.reg_exipnumber).toString(), Toast.LENGTH_LONG).show(); // Cellulaire ou mobile
																																	// utilisé
				break;
			case -2: // jetez le messages d'erreur
				Toast.makeText(activity.context, activity.getResources().getString(R.string.reg_nonet).toString(), Toast.LENGTH_LONG).show(); // Verifier votre connection
																																// Reseau
				break;
			case -1: // jetez le messages d'erreur
				Toast.makeText(activity.context, activity.getResources().getString(R.string.reg_nickunavail).toString(), Toast.LENGTH_LONG).show(); // Nom d'utilisateur
																																	// deja
																																	// pris
				break;
			case 1: // registration confirmée
				final Date d = new Date();
				// sauvegarder les permanf. Prefs
				final SharedPreferences.Editor editor = activity.prefs.edit();
				// The final keys replace the temporary usertmp, pswtmp and emailtmp entries
				// removed below.
				editor.putString("username", activity.username);
				editor.putString("password", activity.password);
				editor.putString("email", activity.email);
				editor.putString("isoctry", activity.countryIso);
				// Starting state for a new account: database version "1", last purchase time set
				// to now in milliseconds, and the purchase attempt counter at 0.
				editor.putString("dbvers", "1");
				editor.putLong("lastbuyms", d.getTime());
				editor.putInt("nbbuyattem", 0);
				editor.remove("usertmp");
				editor.remove("pswtmp");
				editor.remove("emailtmp");
				editor.commit();
				// sauvegarder les identifiants du login
				Register.newCredentials(activity, activity.username, activity.password);

				final Intent i = new Intent(activity.context, AcceptTerms.class);
				i.putExtra("from_register", true);
				// If AcceptTerms is already in the task, the activities above it are cleared.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// afficher la fenetre des centimes offerts au besoin
				if (activity.retryCount > 0 && activity.retryCount > 0)
				{
					// retryCount is read as thousandths: 1500 becomes 1.5 and prints as "1.50".
					// The default locale may use a comma as the decimal separator.
					final String montant = String.format("%.2f", Float.valueOf(activity.retryCount / 1000.0F));
					final AlertDialog.Builder alertCents = new AlertDialog.Builder(activity.context);
					alertCents.setTitle(activity.getResources().getString(R.string.free_credits));
					// The message takes three arguments: brand name, amount, brand name.
					alertCents.setMessage(activity.getResources().getString(AppConfig.centsAddedMessageResId, AppConfig.brandName, montant,
							AppConfig.brandName));
					alertCents.setIcon(AppConfig.appIconResId);
					alertCents.setPositiveButton(R.string.OkButton, new FreeCreditsClickListener(this, i));
					alertCents.show();
				}
				else
				{
					// With no credit to show, the flow continues at once.
					activity.startActivity(i);
					activity.finish();
				}
				break;
			default: // si erreur inconnue se produit
				// Codes such as 0, 2 or -5 land here; the progress dialog is still dismissed
				// below.
				AppLogger.logDebug(Register.logTag, "unknown register code error: " + Integer.toString(activity.errorCode));

			}
			activity.progressDialog.dismiss(); // fermer la fenêtre de progression
		}
		catch (final Exception e)
		{
		}
	}
}
