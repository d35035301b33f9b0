/*
 * Applies network session events to the shared FbaActivity: connection made, disconnection with a
 * reason, acknowledgements, ROM reset, client sync and a received saved state. Every message is
 * dropped while the activity has no netSession. Most branches end with netSession.acknowledge(),
 * so the session is answered only after the activity has applied the event.
 */
package com.alnofen.fba;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hackgames77.kof2001ult20250531.R;
import com.alnofen.fbaapp.AppUtils;

import java.io.File;
import java.io.IOException;

class MessageHandler extends Handler {


    final FbaActivity activity;
    MessageHandler(FbaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        // The check runs before the switch, so even a disconnect message is ignored once the
        // session is gone.
        if (activity.netSession == null) return;
        switch (msg.what) {
            case 1:
                AppUtils.log("handler MESSAGE_CONNECTED");
                // Only the host resumes the game on connect. A client resumes when message 1000
                // arrives and its window has focus.
                if (activity.netSession.isHost()) {
                    activity.resumeGame();
                }
                activity.netConnected = true;
                activity.onConnected();
                activity.netSession.acknowledge();
                if (activity.waitDialog != null) {
                    activity.waitDialog.dismiss();
                    activity.waitDialog = null;
                }
                break;
            case 2:
                AppUtils.log("handler MESSAGE_DISCONNECTED");
                activity.onDisconnected();
                if (activity.waitDialog!=null) {
                    activity.waitDialog.dismiss();
                    activity.waitDialog = null;
                }

                int resId = R.string.connection_closed;
                // arg1 picks the toast text: 1 gives connect failed, 2 gives protocol
                // incompatible, and any other value keeps the generic connection-closed text.
                switch (msg.arg1) {
                    case 1:
                        resId = R.string.connect_failed;
                        break;
                    case 2:
                        resId = R.string.protocol_incompatible;
                        break;
                    default:
                        break;
                }
                Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();

                break;
            case 3:
                activity.netSession.acknowledge();
                break;
            case 4:
                AppUtils.log("handler MESSAGE_RESET_ROM");
                activity.emulator.sendCommand(4096);
                activity.netSession.acknowledge();
                break;
            case 1000:
                AppUtils.log("handler MESSAGE_SYNC_CLIENT");
                if (activity.hasWindowFocus())
                    activity.resumeGame();
                activity.onClientSynced();
                break;
            case 5:
                AppUtils.log("handler MESSAGE_SAVED_STATE");
                // The bytes in msg.obj are written to the temporary state file first. Command 4096
                // is then sent while the emulator is paused, and the emulator is resumed
                // afterwards.
                File temp = activity.getTempStateFile();
                try {
                    FbaActivity.writeFile (temp, (byte[]) msg.obj);
                    activity.emulator.setPaused(true);
                    activity.emulator.sendCommand(4096);
                    activity.emulator.setPaused(false);
                } catch (IOException e) {
                    // A write failure posts message 2 to this same handler. Since arg1 is then 0,
                    // the toast shows the generic closed text. The return skips the acknowledge.
                    sendEmptyMessage(2); // out of sync: close
                    return;
                }
                finally{
                    // The finally block deletes the temp file on both paths, including the early
                    // return after a failed write.
                    temp.delete();
                }
                activity.netSession.acknowledge();
                break;
        }
    }

}
