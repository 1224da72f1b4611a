package com.lorvatix.example;

import android.app.Activity;
import android.widget.LinearLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.AmountSipEditText;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.PublicKeyVersionType;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Embeds the secure keyboard controls in a bare screen, as an app does, and types on each with its own keyboard's
 * keys: an amount field, an ID-number field, a number field (these three unencrypted) and an encrypted password
 * field (at least one character) under the keyboard test key pair's public half. The text for each field comes as
 * <pre>
 * amount=TEXT id=TEXT number=TEXT password=TEXT   (any of them; a field not named is left empty)
 * </pre>
 * Prints a line per field: the text it shows, and for the password field the cipher getEncryptData gives; a
 * control's refusal is printed and the run goes on.
 * Run: mvn -q test-compile exec:exec@keyboard -Dfields="amount=1234.567 id=44030119900307123X ..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KeyboardExample {
    public static void main(String[] args) {
        // Robolectric loads this class anew in its sandbox: the input goes as a property.
        System.setProperty("example.fields", String.join(" ", args));
        System.setOut(System.err);
        Result result = new JUnitCore().run(Request.method(KeyboardExample.class, "play"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        AmountSipEditText amount = new AmountSipEditText(screen);
        amount.setEncryptState(false);
        amount.setDecimalPrecision(2);
        amount.setIntPartMaxLen(6);
        SipEditText id = new SipEditText(screen);
        id.setSipKeyboardType(SIPKeyboardType.IDENTITY_KEYBOARD);
        id.setEncryptState(false);
        SipEditText number = new SipEditText(screen);
        number.setSipKeyboardType(SIPKeyboardType.NUMBER_KEYBOARD);
        number.setEncryptState(false);
        number.setPasswordMaxLength(6);
        SipEditText password = new SipEditText(screen);
        // At least one character: a password left empty is refused by the control, with its own message.
        password.setPasswordMinLength(1);
        Properties keys = new Properties();
        try (InputStream in = new FileInputStream("stubs/hke-server/keyboard-key.properties")) {
            keys.load(in);
        }
        password.setEncodedPublicKey(PublicKeyVersionType.PRODUCT, keys.getProperty("public"));
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        String serverRandom = Hex.toHexString(random);
        password.setServerRandom(serverRandom);

        Map<String, SipEditTextBase> fields = new LinkedHashMap<>();
        fields.put("amount", amount);
        fields.put("id", id);
        fields.put("number", number);
        fields.put("password", password);
        LinearLayout root = new LinearLayout(screen);
        root.setOrientation(LinearLayout.VERTICAL);
        for (SipEditTextBase field : fields.values()) {
            root.addView(field, 600, 80);
        }
        screen.setContentView(root);
        ShadowLooper.idleMainLooper();

        Map<String, String> texts = new LinkedHashMap<>();
        for (String word : System.getProperty("example.fields").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            String[] pair = word.split("=", 2);
            if (pair.length < 2 || !fields.containsKey(pair[0])) {
                throw new IllegalArgumentException("not NAME=TEXT with NAME one of " + fields.keySet() + ": " + word);
            }
            texts.put(pair[0], pair[1]);
        }
        for (Map.Entry<String, SipEditTextBase> entry : fields.entrySet()) {
            SipEditTextBase field = entry.getValue();
            String text = texts.get(entry.getKey());
            StringBuilder line = new StringBuilder(entry.getKey()).append(": ");
            if (text != null) {
                try {
                    Typist.type(field, text);
                } catch (IllegalArgumentException e) {
                    line.append("refused (").append(e.getMessage()).append(") ");
                    Typist.close(field);
                }
            }
            line.append('"').append(field.getText()).append('"');
            if (field == password) {
                try {
                    SipResult result = password.getEncryptData();
                    line.append(" cipher=").append(result.getEncryptInput())
                            .append(" random=").append(result.getEncryptRandomNum())
                            .append(" (server random ").append(serverRandom).append(')');
                } catch (CodeException e) {
                    line.append(" refused (").append(e.getMessage()).append(')');
                }
            }
            out.println(line);
        }
    }
}
