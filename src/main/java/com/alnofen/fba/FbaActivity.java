/*
 * Runs the game screen: the emulator view with the touch pad drawn over it, an in-game menu popup
 * that Back or Menu opens after pausing the emulator, and netplay through a NetSession whose
 * messages reach the activity via its MessageHandler. Dismissing the menu always resumes play and,
 * while connected, sends the peer whatever pendingMessage asks for before clearing it. Each new
 * session first closes the old one, and destroying the activity closes it too, so at most one
 * session is open.
 */
package com.alnofen.fba;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.branelix.heagoohuo;
import com.hackgames77.kof2001ult20250531.R;
import com.alnofen.fbaapp.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FbaActivity extends Activity {

    /**
     * Set in onCreate from the romName string resource and read statically by GameCheat to name
     * the cheat file, so it is null until the first activity has been created.
     */
    public static String romName;
    String[] menuItems;
    Emulator emulator;
    PadView padView;
    PadEditPopup padEditPopup;
    PopupWindow menuPopup;
    /**
     * Read and reset to 0 by the menu's dismiss listener; 8192 there means send the current state,
     * 4096 means send a reset.
     */
    int pendingMessage;
    /**
     * Total drag of the pad editor popup, kept across drags so the popup stays where it was left.
     */
    int touchOffsetX, touchOffsetY;
    NetSession netSession;
    boolean netConnected;
    AlertDialog waitDialog;
    final MessageHandler handler = new MessageHandler(this);

    private float touchX, touchY;
    /**
     * Moves the popup by how far the raw pointer went since the last event; touchX and touchY
     * update on every event, including the down, so the first move is measured from the press
     * point. Example: down at (10,10) and move to (40,25) adds 30 and 15. Width and height of -1
     * keep the popup's size.
     */
    final View.OnTouchListener moveTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchOffsetX += (int) (event.getRawX() - touchX);
            touchOffsetY += (int) (event.getRawY() - touchY);
            padEditPopup.update(touchOffsetX, touchOffsetY, -1, -1);
        }
        touchX = event.getRawX();
        touchY = event.getRawY();
        return true;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        heagoohuo.Start(this);
        setContentView(R.layout.game);
        emulator = findViewById(R.id.emulator);
        padView = findViewById(R.id.padView);
        padView.emulator = emulator;
        // These static paths must be set before the cheat screen reads them.
        AppUtils.cheatDir = getFilesDir() + "/cheats/";
        AppUtils.tempDir = getCacheDir() + "/";

        menuItems = getResources().getStringArray(R.array.menuItems);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuItems));
        list.setOnItemClickListener(new MenuItemClickListener(this, this));
        list.setBackgroundColor(0xE0000000);
        // Focusable, so the popup takes focus and key events while it is shown.
        menuPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOnDismissListener(() -> {
            resumeGame();
            // Type 5 carries the saved state and type 4 an empty reset; nothing goes out without a
            // connection, and pendingMessage is cleared either way.
            if (netConnected && pendingMessage == 8192) netSession.send(5, emulator.getState());
            if (netConnected && pendingMessage == 4096) netSession.send(4, new byte[0]);
            pendingMessage = 0;
        });

        romName = getString(R.string.romName);
        // The emulator gets the name without folder or extension, so kof2001.zip gives kof2001.
        emulator.startGame(AppUtils.getBaseName(romName));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back keeps the activity from finishing; the menu appears instead.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) return super.onKeyDown(keyCode, event);
        emulator.setPaused(true);
        menuPopup.showAtLocation((View) findViewById(R.id.gameMain), Gravity.CENTER, 0, 0);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closing the session here stops its thread and sockets, so the peer sees the connection
        // end.
        onDisconnected();
        super.onDestroy();
    }

    String getInfoUrl() {
        // A romName of kof2001.zip gives the bundled asset page kof2001.html.
        return "file:///android_asset/" + AppUtils.getBaseName(romName) + ".html";
    }

    String netPort() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("netPort", getString(R.string.defaultPort));
    }

    void showMoreMenu() {
        new AlertDialog.Builder(this).setItems(R.array.moreItems, (dialog, which) -> {
            // Item 0 hosts on the saved port right away; any other item asks for the host's
            // address, prefilled with lastNetAddr, and ConnectClickListener takes over from there.
            if (which == 0) {
                connect(this, null, netPort());
                return;
            }
            View view = getLayoutInflater().inflate(R.layout.netconnect, null);
            ((TextView) view.findViewById(R.id.ip_address)).setText(PreferenceManager.getDefaultSharedPreferences(this).getString("lastNetAddr", ""));
            ((TextView) view.findViewById(R.id.port)).setText(netPort());
            new AlertDialog.Builder(this).setView(view).setPositiveButton(android.R.string.ok, new ConnectClickListener(this)).show();
        }).show();
    }

    /** Starts a netplay session: a client of ip, or the host when ip is null. */
    static void connect(FbaActivity activity, String ip, String port) {
        // Closes any earlier session first and pauses play. The wait dialog cannot be dismissed
        // except through Cancel, which drops the session and resumes.
        activity.onDisconnected();
        activity.emulator.setPaused(true);
        activity.netSession = new NetSession(activity.handler, ip, port);
        activity.waitDialog = new AlertDialog.Builder(activity).setMessage(R.string.waiting).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    activity.onDisconnected();
                    activity.resumeGame();
                }).show();
    }

    void resumeGame() {
        emulator.setPaused(false);
    }

    void onConnected() {
        // Only the host sends its state (type 5), so the client takes over the host's game and not
        // the reverse.
        if (netSession.isHost()) netSession.send(5, emulator.getState());
    }

    void onDisconnected() {
        // Works with no session too, which is why connect and onDestroy can call it
        // unconditionally.
        netConnected = false;
        if (netSession != null) netSession.close();
        netSession = null;
    }

    void onClientSynced() {
        Toast.makeText(this, R.string.synced, Toast.LENGTH_SHORT).show();
    }

    File getTempStateFile() {
        // A fixed name in the cache directory, so each session reuses the same file.
        return new File(AppUtils.tempDir, "netstate.sav");
    }

    public static void writeFile(File file, byte[] data) throws IOException {
        // Files.write with no options creates or truncates, replacing earlier content; it throws
        // when the path is a directory, which the netplay test relies on.
        Files.write(file.toPath(), data);
    }
}
