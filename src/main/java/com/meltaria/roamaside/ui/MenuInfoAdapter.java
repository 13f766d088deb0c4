/*
 * Renders the MenuInfo list from AppConfig.menuItems. In each row, column 0 holds a string
 * resource id and column 1 an icon resource id.
 */
package com.meltaria.roamaside.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

final class MenuInfoAdapter extends ArrayAdapter {
    final MenuInfo menuInfo;
    
    MenuInfoAdapter(MenuInfo info) {
        super(info, R.layout.menu_info_row, AppConfig.menuItems);
        menuInfo = info;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = menuInfo.getLayoutInflater();
        // A fresh row is inflated for every position; convertView is never reused.
        final View row = inflater.inflate(R.layout.menu_info_row, parent, false);
        final TextView label = (TextView) row.findViewById(R.id.label);
        // Only the balance entry is formatted. balance gets two decimals and is inserted into the
        // string, so 3.5 gives "3.50"; the decimal separator follows the default locale.
        if (((Integer) AppConfig.menuItems[position][0]).intValue() == R.string.menu_info_balance) {
            final String formattedBalance = String.format("%.2f", menuInfo.balance);
            label.setText(menuInfo.getResources().getString(R.string.menu_info_balance, formattedBalance));
        } else {
            label.setText(menuInfo.getResources().getText(((Integer) AppConfig.menuItems[position][0]).intValue()));
        }
        final ImageView icon = (ImageView)row.findViewById(R.id.icon);
        // Column 1 must be a drawable id; it is unboxed and set as the row icon.
        icon.setImageResource(((Integer) AppConfig.menuItems[position][1]).intValue());
        return row;
    }
}
