package com.lorvatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.uniplugin_hke.ApiModule;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Plays the uni-app host (and the person at the phone) for ApiModule under Robolectric, after a
 * script whose lines are:
 * <pre>
 * call METHOD {json}   calls ApiModule's @UniJSMethod METHOD with the JSON object; a screen it
 *                      starts is opened from the started Intent
 * type FIELD TEXT      types TEXT into the open screen's secure field (view id name, e.g. sip1)
 *                      by touching its keyboard's keys
 * tap BUTTON           taps the screen's button (view id name); when the screen finishes, hands
 *                      its result to ApiModule.onActivityResult as the host does
 * # ...                a comment; blank lines are skipped
 * </pre>
 * Prints each line, then the JSON each callback receives (or the toast of a screen that stays).
 * Run: mvn -q test-compile exec:exec@example -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostExample {
    /** stdout itself: main sends System.out (Robolectric's own output) to stderr. */
    private static PrintStream out;

    private Activity host;
    private ApiModule module;
    private Activity screen;
    private int requestCode;
    private int replies;

    public static void main(String[] args) {
        // Robolectric loads this class anew in its sandbox: the script path goes as a property.
        System.setProperty("example.script", args.length > 0 ? args[0] : "example/six-jobs.txt");
        System.setOut(System.err);
        Result result = new JUnitCore().run(Request.method(HostExample.class, "play"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The JavaScript callback the host hands to each call: prints what it receives. */
    private final class Callback implements UniJSCallback {
        @Override
        public void invoke(Object data) {
            out.println("  callback: " + JSON.toJSONString(data));
            replies++;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            out.println("  callback (kept alive): " + JSON.toJSONString(data));
            replies++;
        }
    }

    @Test
    public void play() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new ApiModule();
        module.mUniSDKInstance = new AbsSDKInstance(host);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "call":
                    call(words[1], JSONObject.parseObject(words.length > 2 ? words[2] : "{}"));
                    break;
                case "type":
                    Typist.type((SipEditTextBase) view(words[1]), words.length > 2 ? words[2] : "");
                    break;
                case "tap":
                    tap(view(words[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown line: " + line);
            }
        }
    }

    /** Calls the module's method of that name as the host does: only a @UniJSMethod one. */
    private void call(String name, JSONObject options) throws Exception {
        Method method = ApiModule.class.getMethod(name, JSONObject.class, UniJSCallback.class);
        if (!method.isAnnotationPresent(UniJSMethod.class)) {
            throw new IllegalArgumentException(name + " is not a @UniJSMethod");
        }
        int before = replies;
        method.invoke(module, options, new Callback());
        ShadowActivity shadow = shadowOf(host);
        waitFor(() -> replies > before || shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            requestCode = started.requestCode;
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            out.println("  screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        }
    }

    /** The open screen's view of that id name. */
    private View view(String idName) {
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = id == 0 ? null : screen.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    /** Taps the button; the screen either finishes (its result goes to the module) or stays with a toast. */
    private void tap(View button) {
        ShadowToast.reset();
        int before = replies;
        button.performClick();
        waitFor(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (screen.isFinishing()) {
            ShadowActivity shadow = shadowOf(screen);
            module.onActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            waitFor(() -> replies > before);
        } else {
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until done (the backend replies on another thread), at most 10 s. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("no reply within 10 s");
        }
    }
}
