/*
 * Stand-in for the native arcade core and its renderer: it draws the game's name, the frame count
 * and the keys held; its state is the frame count.
 */
package com.alnofen.fba;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alnofen.fbaapp.AppUtils;
import com.branelix.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Emulator extends View {

    int frame, keys;
    private boolean paused;
    private String game;
    private final Paint paint = new Paint();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!paused) frame++;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public Emulator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    void startGame(String game) {
        this.game = game;
        post(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF1A237E);
        paint.setColor(0xFFFFFFFF);
        StringBuilder held = new StringBuilder();
        for (int i = 0; i < 8; i++) if ((keys & 1 << i) != 0) held.append("UDLRABCD".charAt(i));
        canvas.drawText(game + "  frame " + frame, 20, 40, paint);
        canvas.drawText("keys: " + held, 20, 80, paint);
    }

    private File stateFile() {
        return new File(getContext().getFilesDir(), game + ".sav");
    }

    byte[] getState() {
        return String.valueOf(frame).getBytes();
    }

    private void load(File file) {
        String state = FileUtil.readFile(file.getPath());
        if (!state.isEmpty()) frame = Integer.parseInt(state);
    }

    void saveState() {
        try {
            FbaActivity.writeFile(stateFile(), getState());
        } catch (IOException e) {
            AppUtils.log("save state: " + e);
        }
    }

    void loadState() {
        load(stateFile());
    }

    void takeScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(getContext().getFilesDir(), game + "-" + frame + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            AppUtils.log("screenshot: " + e);
        }
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void sendCommand(int command) {
        if (command != 4096) return;
        frame = 0;
        keys = 0;
        load(((FbaActivity) getContext()).getTempStateFile());
    }

    void closeGame() {
        removeCallbacks(tick);
        ((FbaActivity) getContext()).finish();
    }
}
