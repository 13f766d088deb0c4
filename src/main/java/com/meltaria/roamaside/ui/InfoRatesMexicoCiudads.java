/*
 * Shows a fixed, comma-separated list of Mexican city names in a single text view of its own
 * layout; there is no query, stored state or user interaction.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meltaria.roamaside.R;

//********************************************
public class InfoRatesMexicoCiudads extends Activity {

	//********************************************
	// Affichage des villes du Mexique
	//********************************************	
   @Override
   public void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.info_rates_mexico_ciudads);
       
       // This id must exist in the layout set above, or setText below throws.
       TextView roamingfield = (TextView) findViewById(R.id.txt_mexicociudads); 

       //********************************************
  	   // Liste des villes
  	   //********************************************
       String countrycity = "Acapulco, Actopan, Aguascalientes, Atlixco, Campec He, Cancun," + 
	     	" Chihuahua, Ciudad Del Carmen, Ciudad Guzman, Ciudad Juarez, Ciudad Obregon, Ciudad Valles," + 
	     	" Coatzacoalcos, Cordoba, Cuautla Yautepec, Cuernavaca, Culiacan, Durango, Encarnacion De Dias," + 
	     	" Ensenada, Guadalajara, Guanajuato, Guasave, Guaymas, Hermosillo, Irapuato, Jalapa, La barca," + 
	     	" Lagos De Moreno, Leon, Lerma, Matamoros, Mazatlan, Merida, Mexicali, Monterrey, Morelia," + 
	     	" Nuevo Laredo, Oaxaca, Ocotlan, Orizaba, Pachuca, Poza Rica De Hgo, Puebla, Queretaro," + 
	     	" Reynosa, Rio Verde, Salamanca, Saltillo, Salvatierra, San Juan Del Rio," + 
	     	" San Juan Epatlan Atencingo Izucar, San Luis Potosi, Santiago Tianguistenco, Silao, Tampico," + 
	     	" Tehuacan, Tenancingo, Tepatitlan De Mor, Tepic, Tequila, Texcoco, Tijuana, Tlaxcala Zacatelco," + 
	     	" Toluca, Torreon, Tula, Tulancingo, Tuxtla Gutierrez, Veracruz, Victoria, Villahermosa," + 
	     	" Zacatecas, Zamora, Zitacuaro, Zumpango";
       // Set once at creation; changing the list means editing the literal above.
       roamingfield.setText(countrycity);
   } 
}
