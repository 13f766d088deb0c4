/*
 * Shows a list of preference pages and, when a row is tapped, opens the activity stored for that
 * row's position in menuPages. The three static arrays describe the menu in parallel. The list
 * content comes from MenuPrefsAdapter, which is built with this activity.
 */
package com.meltaria.roamaside.ui;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class MenuPrefs extends ListActivity {

   /**
    * menuTitles, menuIcons and menuPages are kept in the same order, because onListItemClick picks
    * the page only by row position.
    */
   static final Integer[] menuTitles = new Integer[] { 
      R.string.menu_connection,
      R.string.menu_advanced
   };

   static final int[] menuIcons = new int[] { 
      R.drawable.icon_menu_connection,
      R.drawable.menu_advanced
   };

   static final Class<?>[] menuPages = new Class<?>[] {
      PrefsNetwork.class,
      PrefsAdvanced.class
   };
   
   private static final Intent serviceIntent = new Intent();

	private static String logTag = "MenuPrefs";
   
	static {
		serviceIntent.setComponent(new ComponentName(
				"com.meltaria.roamaside",
				"com.meltaria.roamaside.TribMService"
				));
	}

   
   /** Called when the activity is first created. */
	@Override
   public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logVerbose(logTag, "onCreate()");
      setContentView(R.layout.menu_info);

      setListAdapter(new MenuPrefsAdapter(this));
      try {
         // A failure to find the logo view or drawable is caught, so onCreate still ends with the
         // list shown, just without the logo.
         ImageView imageLogo = (ImageView)findViewById(R.id.img_menu_info);
         imageLogo.setImageDrawable(this.getResources().getDrawable(AppConfig.logoResId));
      } catch (Exception e) {
         
      }
   }

   @Override
   public void onListItemClick(ListView l, View v, int position, long id) {
      // Row 0 opens PrefsNetwork and row 1 opens PrefsAdvanced.
      Intent myIntent = new Intent(this, menuPages[position]);
      this.startActivity(myIntent);
   }
}
