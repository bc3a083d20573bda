/*
 * Shows the preference screen inflated from R.xml.settings; PreferenceActivity saves each change
 * straight to the default shared preferences.
 */
package com.solrelia.zimbabweradiostations;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings on the default preferences: the sleep timer ("timer"), Wi-Fi off at its end ("wifi")
 * and keeping the screen on ("screenOn"). RadioActivity listens for the changes.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
