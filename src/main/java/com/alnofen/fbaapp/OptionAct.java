/*
 * A preference screen built from the options XML; its values land in the default shared
 * preferences, where FbaActivity.netPort reads netPort.
 */
package com.alnofen.fbaapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.hackgames77.kof2001ult20250531.R;

public class OptionAct extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.options);
    }
}
