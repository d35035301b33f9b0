/*
 * Shows A to D, each checked when its bit 16 << i is set in combiKeys, where the default 48 means
 * A and B. Each click flips that bit in the stored mask, which PadView reads on every combi touch,
 * so a change applies without reloading. Example: clicking B and D turns 48 into 48 ^ 32 ^ 128 =
 * 144, which is A and D.
 */
package com.alnofen.fbaapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnofen.fba.PadView;

public class GameSettingCombiKey extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new String[] {"A", "B", "C", "D"}));
        for (int i = 0; i < 4; i++) list.setItemChecked(i, (prefs.getInt("combiKeys", PadView.COMBI_DEFAULT) & 16 << i) != 0);
        // The mask is read fresh from preferences on each click, so successive flips build on each
        // other.
        list.setOnItemClickListener((parent, view, position, id) ->
                prefs.edit().putInt("combiKeys", prefs.getInt("combiKeys", PadView.COMBI_DEFAULT) ^ 16 << position).apply());
        setContentView(list);
    }
}
