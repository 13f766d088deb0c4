/*
 * Renders the MenuPrefs list with one row per entry of menuTitles, using the icon at the same
 * index of menuIcons.
 */
package com.meltaria.roamaside.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class MenuPrefsAdapter extends ArrayAdapter {
    final MenuPrefs prefs;

    MenuPrefsAdapter(MenuPrefs prefs) {
        // The row count comes from menuTitles, so menuIcons needs at least as many entries or
        // getView throws ArrayIndexOutOfBoundsException.
        super(prefs, R.layout.menu_info_row, MenuPrefs.menuTitles);
        this.prefs = prefs;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = prefs.getLayoutInflater();
        // Uses the same row layout as MenuInfoAdapter and inflates a new row on every call.
        final View row = inflater.inflate(R.layout.menu_info_row, parent, false);
        final TextView label = (TextView) row.findViewById(R.id.label);
        label.setText(prefs.getResources().getText(MenuPrefs.menuTitles[position].intValue()));
        final ImageView icon = (ImageView)row.findViewById(R.id.icon);
        icon.setImageResource(MenuPrefs.menuIcons[position]);
        return row;
    }
}
