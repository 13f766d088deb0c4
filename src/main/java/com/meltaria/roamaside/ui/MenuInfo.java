/*
 * List screen whose rows come from AppConfig.menuItems. A row with a class in its third column
 * opens that activity, while a row with null there pops up the payment context menu anchored on
 * the logo. Choosing a payment option builds an intent through BuyOptionsHelper. The "visamc"
 * choice shows a progress dialog and starts MenuInfoLoadThread, and every other choice starts the
 * intent directly. onResume reloads the prepaid balance from the local database each time the
 * screen comes back.
 */
package com.meltaria.roamaside.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.ui.buy.BuyOptionsHelper;

public class MenuInfo extends ListActivity {
 
	private final String TAG = "MenuInfo";	
	
	int menuOne = 1;
	int	menuTwo = 2;
	int menuThree = 3;
	
	ProgressDialog progressDialog = null;
	private DbUpdater dbHelper;
	
	String[] amountLabels = null;
	boolean loading = false;
	
	float balance;
	
	ImageView logoView;
		
	final Handler handler = new MenuInfoResultHandler(this);
	
	Intent selectedIntent;

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * counts as offline.
	 */
	static boolean hasInternetConnection(MenuInfo info) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		boolean connected;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			connected = true;
		} else {
			AppLogger.logWarning("MenuInfo", "No internet connection");
			connected = false;
		}
		return connected;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		BuyOptionsHelper buyOptionHelper = new BuyOptionsHelper();
		selectedIntent = buyOptionHelper.createPaymentIntent(item, this);
    	
        Bundle extras = selectedIntent.getExtras();
        // Intents without extras start at once; when extras exist, "selected" must be present
        // because equals is called on it.
        if(extras == null)
        {
        	startActivity(this.selectedIntent);
        }
        else
        {
			String selected = extras.getString("selected");
		
			if(selected.equals("visamc"))
			{	
				// The dialog is indeterminate and not cancelable, and nothing in this method
				// dismisses it.
				progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.with_visa_mc), 
						this.getResources().getString(R.string.login_login_progress), true, false);	
				
				AppLogger.logDebug(TAG, "getAmountsFromAPI()");
				new MenuInfoLoadThread(this).start();
			}
			else
			{
				startActivity(this.selectedIntent);
			}
        }
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_info);
		MenuInfoAdapter adapter = new MenuInfoAdapter(this);
		setListAdapter(adapter);
		AppLogger.logDebug(TAG, "create");
		
		logoView = (ImageView)findViewById(R.id.img_menu_info);    		
		logoView.setImageDrawable(getResources().getDrawable(AppConfig.logoResId));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		new BuyOptionsHelper();
		BuyOptionsHelper.addPaymentMenuItems(menu, v);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes AppConfig.menuItems directly; a null third column means the row is the
		// payment entry.
		if (AppConfig.menuItems[position][2] == null) {
			registerForContextMenu(logoView);
			logoView.showContextMenu();
		} else {
			startActivity(new Intent(this, (Class) AppConfig.menuItems[position][2]));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		dbHelper = new DbUpdater(this);	
		String balanceString = dbHelper.queryStringAt("balance", new String[]{"prepaid"}, null, null, null, 0);			
		balanceString = balanceString.trim();
		
		// The stored value is in thousandths, so "12500" gives 12.5; the text is trimmed first,
		// and a non-numeric value makes Float.valueOf throw.
		balance = Float.valueOf(balanceString)/1000.00F;
		
	}
}
