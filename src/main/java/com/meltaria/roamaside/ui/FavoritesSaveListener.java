/*
 * Save button of FavoritesDialog: it copies the five fields to fav1 to fav5 in the default shared
 * preferences, opens InfoCDR with tabtag cdrfav, and finishes the owning activity before closing
 * the dialog.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.meltaria.roamaside.R;

final class FavoritesSaveListener implements View.OnClickListener {
    final FavoritesDialog dialog;

    private FavoritesSaveListener(FavoritesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FavoritesSaveListener(FavoritesDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void onClick(View view) {
        // Any exception inside this block skips the remaining steps, but the dismiss after it
        // still runs.
        try {
            EditText fav1 = (EditText) dialog.findViewById(R.id.etx_fav1);
            EditText favorites2 = (EditText) dialog.findViewById(R.id.etx_fav2);
            EditText favorites3 = (EditText) dialog.findViewById(R.id.etx_fav3);
            EditText favorites4 = (EditText) dialog.findViewById(R.id.etx_fav4);
            EditText favorites5 = (EditText) dialog.findViewById(R.id.etx_fav5);
            String fav1Data = fav1.getText().toString();
            String favorites2Data = favorites2.getText().toString();
            String favorites3Data = favorites3.getText().toString();
            String favorites4Data = favorites4.getText().toString();
            String favorites5Data = favorites5.getText().toString();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog.context).edit();
            // A value is stored only when it is longer than six characters or empty. Clearing a
            // slot therefore works, but a short entry such as 12345 leaves the old stored value in
            // place.
            if (fav1Data.length()>6 || fav1Data.equals(""))
                editor.putString("fav1", fav1Data);
            if (favorites2Data.length()>6 || favorites2Data.equals(""))
                editor.putString("fav2", favorites2Data);
            if (favorites3Data.length()>6 || favorites3Data.equals(""))
                editor.putString("fav3", favorites3Data);
            if (favorites4Data.length()>6 || favorites4Data.equals(""))
                editor.putString("fav4", favorites4Data);
            if (favorites5Data.length()>6 || favorites5Data.equals(""))
                editor.putString("fav5", favorites5Data);
            // commit writes synchronously, so the new favourites are saved before InfoCDR is
            // started.
            editor.commit();
            Intent intent = new Intent(dialog.context, InfoCDR.class);
            intent.putExtra("tabtag", "cdrfav");
            dialog.context.startActivity(intent);
            dialog.getOwnerActivity().finish();
        } catch (Exception exception) {
        }
        dialog.dismiss();
    }
}
