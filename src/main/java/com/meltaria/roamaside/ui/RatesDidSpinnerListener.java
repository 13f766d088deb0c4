package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;

import java.text.DecimalFormat;
import java.util.Locale;

final class RatesDidSpinnerListener implements AdapterView.OnItemSelectedListener
{
	private final RatesDialogDID dialog;

	private final String[][] rates;
	private final TextView ratesView;
	private final ImageView flagView;
	private final SharedPreferences prefs;
	private final String incomingRate;

	RatesDidSpinnerListener(final RatesDialogDID dialog, final SharedPreferences prefs, final ImageView flagView, final String[][] rates,
			final String incomingRate, final TextView ratesView)
	{
		this.dialog = dialog;
		this.prefs = prefs;
		this.flagView = flagView;
		this.rates = rates;
		this.incomingRate = incomingRate;
		this.ratesView = ratesView;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			final String zecurrency = parent.getItemAtPosition(position).toString();
			final String oldcurrency = prefs.getString("zecurrency", "US Dollar");

			if (!oldcurrency.equalsIgnoreCase(zecurrency))
			{
				String flagcode;
				int flagid;

				final String zecurrcode = RatesDialogDID.currencyRates[position][0];
				final float zecurrval = Float.valueOf(RatesDialogDID.currencyRates[position][1]);

				flagcode = "flag_" + zecurrcode.toLowerCase(Locale.US).substring(0, 2) + "48";// cette petite manip. nous donne le code du drawable correspondant
																						// à la devise choisie. L'ordre est strict ici.
				flagid = dialog.getResources().getIdentifier(flagcode, "drawable", dialog.getPackageName()); // le verbe "getIdentifier" cherche une clef dans
																												// le dossier drawable et remplis
																												// la variable avec la bonne clef.
																												// return 0 if these terms doesn't
																												// exist.
				if (flagid == 0)
					flagid = R.drawable.flag; // mettre un drapeau vide par défaut
				flagView.setImageResource(flagid);

				final DecimalFormat f = new DecimalFormat("0.00");
				final DecimalFormat f2 = new DecimalFormat("0.00#");
				String destination = "";
				String currenciesRates = "";

				for (final String[] rate : rates)
				{
					destination = rate[0];

					if (destination.equalsIgnoreCase("landline"))
						destination = dialog.getResources().getString(R.string.landline);
					else if (destination.equalsIgnoreCase("mobile"))
						destination = dialog.getResources().getString(R.string.mobile);
					else if (destination.equalsIgnoreCase("other"))
						destination = dialog.getResources().getString(R.string.other);

					if (currenciesRates.equals("")) // tant que rien n'a encore été écrit
					{
						if (rate[3] == null || rate[3].equals("99999"))
							; // réseau qui n'a pas dispo d'envoi SMS pour le moment
						else
						{
							currenciesRates = currenciesRates + dialog.getResources().getString(R.string.sms)+"\n";
							// ici on rajoute le tarif du SMS si disponible
							double value = Double.valueOf(rate[3]);
							value = value * 0.001 * zecurrval; // applique le taux de conversion choisie
							value /= dialog.usdRate;
							currenciesRates = currenciesRates + dialog.getResources().getString(R.string.outgoing)+" : ";
							currenciesRates = currenciesRates + f.format(value) + " " + zecurrcode + "\n";
							currenciesRates = currenciesRates + dialog.getResources().getString(R.string.incoming)+" : "
									+ dialog.getResources().getString(R.string.free) + "\n\n"; //Gratuit
							// entête des tarifs d'appel
							currenciesRates = currenciesRates+dialog.getResources().getString(R.string.call)+"\n";
						}
						// ici on rajoute le tarif d'appel entrant s'il est disponible
						if (rate[2] != null)
						{
							if (rate[2].equals("0")) // si le tarif entrant est à 0, on prend le tarif entrant par défaut
							{
								double value = Double.valueOf(incomingRate);
								value = value * 0.001 * zecurrval; // applique le taux de conversion choisie
								value /= dialog.usdRate;
								currenciesRates = currenciesRates +dialog.getResources().getString(R.string.incoming)+" : " + f.format(value) + " " + zecurrcode + "/min\n";
							}
							else
							{
								double value = Double.valueOf(rate[2]);
								value = value * 0.001 * zecurrval; // applique le taux de conversion choisie
								value /= dialog.usdRate;
								currenciesRates = currenciesRates + dialog.getResources().getString(R.string.incoming)+" : " + f.format(value) + " " + zecurrcode + "/min\n";
							}
						}
					}

					double value = Double.valueOf(rate[1]);
					value = value * 0.001 * zecurrval; // applique le taux de conversion choisie
					value /= dialog.usdRate;

					if (value > 10 /* Coef montant max. */)
						currenciesRates = currenciesRates + destination + " : " + f.format(value) + " " + zecurrcode + "/min" + "\n";
					else
						currenciesRates = currenciesRates + destination + " : " + f2.format(value) + " " + zecurrcode + "/min" + "\n";

				} // end (for)

				// remplacer les anciens textview
				ratesView.setText(currenciesRates);
				// sauvegarder les preferences dans SharedPref
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putString("zecurrency", zecurrency);
				editor.putString("zecurrcode", zecurrcode);
				editor.putFloat("zecurrval", zecurrval); // ce taux est absolu (non-ajusté) ici.
				editor.putFloat("uscurrency", dialog.usdRate); // ajout de la valeur USD dans les prefs
				editor.commit();
			}
		}
		catch (final Exception e)
		{
		}
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
		// si rien n'est selectionné, rien ne se passe.
	}
}
