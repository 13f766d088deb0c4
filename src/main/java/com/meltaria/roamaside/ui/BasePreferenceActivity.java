/*
 * Base for preference screens: a subclass names its XML resource, and it may override
 * onSharedPreferenceChanged, which does nothing here.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public abstract class BasePreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(getPreferencesResource());
        // Registration comes after addPreferencesFromResource because the preference screen only
        // exists once the resource is loaded.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    protected abstract int getPreferencesResource();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferencesHelper, String pref) {
    }
}
