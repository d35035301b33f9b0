/*
 * Maps the in-game popup menu's item positions to emulator actions: saving and loading state, a
 * screenshot, the info page, the combo-key, cheat and option screens, pad edit mode, a reset and
 * closing the game. Each branch works on fields shared through FbaActivity (emulator,
 * padEditPopup, padView, pendingMessage, menuPopup). After any choice, the menu popup is dismissed
 * and the emulator is paused or resumed depending on the position.
 */
package com.alnofen.fba;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hackgames77.kof2001ult20250531.R;
import com.alnofen.fbaapp.AppUtils;
import com.alnofen.fbaapp.GameCheat;
import com.alnofen.fbaapp.GameSettingCombiKey;
import com.alnofen.fbaapp.HelpAct;
import com.alnofen.fbaapp.OptionAct;

import java.io.File;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final FbaActivity activity;
    private final Context context;

    MenuItemClickListener(FbaActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the item's index in the menu adapter, so reordering the menu items changes
        // which action each one runs.
        switch (position) {
            case 0:
                activity.emulator.saveState();
                break;
            case 1:
                activity.emulator.loadState();
                break;
            case 2: // snapshot
                activity.emulator.takeScreenshot();
                Toast.makeText(activity, R.string.sceenshot_msg, Toast.LENGTH_SHORT).show();
                break;
            case 3: // intro
            {
                String url = activity.getInfoUrl();
                Intent myIntent = new Intent();
                myIntent.putExtra("WEBVIEW_TITLE", context.getResources().getString(R.string.InfoTitle));
                myIntent.putExtra("WEBVIEW_URL", url);
                myIntent.setClass(activity, HelpAct.class);
                activity.startActivityForResult(myIntent, 0);
                break;
            }
            case 4:
                // Position 4 only records 8192 in pendingMessage and sends nothing here, so its
                // effect depends on the code that reads pendingMessage.
                activity.pendingMessage = 8192;
                break;
            case 5: // combi keys
                Intent combikeymap = new Intent();
                combikeymap.setClass(activity, GameSettingCombiKey.class);
                activity.startActivityForResult(combikeymap, 0);
                break;
            case 6: //edit pad
                // The popup is built once and reused; case 11 clears it, so the next edit after
                // closing a game builds a fresh one.
                if (activity.padEditPopup == null) {
                    activity.padEditPopup = new PadEditPopup(activity, activity);
                }
                activity.padEditPopup.showAtLocation((View) activity.findViewById(R.id.gameMain), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Touch offsets are reset before editing starts. Pausing keeps the game still
                // while the pad is edited, and the popup's OK and Cancel buttons resume it.
                activity.touchOffsetX = activity.touchOffsetY = 0;
                activity.padView.setEditMode(true);
                activity.emulator.setPaused(true);
                break;
            case 7: //cheat
                File file = new File(AppUtils.cheatDir + AppUtils.getBaseName(activity.romName) + ".ini");
                File tmpfile = new File(AppUtils.tempDir + "tmpcheat.ini");
                // Either the per-ROM cheat file, named after the ROM's base name, or the temporary
                // cheat file is enough to open the cheat screen. With neither file present, only a
                // toast is shown.
                if (!file.exists() && !tmpfile.exists()) {
                    Toast.makeText(activity, R.string.no_cheat_file, Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent cheatintent = new Intent();
                cheatintent.setClass(activity, GameCheat.class);
                activity.startActivity(cheatintent);
                break;
            case 8: // options
                Intent opintent = new Intent();
                opintent.setClass(activity, OptionAct.class);
                activity.startActivity(opintent);
                break;
            case 9:
                activity.showMoreMenu();
                break;
            case 10:
                // 4096 is the same command MessageHandler sends on a ROM reset message. Here it is
                // also stored in pendingMessage.
                activity.emulator.sendCommand(4096);
                activity.pendingMessage = 4096;
                break;
            case 11:
                // The edit popup is dismissed first so it does not stay on screen after the game
                // closes. The temporary cheat file is removed so that case 7 does not find it for
                // the next game.
                if (activity.padEditPopup != null) {
                    activity.padEditPopup.dismiss();
                    activity.padEditPopup = null;
                }
                activity.emulator.closeGame();
                File tmpfilepath = new File (AppUtils.tempDir + "tmpcheat.ini");
                if (tmpfilepath.exists()) tmpfilepath.delete();
                break;
        }

        activity.menuPopup.dismiss();
        // Save, load and pad edit leave the emulator paused. Every other position, close included,
        // resumes it.
        if(position != 0 && position != 1 && position != 6) activity.emulator.setPaused(false);
        else activity.emulator.setPaused(true);

    }

}
