/*
 * Robolectric tests that drive FbaActivity through its menu, pad, sub-screens and two-device
 * netplay, all on the main looper. The helpers launch the app, advance the fake clock, poll until
 * a condition holds, open the menu and click an item by index, and build whatever activity was
 * started last. The menu indices used are: 0 save, 1 load, 2 screenshot, 3 info, 4 send state, 5
 * combi, 6 pad editor, 7 cheats, 8 options, 9 netplay, 10 reset and 11 exit.
 */
package com.alnofen.fba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alnofen.fbaapp.*;
import com.branelix.FileUtil;
import com.hackgames77.kof2001ult20250531.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static ActivityController<FbaActivity> launch() {
        // Builds from the package's launch intent, so the activity starts as the launcher would
        // start it.
        return Robolectric.buildActivity(FbaActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.hackgames77.kof2001ult20250531")).setup();
    }

    static void run(long millis) {
        // Advances the fake clock and runs what is due; with the emulator ticking every 16 ms,
        // 1000 ms gives about 62 frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, 10 ms of real sleep apart, so the socket threads progress while
        // the looper delivers their messages; the assert fails after about five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            run(0);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the in-game menu with Back and clicks its item. */
    static void menu(FbaActivity activity, int item) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ListView list = (ListView) activity.menuPopup.getContentView();
        // Clicks by position, and run(0) then lets the item's work and the dismiss run.
        list.performItemClick(null, item, item);
        run(0);
    }

    static <A extends Activity> A opened(FbaActivity activity, Class<A> type) {
        // Builds and sets up the activity from the intent the item started.
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    static <T extends View> T screen(FbaActivity activity, Class<? extends Activity> type) {
        // The first child of the content frame is the view passed to setContentView.
        return (T) ((ViewGroup) opened(activity, type).findViewById(android.R.id.content)).getChildAt(0);
    }

    static void click(FbaActivity activity, int id) {
        activity.padEditPopup.getContentView().findViewById(id).performClick();
    }

    /** Keys held while the pad is touched there, plus those still held after. */
    static int touch(PadView pad, int button) {
        // Touches the button's centre.
        return touch(pad, pad.buttonX(button), pad.buttonY());
    }

    static int touch(PadView pad, float x, float y) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        int keys = pad.emulator.keys;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // After release the mask should be 0, so the sum equals the keys held, and any key left
        // stuck shows up as extra.
        return keys + pad.emulator.keys;
    }

    static String pad(PadView pad) {
        // For example 1.1 0.9 138: scales to one decimal, then alpha.
        return String.format("%.1f %.1f %d", pad.getStickScale(), pad.getButtonsScale(), pad.getPadAlpha());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The README's start (prints what shows, writes target/screen.png), then the key dialog. */
    @Test
    public void start() throws Exception {
        // Checks the dialog, toast and process kill the launch produces, saves a composite
        // screenshot, and then checks how the dialog's form reacts.
        FbaActivity activity = launch().get();
        run(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(dialog).getTitle().toString();
        System.out.println("dialog: " + title + "\ntoast: " + toast());
        View game = activity.getWindow().getDecorView(), front = dialog.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        game.draw(canvas);
        // Centres the dialog's window over the game window before drawing it, to match what the
        // screen shows.
        canvas.translate((game.getWidth() - front.getWidth()) / 2f, (game.getHeight() - front.getHeight()) / 2f);
        front.draw(canvas);
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        assertEquals("MOD LOGIN APP", title);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("Data Invalida!!", toast());
        assertTrue(activity.emulator.frame > 0);

        // The form is reached by child position: 0 is the text field, 2 the check box and 3 the
        // button.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("wrong");
        form.getChildAt(3).performClick();
        assertEquals("wrong", activity.getSharedPreferences("SavePref", 0).getString("User", null));
        ((CheckBox) form.getChildAt(2)).setChecked(false);
        form.getChildAt(3).performClick();
        assertEquals("incorrect Key!!", toast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void menuSavesLoadsShootsInformsCheatsAndExits() throws Exception {
        FbaActivity activity = launch().get();
        run(500);
        menu(activity, 0);
        // The frame does not move between save and screenshot, since run(0) does not advance the
        // clock, so the file name carries this frame.
        int saved = activity.emulator.frame;
        menu(activity, 2);
        assertEquals("Screenshot saved", toast());
        assertTrue(new File(activity.getFilesDir(), "kof2001-" + saved + ".png").length() > 0);
        run(500);
        assertTrue(activity.emulator.frame > saved);
        menu(activity, 1);
        // Loading brings back the frame saved earlier even though play went on.
        assertEquals(saved, activity.emulator.frame);

        menu(activity, 3);
        WebView page = screen(activity, HelpAct.class);
        assertEquals("Game info", ((Activity) page.getContext()).getTitle());
        assertEquals("file:///android_asset/kof2001.html", shadowOf(page).getLastLoadedUrl());
        // open throws when the asset is missing, so this proves the info page exists.
        activity.getAssets().open("kof2001.html").close();

        menu(activity, 7);
        assertEquals("No cheat file", toast());
        new File(AppUtils.cheatDir).mkdir();
        String cheats = "cheat \"Infinite time\"\ndefault 0\n0 \"Off\"\ncheat \"Max power\"\n";
        // The first cheat has default 0 and the second has no default line at all.
        FbaActivity.writeFile(new File(AppUtils.cheatDir + "kof2001.ini"), (cheats + "1 \"On\", 0, 0x10A84F, 0x80\n").getBytes());
        menu(activity, 7);
        ListView list = screen(activity, GameCheat.class);
        assertEquals("Max power", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        File tmp = new File(AppUtils.tempDir + "tmpcheat.ini");
        // The first block is unchanged, and the clicked block gains default 1 right after its
        // header.
        assertEquals(cheats + "default 1\n1 \"On\", 0, 0x10A84F, 0x80\n", FileUtil.readFile(tmp.getPath()));
        menu(activity, 7);
        list = screen(activity, GameCheat.class);
        // Reopening reads the temp file, so the choice survives.
        assertEquals("false true", list.isItemChecked(0) + " " + list.isItemChecked(1));

        menu(activity, 11);
        // Exiting removes the temp cheat file and finishes the activity.
        assertFalse(tmp.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void padPressesKeysEditorCancelsClearsKeepsAndCombi() {
        FbaActivity activity = launch().get();
        PadView pad = activity.padView;
        // Button 0 defaults to key 0, which is bit 16.
        assertEquals(16, touch(pad, 0));
        // The stick's lower-left point is 1.41 radii away, inside the 1.5 limit, and gives down |
        // left.
        assertEquals(2 | 4, touch(pad, pad.stickX() - pad.stickRadius(), pad.stickY() + pad.stickRadius()));
        menu(activity, 6);
        click(activity, R.id.btnStickLarge);
        click(activity, R.id.btnBtnSmall);
        click(activity, R.id.btnAlphaLarge);
        // One click each: stick +0.1, buttons -0.1, alpha +10 from 128.
        assertEquals("1.1 0.9 138", pad(pad));
        View move = activity.padEditPopup.getContentView().findViewById(R.id.btnMove);
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 25, 0));
        // Matches the listener's sum of raw moves: 40 - 10 and 25 - 10.
        assertEquals("30 15", activity.touchOffsetX + " " + activity.touchOffsetY);
        click(activity, R.id.btnInputCancel);
        // Cancel reloads the saved values, undoing all three clicks and the drag.
        assertEquals("1.0 1.0 128", pad(pad));

        menu(activity, 6);
        // In edit mode this only selects button 0, for the clear that follows.
        touch(pad, 0);
        click(activity, R.id.btnInputClear);
        click(activity, R.id.btnStickSmall);
        click(activity, R.id.btnBtnLarge);
        click(activity, R.id.btnAlphaSmall);
        click(activity, R.id.btnInputOK);
        assertEquals(0, touch(pad, 0));
        assertEquals(32, touch(pad, 1));
        // A freshly launched activity reads the values kept by OK.
        assertEquals("0.9 1.1 118", pad(launch().get().padView));

        // Button 4 is the combi, with the default A and B.
        assertEquals(16 | 32, touch(pad, 4));
        menu(activity, 5);
        ListView keys = screen(activity, GameSettingCombiKey.class);
        keys.performItemClick(null, 1, 1);
        keys.performItemClick(null, 3, 3);
        // Flipping B and D turns 48 into 144, that is A and D.
        assertEquals(16 | 128, touch(pad, 4));
    }

    /** Menu item 9, then host (0) or connect (1) to this machine. */
    static void netplay(FbaActivity activity, int choice) {
        menu(activity, 9);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Hosting starts at once; only connecting needs the address form.
        if (choice == 0) return;
        ((TextView) dialog.findViewById(R.id.ip_address)).setText("127.0.0.1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void netplayHostAndClientSyncResetCloseAndFail() throws Exception {
        ActivityController<FbaActivity> hostRun = launch();
        FbaActivity host = hostRun.get();
        menu(host, 8);
        // Binding port 0 and closing again yields a port that is free for the host.
        ServerSocket free = new ServerSocket(0);
        free.close();
        ((EditTextPreference) opened(host, OptionAct.class).findPreference("netPort")).setText("" + free.getLocalPort());
        run(500);
        netplay(host, 0);
        FbaActivity client = launch().get();
        netplay(client, 1);
        // Waits until both sides are connected and the client has shown its synced toast.
        until(() -> host.netConnected && client.netConnected && "Synced with the host".equals(toast()));
        assertEquals(host.emulator.frame, client.emulator.frame, 1); // the host goes on while its state travels

        run(200);
        menu(host, 10);
        // The host's reset reaches the client as type 4.
        until(() -> client.emulator.frame < 5); // reset, then at most a tick or two
        assertTrue(host.emulator.frame < 5);
        menu(host, 0); // saving pauses the host while the client goes on
        run(300);
        menu(client, 4);
        until(() -> host.emulator.frame > 10); // only the client's state brings it there

        // A directory where the state file should be makes writing the received state fail, and
        // the session then ends on both sides.
        new File(AppUtils.tempDir, "netstate.sav").mkdir(); // the client's write fails
        menu(host, 4);
        until(() -> !host.netConnected && !client.netConnected);
        netplay(host, 0);
        netplay(client, 1);
        until(() -> client.netConnected);
        menu(host, 11);
        // Destroying the host closes its session, so the client sees the connection close.
        hostRun.destroy();
        until(() -> !client.netConnected);
        assertEquals("Netplay connection closed", toast());
        netplay(client, 1);
        // With no host listening, the client ends with reason 1.
        until(() -> "Could not connect".equals(toast()));

        ServerSocket other = new ServerSocket(0);
        FbaActivity.connect(client, "127.0.0.1", "" + other.getLocalPort());
        // A fake peer sends a wrong version, so the client ends with reason 2.
        new DataOutputStream(other.accept().getOutputStream()).writeInt(NetSession.VERSION + 1);
        until(() -> "Incompatible netplay version".equals(toast()));
    }
}
