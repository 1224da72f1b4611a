/*
 * Drives a secure-keyboard field under Robolectric the way a finger would. onScreen puts a field
 * into an activity's content view, open touches the field so its keyboard appears, and tap and
 * type find keys in the keyboard's current model and touch the view at their centres. Each touch
 * is a down and an up event followed by a short idle of the main looper, so the work those events
 * post runs before the next step. Every key lookup reads the controller's current keyboard view
 * again, because the layout can change between characters. decrypt reverses the field's SM2
 * ciphertext with the test private key, so tests can check what was really typed.
 */
package com.lorvatix.mobile;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvatix.mobile.keyboardmodel.ImageKey;
import com.lorvatix.mobile.keyboardmodel.Key;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.keyboardmodel.KeyboardType;
import com.lorvatix.mobile.keyboardmodel.KeyboardModel;
import com.lorvatix.mobile.keyview.KeyboardView;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/** Plays the person at the phone: puts fields on a screen and touches the keyboard's keys. */
public final class Keys {
    private Keys() {
    }

    /**
     * The field must have been built with an Activity as its context, since that context is cast
     * to Activity to set the content view; the 300 by 60 size gives open's touch at (10, 10) a
     * point inside the field.
     */
    static <T extends SipEditTextBase> T onScreen(T field) {
        FrameLayout root = new FrameLayout(field.getContext());
        root.addView(field, 300, 60);
        ((Activity) field.getContext()).setContentView(root);
        // Runs the layout and other tasks that setContentView posted, so the field is measured and
        // attached before the first touch.
        ShadowLooper.idleMainLooper();
        return field;
    }

    static Activity activity() {
        // setup takes the activity through create, start and resume, so views added to it can be
        // shown and touched.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void press(View view, int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime and the meta state is 0, so each
        // event stands alone rather than continuing an earlier gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, (float) x, (float) y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once the view has handled it.
        event.recycle();
    }

    static void touch(View view, double x, double y) {
        press(view, MotionEvent.ACTION_DOWN, x, y);
        press(view, MotionEvent.ACTION_UP, x, y);
        // The 20 ms idle lets delayed work posted by the up event, such as showing the keyboard or
        // committing a key, run before the caller checks the result.
        idle(20);
    }

    public static void open(SipEditTextBase field) {
        touch(field, 10, 10);
    }

    static KeyboardView view(SipEditTextBase field) {
        // Read on every use, because the controller can put a different view here when the
        // keyboard is rebuilt or reopened.
        return field.keyboardController.currentKeyboardView;
    }

    /** The key with that label, or the function key of that type, on the keyboard as shown. */
    static Key key(SipEditTextBase field, Object labelOrType) {
        // A key matches when its type is the same object as the argument (for KeyType values), or
        // when it is an ImageKey whose label from the model equals the argument (for one-character
        // strings); the first match in row order wins.
        KeyboardModel model = view(field).getCurrentModel();
        for (Key[] row : model.keys) {
            for (Key key : row) {
                if (key.type == labelOrType
                        || key instanceof ImageKey && labelOrType.equals(model.labelFor((ImageKey) key))) {
                    return key;
                }
            }
        }
        // Fails the test, rather than returning null, when the shown layout has no such key.
        throw new AssertionError("no key " + labelOrType);
    }

    static void tap(SipEditTextBase field, Object labelOrType) {
        Key key = key(field, labelOrType);
        // Touches the centre of the key's rectangle in the keyboard view's coordinates, so
        // shuffled layouts are hit wherever the key lands.
        touch(view(field), key.left + key.width / 2, key.top + key.height / 2);
    }

    /** Taps each character's key, switching to capitals and symbols as a person would. */
    public static void type(SipEditTextBase field, String text) {
        // The layout is checked before every character: a letter or digit on the symbol layout
        // first taps BACK, and any other character taps SWITCH when the layout has that key. For
        // "aB1@c", 'a' is tapped directly, 'B' taps CAPSLOCK first, '1' is tapped on the letter
        // layout, '@' taps SWITCH, and 'c' taps BACK and then CAPSLOCK again if the letter layout
        // comes back in capitals.
        for (char c : text.toCharArray()) {
            String label = String.valueOf(c);
            boolean upper = Character.isUpperCase(c);
            boolean symbols = view(field).getModelType() == KeyboardType.SYMBOL;
            if (Character.isLetterOrDigit(c) && symbols) {
                tap(field, KeyType.BACK);
            } else if (!Character.isLetterOrDigit(c) && !symbols && hasType(field, KeyType.SWITCH)) {
                tap(field, KeyType.SWITCH);
            }
            // The case check runs after any layout switch, so it reads the layout the character
            // will actually be typed on, and it is skipped on layouts with no CAPSLOCK key.
            if (Character.isLetter(c) && upper != isCapital(field) && hasType(field, KeyType.CAPSLOCK)) {
                tap(field, KeyType.CAPSLOCK);
            }
            tap(field, label);
        }
    }

    private static boolean isCapital(SipEditTextBase field) {
        // The case of the first letter label stands for the whole layout; a layout without letter
        // labels, such as the symbol one, counts as not capital.
        String[] letters = view(field).getCurrentModel().letterLabels;
        return letters != null && Character.isUpperCase(letters[0].charAt(0));
    }

    private static boolean hasType(SipEditTextBase field, KeyType type) {
        for (Key[] row : view(field).getCurrentModel().keys) {
            for (Key key : row) {
                if (key.type == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** SM2 (C1C3C2) decryption under the keyboard test key pair's private half. */
    static String decrypt(String base64) throws Exception {
        // The key file is read from a path relative to the working directory, and its "private"
        // entry holds the private key as a hexadecimal number.
        Properties keys = new Properties();
        try (InputStream in = new FileInputStream("stubs/hke-server/keyboard-key.properties")) {
            keys.load(in);
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // Passing false to init sets the engine up for decryption, and the key is taken on the
        // sm2p256v1 curve; C1C3C2 must match the component order the field writes, or processBlock
        // fails.
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(keys.getProperty("private"), 16),
                new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"))));
        byte[] cipher = Base64.getDecoder().decode(base64);
        return new String(engine.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8);
    }
}
