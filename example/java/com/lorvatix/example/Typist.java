package com.lorvatix.example;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.keyboardmodel.ImageKey;
import com.lorvatix.mobile.keyboardmodel.Key;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.keyboardmodel.KeyboardModel;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The person at the phone, for both examples: types on a secure field by touching its keyboard's keys. */
final class Typist {
    private Typist() {
    }

    /** Opens the field's keyboard, deletes what it holds, types each character and touches done. */
    static void type(SipEditTextBase field, String text) {
        touch(field, 5, 5);
        while (field.getInputLength() > 0) {
            press(field, KeyType.DELETE);
        }
        for (char c : text.toCharArray()) {
            String label = String.valueOf(c);
            // Switch layouts or case with the keyboard's own keys until the character's key shows.
            for (int i = 0; find(field, label) == null; i++) {
                String other = Character.isUpperCase(c) ? label.toLowerCase() : label.toUpperCase();
                KeyType next = Character.isLetter(c) && find(field, other) != null ? KeyType.CAPSLOCK
                        : find(field, KeyType.BACK) != null ? KeyType.BACK : KeyType.SWITCH;
                if (i == 4 || find(field, next) == null) {
                    throw new IllegalArgumentException("no key for '" + c + "'");
                }
                press(field, next);
            }
            press(field, label);
        }
        close(field);
    }

    /** Touches the keyboard's done key, or the top bar's done button where it has none. */
    static void close(SipEditTextBase field) {
        if (find(field, KeyType.DONE) != null) {
            press(field, KeyType.DONE);
        } else if (field.topBar != null) {
            touch(field.topBar.getTopBarDoneTextView(), 5, 5);
        }
        if (field.isKeyboardShowing()) {
            throw new IllegalStateException("the keyboard did not close");
        }
    }

    /** The key with that label or of that type on the layout shown. */
    private static Key find(SipEditTextBase field, Object labelOrType) {
        // A switch of layout may put another view in place: the keyboard as shown now.
        KeyboardModel model = field.keyboardController.currentKeyboardView.getCurrentModel();
        for (Key[] row : model.keys) {
            for (Key key : row) {
                if (key.type == labelOrType
                        || key instanceof ImageKey && labelOrType.equals(model.labelFor((ImageKey) key))) {
                    return key;
                }
            }
        }
        return null;
    }

    private static void press(SipEditTextBase field, Object labelOrType) {
        Key key = find(field, labelOrType);
        touch(field.keyboardController.currentKeyboardView, key.left + key.width / 2, key.top + key.height / 2);
    }

    private static void touch(View view, double x, double y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, (float) x, (float) y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
}
