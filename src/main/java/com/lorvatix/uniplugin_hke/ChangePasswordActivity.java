/*
 * Lets the user change the HKE PIN. Three secure fields share one delegator, which keeps the save
 * button enabled only while each field holds input. A click checks the new PIN's length and its
 * confirmation, then encrypts the old and new entries with the PIN server random and public key
 * that BaseActivity read from the intent. changePassword validates the options and posts through
 * the repository. It ends the screen with REQUEST_CHANGE_PWD_CODE and a "result" extra holding the
 * reply, an error text or an ErrorData, except for errors that only show a toast.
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

/**
 * Screen where the user enters the old password and the new one twice. The result is returned
 * through setResult with REQUEST_CHANGE_PWD_CODE, and the activity then finishes.
 */
public class ChangePasswordActivity extends BaseActivity {
    /**
     * The three secure fields looked up in onCreate; sipNewConfirm is only compared with sipNew
     * and is never encrypted.
     */
    HKELocalSipEditText sipOld;
    HKELocalSipEditText sipNew;
    HKELocalSipEditText sipNewConfirm;
    /**
     * Enabled by changeBtnState, and enabled again after a failed request that keeps the screen
     * open.
     */
    Button btnSave;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }

    @Override
    protected int getReqCode() {
        return ApiModule.REQUEST_CHANGE_PWD_CODE;
    }

    @Override
    protected int getCustomTitle() {
        return R.string.change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the layout these findViewById calls search and fills options,
        // pinServerRandom and encryptPublicKey, which the click handler and changePassword read.
        super.onCreate(savedInstanceState);

        btnSave = findViewById(R.id.change_password_btn);
        sipOld = findViewById(R.id.sip_old);
        sipNew = findViewById(R.id.sip_new);
        sipNewConfirm = findViewById(R.id.sip_new_confirm);

        // One delegator serves all three fields and overrides only the length callback, so a
        // change in any field re-evaluates the button.
        SipEditTextUtils.SipEditTextDelegatorAdaptor delegator = new SipEditTextUtils.SipEditTextDelegatorAdaptor() {

            @Override
            public void onTextChangeListener(int lengthBefore, int lengthAfter) {
                changeBtnState();
            }

        };
        sipOld.setSipDelegator(delegator);
        sipNew.setSipDelegator(delegator);
        sipNewConfirm.setSipDelegator(delegator);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new entry's length is checked here; five characters, for example, show
                // the toast and nothing is sent.
                if (String.valueOf(sipNew.getText()).length() < 6) {
                    ViewUtils.showToast(ChangePasswordActivity.this, "密码长度至少为6位");
                    return;
                }

                // A mismatch between the new entry and its confirmation stops here with a toast,
                // before any encryption.
                if (!SipEditTextUtils.sipEquals(sipNew, sipNewConfirm)) {
                    ViewUtils.showToast(ChangePasswordActivity.this,
                            getString(R.string.confirm_pin_failed));
                    return;
                }

                // The random and public key are set on both encrypted fields just before
                // generatePassword reads them; the confirmation field is not encrypted, so it gets
                // neither.
                sipOld.setServerRandom(pinServerRandom);
                sipOld.setEncryptPublicKey(encryptPublicKey);
                sipNew.setServerRandom(pinServerRandom);
                sipNew.setEncryptPublicKey(encryptPublicKey);

                // Old first, new second, in the order changePassword hands them to the repository.
                Password oldPassword = SipEditTextUtils.generatePassword(sipOld);
                Password newPassword = SipEditTextUtils.generatePassword(sipNew);
                changePassword(oldPassword, newPassword);
            }
        });
    }

    /**
     * 修改密码
     */
    public void changePassword(Password oldPassword, Password newPassword) {
        // "tk" is the token text ApiModule added to the options; a null token is reported below as
        // 请先认证.
        Token token = Token.fromString(options.getString("tk"));
        Log.d(TAG, "token present: " + (token != null));

        // url is not checked here and goes to the repository as given.
        String mxId = options.getString("mxId");
        String userId = options.getString("userId");
        String url = options.getString("url");
        String authToken = options.getString("token");

        String publicKey = options.getString("pubKey");
        // A missing pubKey becomes an empty string, which HkeHelper turns into no app public key.
        publicKey = TextUtils.isEmpty(publicKey) ? "" : publicKey;

        // As on the other screens, only the last failing check is reported.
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

        // Any failed check ends the screen at once with a 修改密码失败 text, without contacting the
        // server.
        if (!TextUtils.isEmpty(error)) {
            Intent data = new Intent();
            data.putExtra("result", "修改密码失败：" + error);
            setResult(ApiModule.REQUEST_CHANGE_PWD_CODE, data);
            finish();
            return;
        }

        // A new repository is built for each request, with this call's public key.
        HkeRepository repository = HkeHelper.getHkeRepository(this, publicKey);
        // Added to compositeDisposable so that destroying the screen disposes the request; the
        // dialog opens on subscribe, and doFinally cancels it on success, error or disposal.
        compositeDisposable.add(repository
                .changePassword(authToken, url, mxId, userId, token, oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> dialog = ProgressDialog.show(this, "", "请稍候...", true))
                .doFinally(() -> {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                })
                .subscribe(response -> {
                            // On success the raw response goes back to the caller and the screen
                            // ends.
                            Intent data = new Intent();
                            data.putExtra("result", response);
                            setResult(ApiModule.REQUEST_CHANGE_PWD_CODE, data);
                            finish();
                        },
                        e -> {
                            Log.d(TAG, "修改密码失败：" + e.getMessage());
                            // A DemoApiException ends the screen with the error; any other error
                            // (a wrong old password) shows a toast and keeps the screen.
                            if (e instanceof DemoApiException) {
                                Intent data = new Intent();
                                DemoApiException ex = (DemoApiException) e;
                                // A reply body carried by the exception is returned as is; without
                                // one, an ErrorData with code 400 and the exception's message is
                                // returned instead.
                                if (ex.response != null) {
                                    data.putExtra("result", ex.response);
                                } else {
                                    data.putExtra("result", new ErrorBean.ErrorData(400, e.getMessage()));
                                }
                                setResult(ApiModule.REQUEST_CHANGE_PWD_CODE, data);
                                finish();
                            } else {
                                // A message such as "0x10112001:密码错误" shows 密码错误 in the toast; a
                                // message without a code prefix is shown whole.
                                String tips = getErrorTips(e.getMessage());
                                ViewUtils.showToast(ChangePasswordActivity.this,
                                        TextUtils.isEmpty(tips) ? e.getMessage() : tips);
                            }
                            // Lets the user correct the entries and try again.
                            btnSave.setEnabled(true);
                        }));
    }

    /**
     * The button is enabled only while all three fields hold at least one character.
     */
    private void changeBtnState() {
        // Counts entered characters through getInputLength; old 4, new 0 and confirm 3, for
        // example, keep the button disabled.
        btnSave.setEnabled(sipOld.getInputLength() > 0 && sipNew.getInputLength() > 0
                && sipNewConfirm.getInputLength() > 0);
    }
}
