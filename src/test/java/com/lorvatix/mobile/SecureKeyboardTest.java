/*
 * Checks the secure keyboard end to end through the Keys helpers: a touch opens the keyboard
 * window with its top bar, typed characters reach the delegator as length changes and end up in
 * the cipher, and the done button closes the window. Cipher checks decrypt the field's SM2 output
 * with the test private key and compare the plain text with what was typed, including after
 * shuffling, dark mode and held-down delete. Smaller tests cover keeping config values through a
 * Parcel and clone, drawing a view with no model, comparing two fields' inputs, and the cloud
 * field refusing to encrypt without a public key.
 */
package com.lorvatix.mobile;

import static com.lorvatix.mobile.Keys.*;
import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.keyboard.KeyboardTopBar;
import com.lorvatix.mobile.keyboard2.KeyboardConfig;
import com.lorvatix.mobile.keyboard2.SecureKeyboardController;
import com.lorvatix.mobile.keyboardlayout.LayoutConfig;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.keyview.KeyboardView;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipedit.hke.HKECloudSipEditText;
import com.lorvatix.mobile.sipedit.hke.HKELocalSipEditText;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {
    /**
     * Appended as it stands, still base64 text, to the typed input inside the encrypted "pwd"
     * value.
     */
    private static final String SERVER_RANDOM = "c2VydmVyLXJhbmRvbQ==";

    /** Records the delegator's calls in order. */
    static final class Calls implements SipEditTextDelegator {
        /**
         * Each callback appends a short tag, and text changes append "before>after" with the two
         * lengths, so one list comparison checks both the order and the values.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void beforeKeyboardShow(EditText editText, int height) { calls.add("show"); }
        @Override public void onTextChangeListener(int before, int after) { calls.add(before + ">" + after); }
        @Override public void afterKeyboardHidden(EditText editText, int height) { calls.add("hidden"); }
        @Override public void onDefaultTopBarDoneButtonClicked(EditText editText) { calls.add("done"); }
        @Override public void afterClickDone(EditText editText) { calls.add("doneKey"); }
    }

    /**
     * After typing "a#" the delegator sees the keyboard shown, two length changes (0 to 1, then 1
     * to 2), the keyboard hidden and then the top bar's done click, in that order; the done-key
     * callback is not expected here because the top bar's button is touched, not a key.
     */
    @Test
    public void touchOpensKeyboardWindowWithTopBarAndDoneClosesIt() {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        Calls delegator = new Calls();
        field.setSipDelegator(delegator);

        open(field);
        // The container keeps the top bar as child 0 and the keyboard view as child 1, which the
        // later assertions rely on.
        LinearLayout window = field.keyboardController.keyboardContainer;
        assertTrue(field.isKeyboardShowing());
        assertTrue(window.isAttachedToWindow());
        assertTrue(window.getChildAt(0) instanceof KeyboardTopBar);
        assertTrue(window.getChildAt(1) instanceof KeyboardView);
        assertTrue(field.getKeyboardHeight() > 0);

        type(field, "a#");
        View done = field.topBar.getTopBarDoneTextView();
        touch(done, 5, 5);
        assertFalse(field.isKeyboardShowing());
        assertFalse(window.isAttachedToWindow());
        assertEquals(List.of("show", "0>1", "1>2", "hidden", "done"), delegator.calls);

        // A second touch builds the window anew, back on the first (lowercase letter) layout.
        open(field);
        // A new container is read here because closing detached the old one.
        LinearLayout again = field.keyboardController.keyboardContainer;
        assertTrue(again.isAttachedToWindow());
        assertSame(view(field), again.getChildAt(1));
        // Although the keyboard was last on symbols after typing '#', reopening starts on the
        // lowercase letter layout, whose first label is "q".
        assertEquals("q", view(field).getCurrentModel().letterLabels[0]);

        // Hidden and shown again by the controller itself, the window comes back with its keys.
        SecureKeyboardController controller = field.keyboardController;
        controller.setKeyboardVisible(false);
        controller.setKeyboardVisible(true);
        // Lets the tasks posted by showing the keyboard again run before checking that the
        // container is attached.
        idle(20);
        assertTrue(controller.keyboardContainer.isAttachedToWindow());
        assertSame(view(field), controller.keyboardContainer.getChildAt(1));
    }

    /**
     * Parcel round trip and clone must both keep the values they copy.
     */
    @Test
    public void configsKeepTheirSettingsThroughParcelAndClone() throws Exception {
        KeyboardConfig config = new KeyboardConfig();
        config.vibrate = true;
        config.accessibilityEnabled = false;
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading where writing
        // stopped.
        parcel.setDataPosition(0);
        KeyboardConfig restored = KeyboardConfig.CREATOR.createFromParcel(parcel);
        assertTrue(restored.vibrate);
        assertFalse(restored.accessibilityEnabled);

        // A layout whose JSON has no keyParams or keyStyles section.
        LayoutConfig layout = new LayoutConfig(new org.json.JSONObject("{\"keyboardParams\":{}}"));
        LayoutConfig copy = (LayoutConfig) layout.clone();
        assertNotSame(layout.params, copy.params);
        // Sections missing from the JSON stay null in the copy instead of being filled in.
        assertNull(copy.keyParams);
    }

    /**
     * A view with no keyboard model must still measure to an exact spec and draw without throwing.
     */
    @Test
    public void keyboardViewWithoutAModelMeasuresAndDraws() {
        KeyboardView view = new KeyboardView(activity(), DisplayMode.LIGHT);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        view.drawKeys(new Canvas());
        view.onDraw(new Canvas());
    }

    /**
     * "aB1@c)Z" exercises every path of Keys.type: a capital, a digit, a switch to symbols for '@'
     * and ')', and a return to letters for 'c' and 'Z'.
     */
    @Test
    public void keysTypeLettersCapitalsDigitsAndSymbolsIntoTheCipher() throws Exception {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        field.setServerRandom(SERVER_RANDOM);
        open(field);

        type(field, "aB1@c)Z");
        // The field shows one bullet per character, so the visible text never contains the input.
        assertEquals("•••••••", field.getText().toString());

        SipResult result = field.getEncryptData();
        JSONObject wrapped = JSONObject.parseObject(result.getEncryptInput());
        assertEquals(SipEditTextBase.getVersion(), wrapped.getString("ver"));
        // The wrapped input holds only the version and "pwd" entries, so a size of 2 shows nothing
        // else leaks into it.
        assertEquals(2, wrapped.size());
        assertEquals("aB1@c)Z" + SERVER_RANDOM, decrypt(wrapped.getString("pwd")));
        // The random number comes encrypted under the same key and decrypts to 32 lowercase
        // hexadecimal digits.
        assertTrue(decrypt(result.getEncryptRandomNum()).matches("[0-9a-f]{32}"));
    }

    /**
     * DisorderType.ALL moves the keys, but Keys finds each key by its label, so the decrypted text
     * must still match what was typed; with no server random set, "pwd" holds the input alone.
     */
    @Test
    public void shuffledKeysTypeTheLabelsTheyShow() throws Exception {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        field.setDisorderType(DisorderType.ALL);
        open(field);
        type(field, "kQ7}m");
        assertEquals("kQ7}m", decrypt(JSONObject.parseObject(field.getEncryptData().getEncryptInput()).getString("pwd")));
    }

    @Test
    public void deleteRemovesOneAndRepeatsWhileHeld() throws Exception {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        open(field);
        type(field, "abcdefg");

        tap(field, KeyType.DELETE);
        assertEquals(6, field.getInputLength());

        com.lorvatix.mobile.keyboardmodel.Key delete = key(field, KeyType.DELETE);
        KeyboardView view = view(field);
        // Holds the key down one pixel inside its corner rather than at the centre, so the touch
        // stays on the key.
        press(view, MotionEvent.ACTION_DOWN, delete.left + 1, delete.top + 1);
        // The idle covers the long-press wait plus two repeat intervals, with 10 ms to spare so
        // the repeat due at exactly two intervals has run: 6 − 3 held − 1 on release = 2, leaving
        // "ab".
        idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getKeyRepeatDelay() * 2 + 10);
        press(view, MotionEvent.ACTION_UP, delete.left + 1, delete.top + 1);
        idle(20);
        // Three repeats while held, and one more when released.
        assertEquals("••", field.getText().toString());
        assertEquals("ab", decrypt(JSONObject.parseObject(field.getEncryptData().getEncryptInput()).getString("pwd")));
    }

    /**
     * Each field is put on screen in turn, which replaces the previous content view, and its
     * keyboard is hidden before the next one is opened; first and second get "pin#1", third gets
     * "pin#2".
     */
    @Test
    public void fieldsCompareByTheirInput() throws Exception {
        Activity activity = activity();
        HKELocalSipEditText first = new HKELocalSipEditText(activity);
        HKELocalSipEditText second = new HKELocalSipEditText(activity);
        HKELocalSipEditText third = new HKELocalSipEditText(activity);
        for (HKELocalSipEditText field : new HKELocalSipEditText[]{first, second, third}) {
            onScreen(field);
            open(field);
            type(field, field == third ? "pin#2" : "pin#1");
            field.hideSecurityKeyboard();
        }
        assertTrue(first.inputEqualsWith(second));
        assertFalse(first.inputEqualsWith(third));

        first.clear();
        assertEquals(0, first.getInputLength());
        // Once cleared, the first field's empty input no longer matches the second field's
        // "pin#1".
        assertFalse(first.inputEqualsWith(second));
    }

    @Test
    public void darkModeRebuildsTheKeyboardThatKeepsTyping() throws Exception {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        // The mode is set before the first open, so the keyboard view is built in DARK mode from
        // the start.
        field.setDisplayMode(DisplayMode.DARK);
        open(field);
        assertEquals(DisplayMode.DARK, view(field).displayMode);
        type(field, "Dk9");
        assertEquals("Dk9", decrypt(JSONObject.parseObject(field.getEncryptData().getEncryptInput()).getString("pwd")));
    }

    @Test
    public void cipherNeedsAPublicKey() {
        // The cloud field is given no public key, so getEncryptData must throw a CodeException
        // that carries a message instead of returning a cipher.
        HKECloudSipEditText field = onScreen(new HKECloudSipEditText(activity()));
        open(field);
        type(field, "x");
        try {
            field.getEncryptData();
            fail();
        } catch (CodeException e) {
            assertNotNull(e.getMessage());
        }
    }
}
