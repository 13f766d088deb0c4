/*
 * Dialog for editing five favourite entries kept in the default shared preferences under fav1 to
 * fav5. onCreate loads each stored value into its EditText and wires the save and cancel buttons.
 * The save listener reads the same fields back by id and writes the same keys.
 */
package com.meltaria.roamaside.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.meltaria.roamaside.R;

public final class FavoritesDialog extends Dialog {
    /**
     * Kept for the listeners, which reach preferences and start activities through it.
     */
    Context context;
    public FavoritesDialog(Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(1);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfav);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The empty-string default shows an unset slot as an empty field; saving that empty field
        // stores it back as empty.
        final String fav1 = prefs.getString("fav1", "");
        final String fav2 = prefs.getString("fav2", "");
        final String fav3 = prefs.getString("fav3", "");
        final String fav4 = prefs.getString("fav4", "");
        final String fav5 = prefs.getString("fav5", "");
        ((Button) findViewById(R.id.butsave)).setOnClickListener(new FavoritesSaveListener(this, (byte) 0));
        ((Button) findViewById(R.id.butcancel)).setOnClickListener(new FavoritesCancelListener(this, (byte) 0));
        EditText etx_fav1 = (EditText) findViewById(R.id.etx_fav1);
        EditText etx_fav2 = (EditText) findViewById(R.id.etx_fav2);
        EditText etx_fav3 = (EditText) findViewById(R.id.etx_fav3);
        EditText etx_fav4 = (EditText) findViewById(R.id.etx_fav4);
        EditText etx_fav5 = (EditText) findViewById(R.id.etx_fav5);
        etx_fav1.setText(fav1);
        etx_fav2.setText(fav2);
        etx_fav3.setText(fav3);
        etx_fav4.setText(fav4);
        etx_fav5.setText(fav5);
    }
}
