/*
 * Draws a translucent on-screen pad, a stick circle at the bottom left and five buttons in a row
 * at the bottom right, and turns touches into a key mask written to emulator.keys. Bits 1, 2, 4
 * and 8 mean up, down, left and right, 16 << k is game key k, and the combi button sends the
 * combiKeys mask. In edit mode a touch selects a button, assignKey sets what it does, and the
 * scale and alpha setters change live values. commitEdit either saves these to preferences or
 * reloads them, which is how a cancel reverts.
 */
package com.alnofen.fba;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PadView extends View {

    /**
     * 48 is 16 | 32, the bits of game keys A and B.
     */
    public static final int COMBI_DEFAULT = 48; // A+B
    /**
     * Indexed by a key value, so key 4, the combi, shows as X.
     */
    static final String NAMES = "ABCDX";
    Emulator emulator;
    /**
     * Saved values default to i, so button i starts as key i and button 4 as the combi.
     */
    final int[] keys = new int[5]; // per button: 0-3 game key A-D, 4 combi, -1 none
    private float stickScale, buttonsScale;
    private int padAlpha, selected = -1;
    private boolean editMode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SharedPreferences prefs;

    public PadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        paint.setTextAlign(Paint.Align.CENTER);
        // Loading the saved layout here means a new view starts with the last kept edit.
        commitEdit(false);
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected = -1;
        invalidate();
    }

    float getStickScale() { return stickScale; }

    void setStickScale(float scale) {
        // A floor of 0.1 keeps radii positive however often the size is reduced.
        stickScale = Math.max(0.1f, scale);
        invalidate();
    }

    float getButtonsScale() { return buttonsScale; }

    void setButtonsScale(float scale) {
        buttonsScale = Math.max(0.1f, scale);
        invalidate();
    }

    int getPadAlpha() { return padAlpha; }

    void setAlpha(int alpha) {
        padAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    void assignKey(int key) {
        // Without a selected button nothing changes, but the pad still redraws.
        if (selected >= 0) keys[selected] = key;
        invalidate();
    }

    void commitEdit(boolean keep) {
        if (keep) {
            SharedPreferences.Editor editor = prefs.edit().putFloat("stickScale", stickScale)
                    .putFloat("buttonsScale", buttonsScale).putInt("padAlpha", padAlpha);
            for (int i = 0; i < keys.length; i++) editor.putInt("padKey" + i, keys[i]);
            editor.apply();
        } else {
            stickScale = prefs.getFloat("stickScale", 1);
            buttonsScale = prefs.getFloat("buttonsScale", 1);
            padAlpha = prefs.getInt("padAlpha", 128);
            // Defaults when nothing is saved: both scales 1 and alpha 128.
            for (int i = 0; i < keys.length; i++) keys[i] = prefs.getInt("padKey" + i, i);
        }
        invalidate();
    }

    /**
     * The view is treated as a 13 by 10 grid of square units that must fit both ways; 1300 by 600
     * pixels gives min(100, 60) = 60.
     */
    private float unit() { return Math.min(getWidth() / 13f, getHeight() / 10f); }

    float stickRadius() { return 1.5f * unit() * stickScale; }

    float buttonRadius() { return 0.7f * unit() * buttonsScale; }

    /**
     * Buttons are packed against the right edge with a quarter-unit gap. With unit 60 and scale 1,
     * the radius is 42 and the step is 84 + 15 = 99, so on a width of 1300 button 4's centre is
     * 1300 - 99 + 42 = 1243.
     */
    float buttonX(int i) { return getWidth() - (keys.length - i) * (2 * buttonRadius() + unit() / 4) + buttonRadius(); }

    float buttonY() { return getHeight() - buttonRadius() - unit() / 2; }

    float stickX() { return stickRadius() + unit() / 2; }

    float stickY() { return getHeight() - stickRadius() - unit() / 2; }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF607D8B);
        paint.setAlpha(padAlpha);
        canvas.drawCircle(stickX(), stickY(), stickRadius(), paint);
        paint.setTextSize(buttonRadius());
        for (int i = 0; i < keys.length; i++) {
            paint.setColor(i == selected ? 0xFFFFEB3B : i == 4 ? 0xFF4CAF50 : 0xFFE53935);
            paint.setAlpha(padAlpha);
            canvas.drawCircle(buttonX(i), buttonY(), buttonRadius(), paint);
            paint.setColor(0xFF000000);
            canvas.drawText(keys[i] < 0 ? "-" : "" + NAMES.charAt(keys[i]), buttonX(i), buttonY() + buttonRadius() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask is rebuilt from every finger still down on each event, so lifting one finger
        // drops only its keys.
        int action = event.getActionMasked(), pressed = 0;
        for (int p = 0; p < event.getPointerCount(); p++) {
            // On UP or CANCEL every pointer is skipped and the mask becomes 0; on POINTER_UP only
            // the lifted one is skipped.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_POINTER_UP && p == event.getActionIndex())) continue;
            float x = event.getX(p), y = event.getY(p), dx = x - stickX(), dy = y - stickY(), dead = stickRadius() / 3;
            int hit = -1;
            // If buttons overlap, the last one hit wins.
            for (int i = 0; i < keys.length; i++) if (Math.hypot(x - buttonX(i), y - buttonY()) <= buttonRadius()) hit = i;
            // A button touch selects in edit mode and presses otherwise; a key of -1 presses
            // nothing. The stick counts only off the buttons and within 1.5 stick radii, so a
            // touch slightly outside the circle still steers.
            if (hit >= 0 && editMode) selected = hit;
            else if (hit >= 0 && keys[hit] >= 0) pressed |= keys[hit] == 4 ? prefs.getInt("combiKeys", COMBI_DEFAULT) : 16 << keys[hit];
            else if (hit < 0 && Math.hypot(dx, dy) < stickRadius() * 1.5f) {
                // A dead zone of a third of the radius around the centre; diagonals set two bits.
                // A touch at (stickX - R, stickY + R) lies 1.41 R away and gives down | left = 6.
                pressed |= (dy < -dead ? 1 : 0) | (dy > dead ? 2 : 0) | (dx < -dead ? 4 : 0) | (dx > dead ? 8 : 0);
            }
        }
        // Edit mode never changes the keys the emulator sees.
        if (editMode) invalidate();
        else emulator.keys = pressed;
        return true;
    }
}
