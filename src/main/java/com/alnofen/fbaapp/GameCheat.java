/*
 * Reads tmpcheat.ini if it exists, else the ROM's file in cheatDir, and splits it into blocks that
 * each start at a line beginning with cheat. Each name is checked when its block holds a default
 * with a nonzero number, and every click rewrites the whole temp file from the current checks.
 */
package com.alnofen.fbaapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnofen.fba.FbaActivity;
import com.branelix.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The game's cheats, each with a check box; the choice is kept in the session's tmpcheat.ini. */
public class GameCheat extends Activity {
    private final List<List<String>> cheats = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(AppUtils.tempDir + "tmpcheat.ini");
        // The temp file wins, so choices made earlier in the session are kept.
        if (!file.exists()) file = new File(AppUtils.cheatDir + AppUtils.getBaseName(FbaActivity.romName) + ".ini");
        List<String> names = new ArrayList<>();
        List<String> cheat = null;
        // A missing file reads as the empty string, which yields no cheats and an empty list.
        for (String line : FileUtil.readFile(file.getPath()).split("\r?\n")) {
            // Lines before the first cheat line belong to no block, so save does not write them
            // back.
            if (line.startsWith("cheat")) {
                cheats.add(cheat = new ArrayList<>());
                // Strips the keyword and quotes: cheat "Max power" gives Max power.
                names.add(line.replaceAll("^cheat\\s*\"?|\"$", ""));
            }
            if (cheat != null) cheat.add(line);
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Checked only when a whole line matches: default 1 or default 010 is checked, while
        // default 0 or default 00 is not.
        for (int i = 0; i < cheats.size(); i++) list.setItemChecked(i, cheats.get(i).stream().anyMatch(line -> line.matches("default\\s+0*[1-9]\\d*")));
        list.setOnItemClickListener((parent, view, position, id) -> save());
        setContentView(list);
    }

    private void save() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cheats.size(); i++) {
            // Each block is written as its header, a fresh default line, then its other lines with
            // any old default dropped; a block with none simply gains one after the header.
            text.append(cheats.get(i).get(0)).append("\ndefault ").append(list.isItemChecked(i) ? 1 : 0).append('\n');
            for (String line : cheats.get(i).subList(1, cheats.get(i).size())) {
                if (!line.startsWith("default")) text.append(line).append('\n');
            }
        }
        try {
            // A failed write is only logged, so the list then shows choices the file lacks.
            FbaActivity.writeFile(new File(AppUtils.tempDir + "tmpcheat.ini"), text.toString().getBytes());
        } catch (IOException e) {
            AppUtils.log("tmpcheat.ini: " + e);
        }
    }
}
