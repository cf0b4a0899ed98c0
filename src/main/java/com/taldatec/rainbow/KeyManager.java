/*
 * Records which key codes have gone down since the last reset in a 256-entry flag array. Key-up
 * events change nothing, and resetCodes clears every flag only when some key was pressed since the
 * previous clear.
 */
package com.taldatec.rainbow;

import android.view.KeyEvent;

public class KeyManager {

    public static final int KEYS_COUNT = 256;
    private boolean wasPressed = false;

    private boolean keys[] = new boolean[KEYS_COUNT];

    public boolean[] getKeys() {
        return keys;
    }

    public void setKeys(boolean[] keys) {
        this.keys = keys;
    }

    public void resetCodes() {
        if (wasPressed) {
            wasPressed = false;
            for (int i = 0; i < KEYS_COUNT; i++) {
                keys[i] = false;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // keyCode must be below KEYS_COUNT, or the array access throws.
        keys[keyCode] = true;
        wasPressed = true;
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return true;
    }

}
