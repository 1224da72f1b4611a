/*
 * Takes one password in a secure input field, submits a signing request through the repository,
 * and returns the outcome to the caller as an activity result. The field's delegate keeps the sign
 * button enabled only while it holds input. A click disables the button, puts the inherited server
 * random and public key on the field, builds a Password, and passes it to applySign. applySign
 * validates its options and subscribes to the repository call behind a progress dialog.
 */
package com.lorvatix.uniplugin_hke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.com.lorvatix.sdk.hke.data.Token;

import com.lorvatix.mobile.sipedit.hke.HKELocalSipEditText;
import com.lorvatix.uniplugin_hke.entities.ErrorBean;
import com.lorvatix.uniplugin_hke.entities.Password;
import com.lorvatix.uniplugin_hke.exceptions.DemoApiException;
import com.lorvatix.uniplugin_hke.repositories.HkeRepository;
import com.lorvatix.uniplugin_hke.util.SipEditTextUtils;
import com.lorvatix.uniplugin_hke.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignActivity extends BaseActivity {

    HKELocalSipEditText sip;
    Button btnSign;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sign;
    }

    @Override
    protected int getReqCode() {
        return ApiModule.REQUEST_SIGN_CODE;
    }

    @Override
    protected int getCustomTitle() {
        return R.string.sign_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnSign = findViewById(R.id.btn_sign);
        sip = findViewById(R.id.sip);
        sip.setSipDelegator(new SipEditTextUtils.SipEditTextDelegatorAdaptor() {

            @Override
            public void onTextChangeListener(int lengthBefore, int lengthAfter) {
                changeBtnState();
            }

        });
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "pinServerRandom: " + pinServerRandom + ", encryptPublicKey: " + encryptPublicKey);
                // Disabling the button at once blocks a second click. It stays disabled until the
                // error handler re-enables it; on success the screen finishes instead.
                btnSign.setEnabled(false);
                // Both values are set on the field before generatePassword is called with it.
                sip.setServerRandom(pinServerRandom);
                sip.setEncryptPublicKey(encryptPublicKey);
                Password password = SipEditTextUtils.generatePassword(sip);
                applySign(password);
            }
        });
    }


    /**
     * Enables signing whenever the field has any input. Unlike the password screen, there is no
     * minimum length here or on click.
     */
    private void changeBtnState() {
        if (sip.getInputLength() == 0) {
            btnSign.setEnabled(false);
            return;
        }
        btnSign.setEnabled(true);
    }

    /**
     * @param password 用户密码
     */
    public void applySign(Password password) {
        // Only whether the "tk" option parsed into a Token is logged, not its value.
        Token token = Token.fromString(options.getString("tk"));
        Log.d(TAG, "token present: " + (token != null));

        String authToken = options.getString("token");
        String mxId = options.getString("mxId");
        String userId = options.getString("userId");
        String deviceId = options.getString("deviceId");
        String qrId = options.getString("qrId");
        String url = options.getString("url");
        String url2 = options.getString("url2");
        String tradeContent = options.getString("tradeContent");
        String publicKey = options.getString("pubKey");
        // A missing or empty key becomes an empty string before getHkeRepository gets it.
        publicKey = TextUtils.isEmpty(publicKey) ? "" : publicKey;

        // Checks overwrite one another, so the last failure wins. With tradeContent and deviceId
        // both empty, the deviceId message is returned. qrId, url and url2 are not checked and
        // reach the repository as read.
        String error = "";
        if (token == null) {
            error = "请先认证";
        }
        if (TextUtils.isEmpty(authToken)) {
            error = "授权不能为空";
        }
        if (TextUtils.isEmpty(mxId)) {
            error = "mxId不能为空";
        }
        if (TextUtils.isEmpty(userId)) {
            error = "用户标识别不能为空";
        }
        if (TextUtils.isEmpty(tradeContent)) {
            error = "交易内容不能为空";
        }
        if (TextUtils.isEmpty(deviceId)) {
            error = "deviceId不能为空";
        }
        // A failure finishes at once with a prefixed message under "result", and no request is
        // made.
        if (!TextUtils.isEmpty(error)) {
            Intent data = new Intent();
            data.putExtra("result", "签名失败：" + error);
            setResult(ApiModule.REQUEST_SIGN_CODE, data);
            finish();
            return;
        }
        HkeRepository repository = HkeHelper.getHkeRepository(this, publicKey);

        // The call is held in the inherited compositeDisposable. Its handlers run on the main
        // thread, and doFinally cancels the dialog after success, error or disposal.
        compositeDisposable.add(repository
                .signByPassword(authToken, url, url2, mxId, deviceId, qrId, tradeContent, userId, token, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> dialog = ProgressDialog.show(this, "", "签名中...", true))
                .doFinally(() -> {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                })
                .subscribe(response -> {
                            Log.d(TAG, response.toString());
                            Intent data = new Intent();
                            data.putExtra("result", response);
                            setResult(ApiModule.REQUEST_SIGN_CODE, data);
                            finish();
                        },
                        e -> {
                            Log.d(TAG, "签名失败：" + e.getMessage());
                            // A DemoApiException finishes with ex.response, or with an ErrorData
                            // of code 400 carrying the message when response is null. Other errors
                            // keep the screen open and show the mapped tip, or the raw message
                            // when the tip is empty.
                            if (e instanceof DemoApiException) {
                                Intent data = new Intent();
                                DemoApiException ex = (DemoApiException) e;
                                if (ex.response != null) {
                                    data.putExtra("result", ex.response);
                                } else {
                                    data.putExtra("result", new ErrorBean.ErrorData(400, e.getMessage()));
                                }
                                setResult(ApiModule.REQUEST_SIGN_CODE, data);
                                finish();
                            } else {
                                /*异常统一归类处理*/
                                String tips = getErrorTips(e.getMessage());
                                ViewUtils.showToast(SignActivity.this,
                                        TextUtils.isEmpty(tips) ? e.getMessage() : tips);
                            }
                            // Re-enables the button disabled on click so a failed attempt can be
                            // retried. It also runs after finish in the DemoApiException branch.
                            btnSign.setEnabled(true);
                        }));
    }
}
