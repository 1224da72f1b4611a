package com.lorvatix.uniplugin_hke;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Map;

/**
 * Base of the plug-in's screens. ApiModule starts each one with the call's options (with "tk" and
 * "pubKey" added) under "extra_json_object" and the PIN server random under "extra_server_random".
 */
public abstract class BaseActivity extends Activity {

    static {
        // A request disposed while pending leaves its error (the interrupted call's, or the reply's)
        // with no subscriber; RxJava wraps it in UndeliverableException and would hand it to the
        // thread's uncaught handler, ending the app. Errors that RxJava counts as bugs still go on.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(e -> {
                if (!(e instanceof UndeliverableException)) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            });
        }
    }

    protected final String TAG = getClass().getSimpleName();

    protected JSONObject options;
    protected String pinServerRandom;
    protected String encryptPublicKey;
    protected ProgressDialog dialog;
    /**
     * The screen's pending requests; disposed when the screen is destroyed, so a late reply no
     * longer reaches it.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected abstract int getLayoutResource();

    /**
     * Result code the screen replies with; backing out replies with it too, without data.
     */
    protected abstract int getReqCode();

    protected abstract int getCustomTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        setTitle(getCustomTitle());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Delivered as a Map (a Parcel writes a JSONObject as one), so it is wrapped again.
        options = new JSONObject((Map<String, Object>) getIntent().getSerializableExtra("extra_json_object"));
        pinServerRandom = getIntent().getStringExtra("extra_server_random");
        encryptPublicKey = options.getString("pubKey");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(getReqCode());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing runs each request's doFinally, which closes its dialog.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * The text of an HKE error ("0x10112001:密码错误" gives "密码错误"); null when the message
     * carries no error code.
     */
    protected String getErrorTips(String message) {
        if (message == null || !message.matches("(0x[0-9a-f]+|\\d+):[\\s\\S]+")) {
            return null;
        }
        return message.substring(message.indexOf(':') + 1);
    }
}
