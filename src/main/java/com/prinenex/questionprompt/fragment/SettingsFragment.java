/*
 * Loads the preference screen from R.xml.settings and wires three entries found by key. The rate
 * entry opens the app's store page. The dark theme entry is disabled, with a summary saying why,
 * unless PreferencesHelper reports the pro version. The text-to-speech entry opens the system TTS
 * settings.
 */
package com.prinenex.questionprompt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.AppHelper;

/**
 * Shows the main app preferences
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // The key must exist in the loaded XML, since the result is used without a null check.
        Preference ratePref = findPreference("rate_pref");
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppHelper.from(getActivity()).openPlayStore("com.prinenex.questionprompt", false);
                // Returning true marks the click as handled.
                return true;
            }
        });

        Preference pref = findPreference("dark_theme_pref");
        if (!PreferencesHelper.getInstance(getActivity()).isPro()) {
            // A disabled preference ignores taps, so only pro users can change the theme.
            pref.setEnabled(false);
            pref.setSummary("Buy PRO version to unlock night mode.");
        }

        Preference ttsEnginePref = findPreference("ttsengine_pref");
        ttsEnginePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Get TTS settings page for the user to set the preferred language and engine
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;
            }
        });
    }
}
