/*
 * Returns to the main screen: a click starts Main from the BuySuccess activity it was built with,
 * and the current activity is not finished here.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.view.View;

import com.meltaria.roamaside.ui.Main;

//on Click(): return to main
final class BackToMainClickListener implements View.OnClickListener
{
    final BuySuccess activity;

    BackToMainClickListener(BuySuccess activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        //going to main activity
        Intent main = new Intent(activity, Main.class);
        activity.startActivity(main);
    }
}
