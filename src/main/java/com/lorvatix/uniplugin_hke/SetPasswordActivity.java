/*
 * Collects a new password twice in two secure input fields, submits it through the repository, and
 * returns the outcome to the caller as an activity result. Each field's delegate calls
 * changeBtnState on every change, so the save button is enabled only while both fields hold input.
 * A save click checks length and equality, puts the inherited server random and public key on the
 * first field, builds a Password from it, and passes it to setPassword. setPassword reads its
 * parameters from the inherited options. If any is missing it finishes with an error string;
 * otherwise it subscribes to the repository call behind a progress dialog.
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

public class SetPasswordActivity extends BaseActivity {
    HKELocalSipEditText sipNew;
    HKELocalSipEditText sipNewConfirm;
    Button btnSave;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_set_password;
    }

    @Override
    protected int getReqCode() {
        return ApiModule.REQUEST_SET_PWD_CODE;
    }

    @Override
    protected int getCustomTitle() {
        return R.string.set_password;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnSave = findViewById(R.id.save_password_btn);
        sipNew = findViewById(R.id.sip1);
        sipNewConfirm = findViewById(R.id.sip2);

        sipNew.setSipDelegator(new SipEditTextUtils.SipEditTextDelegatorAdaptor() {

            @Override
            public void onTextChangeListener(int lengthBefore, int lengthAfter) {
                changeBtnState();
            }

        });
        sipNewConfirm.setSipDelegator(new SipEditTextUtils.SipEditTextDelegatorAdaptor() {

            @Override
            public void onTextChangeListener(int lengthBefore, int lengthAfter) {
                changeBtnState();
            }

        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first field's text is measured, as a string, against 6. A 5-character
                // entry shows a toast and stops here. The confirm field isn't measured; the
                // equality check that follows covers it.
                if (String.valueOf(sipNew.getText()).length() < 6) {
                    ViewUtils.showToast(SetPasswordActivity.this, "密码长度至少为6位");
                    return;
                }

                // Fields that differ show the confirm-failed string and stop before any key
                // material is set on the field.
                if (!SipEditTextUtils.sipEquals(sipNew, sipNewConfirm)) {
                    ViewUtils.showToast(SetPasswordActivity.this,
                            getString(R.string.confirm_pin_failed));
                    return;
                }

                // The inherited server random and public key are set on the field before
                // generatePassword is called with it. The Password is therefore built after the
                // field holds them.
                sipNew.setServerRandom(pinServerRandom);
                sipNew.setEncryptPublicKey(encryptPublicKey);

                Password password = SipEditTextUtils.generatePassword(sipNew);
                setPassword(password);
            }
        });

    }

    /**
     * 设置密码
     */
    public void setPassword(Password password) {
        // The token is parsed from the "tk" option, and only whether it parsed is logged. A null
        // token is caught by the checks below.
        Token token = Token.fromString(options.getString("tk"));
        Log.d(TAG, "token present: " + (token != null));

        String mxId = options.getString("mxId");
        String userId = options.getString("userId");
        String url = options.getString("url");
        String authToken = options.getString("token");

        String publicKey = options.getString("pubKey");
        // A missing or empty key becomes an empty string before it is passed to getHkeRepository.
        publicKey = TextUtils.isEmpty(publicKey) ? "" : publicKey;

        // Each failing check overwrites error, so only the last failure is reported. With both
        // userId and the password missing, the password message is returned.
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
        if (password == null) {
            error = "密码不能为空";
        }

        // Any failure finishes the screen at once, with a prefixed message string under "result"
        // and the request code as the result code. No request is made.
        if (!TextUtils.isEmpty(error)) {
            Intent data = new Intent();
            data.putExtra("result", "修改密码失败：" + error);
            setResult(ApiModule.REQUEST_SET_PWD_CODE, data);
            finish();
            return;
        }

        // The subscription goes into the inherited compositeDisposable, so it can be disposed
        // together with the activity's other subscriptions. Handlers run on the main thread
        // because they touch views and finish the activity. The dialog is shown on subscribe and
        // cancelled in doFinally, which runs after success or error and also on disposal.
        HkeRepository repository = HkeHelper.getHkeRepository(this, publicKey);
        compositeDisposable.add(repository
                .setPassword(authToken, url, mxId, userId, token, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> dialog = ProgressDialog.show(this, "", "请稍候...", true))
                .doFinally(() -> {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                })
                .subscribe(response -> {
                            Intent data = new Intent();
                            data.putExtra("result", response);
                            setResult(ApiModule.REQUEST_SET_PWD_CODE, data);
                            finish();
                        },
                        e -> {
                            Log.d("SignActivity", "设置密码失败：" + e.getMessage());
                            // A DemoApiException ends the screen. It returns ex.response, or an
                            // ErrorData with code 400 when response is null, both under "result". Other
                            // errors keep the screen open and show a toast with the mapped tip, or
                            // with the raw message when no tip exists.
                            if (e instanceof DemoApiException) {
                                Intent data = new Intent();
                                DemoApiException ex = (DemoApiException) e;
                                if (ex.response != null) {
                                    data.putExtra("result", ex.response);
                                } else {
                                    data.putExtra("result", new ErrorBean.ErrorData(400, e.getMessage()));
                                }
                                setResult(ApiModule.REQUEST_SET_PWD_CODE, data);
                                finish();
                            } else {
                                /*异常统一归类处理*/
                                String tips = getErrorTips(e.getMessage());
                                ViewUtils.showToast(SetPasswordActivity.this,
                                        TextUtils.isEmpty(tips) ? e.getMessage() : tips);
                            }
                            // Runs after both error branches, including the one that has already
                            // called finish.
                            btnSave.setEnabled(true);
                        }));
    }

    /**
     * Checks only that both fields are non-empty: lengths 4 and 0 disable save, and 4 and 1 enable
     * it. Length and match rules wait for the click.
     */
    private void changeBtnState() {
        if (sipNew.getInputLength() == 0) {
            btnSave.setEnabled(false);
            return;
        }
        if (sipNewConfirm.getInputLength() == 0) {
            btnSave.setEnabled(false);
            return;
        }
        btnSave.setEnabled(true);
    }

}
