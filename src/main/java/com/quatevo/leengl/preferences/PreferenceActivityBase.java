package com.quatevo.leengl.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen built from the preference XML that getSettingsResId names.
 */
public abstract class PreferenceActivityBase extends PreferenceActivity {

    protected abstract int getSettingsResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getSettingsResId());
    }
}
