/*
 * Builds the payment-method context menu and maps the chosen item to the activity that handles it.
 * addPaymentMenuItems adds one item per enabled AppConfig flag. createPaymentIntent later reads
 * the item's order value to pick the target, so the order numbers 5101 to 5105 must match between
 * the two methods.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.ui.InfoAbout;

public final class BuyOptionsHelper {
    public final String logTag = "BuyOptions";




    //add context actions based on resource/flag
    public static Intent addPaymentMenuItems(ContextMenu menu, View view) {
        // Every item gets the same item id (the view's id) and no group, so the order argument is
        // the only value that tells the options apart.
        if (AppConfig.offlineSupport)
            menu.add(Menu.NONE, view.getId(), 5101, R.string.with_visa_mc);
        if (AppConfig.historyEnabled)
            menu.add(Menu.NONE, view.getId(), 5102, R.string.with_amex);
        if (AppConfig.showRates)
            menu.add(Menu.NONE, view.getId(), 5103, R.string.with_paypal_account);
        if (AppConfig.notificationsEnabled)
            menu.add(Menu.NONE, view.getId(), 5104, R.string.with_westernunion);
        if (AppConfig.autoRenew)
            menu.add(Menu.NONE, view.getId(), 5105, R.string.with_moneygram);
        return null;
    }

    /**
     * Returns, without starting it, an Intent for the chosen option's activity, with a "selected"
     * extra naming that option.
     */
    public static Intent createPaymentIntent(MenuItem item, Context context) {
        AppLogger.logVerbose("BuyOptions", "goNextOnItemSelected()");
        Intent next;
        //handle item selection
        switch (item.getOrder()) {
            case 5101:
                next = new Intent(context, BuyVisaMastercard.class);
                next.putExtra("selected", "visamc");
                break;
            case 5102:
                next = new Intent(context, BuyAmex.class);
                next.putExtra("selected", "amex");
                break;
            case 5103:
                next = new Intent(context, BuyPaypalAccount.class);
                next.putExtra("selected", "ppal");
                break;
            case 5104:
                next = new Intent(context, BuyWesternUnion.class);
                next.putExtra("selected", "west");
                break;
            case 5105:
                next = new Intent(context, BuyMoneyGram.class);
                next.putExtra("selected", "gram");
                break;

            // An order outside 5101 to 5105 is logged as an error and falls back to the InfoAbout
            // screen, so a non-null Intent is always returned.
            default:
                AppLogger.logError("BuyOptions", "unkown payment option");
                next = new Intent(context, InfoAbout.class);
                break;
        }
        return next;
    }

}
