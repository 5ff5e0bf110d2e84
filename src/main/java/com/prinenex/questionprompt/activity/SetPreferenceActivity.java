/*
 * Hosts SettingsFragment in the window's content view through the framework fragment manager, with
 * slide transitions on opening and on back.
 */
package com.prinenex.questionprompt.activity;

import android.os.Bundle;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.fragment.SettingsFragment;

public class SetPreferenceActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, so the slide transition set here applies to
        // that exit.
        overridePendingTransition(R.anim.slidefrominright, R.anim.slide2toright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slidefromright, R.anim.slidefrominright);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
