/*
 * Exposes HKE SDK operations to a uni-app JavaScript page. Each @UniJSMethod reads its arguments
 * from a JSONObject and answers through a UniJSCallback with a JSON object. That object always
 * carries code SUCCESS_CODE, and its data or response entry carries the outcome. setPublicKey
 * stores comPubKey and a successful authenticate stores authInfo. The certificate, sign and
 * password methods require authInfo, so authenticate has to succeed first. Repository calls report
 * back on the main thread. The sign and password methods instead open an Activity for result and
 * answer later through the shared mCallback.
 */
package com.lorvatix.uniplugin_hke;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lorvatix.sdk.hke.HKEApi;
import cn.com.lorvatix.sdk.hke.HKEApiResponse;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.Token;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;

import com.alibaba.fastjson.JSONObject;
import com.lorvatix.uniplugin_hke.entities.ErrorBean;
import com.lorvatix.uniplugin_hke.exceptions.DemoApiException;
import com.lorvatix.uniplugin_hke.repositories.HkeRepository;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

public class ApiModule extends UniModule {
    public static final String TAG = "ApiModule";
    /**
     * These request codes are passed to startActivityForResult, and onActivityResult sends only
     * these three on to callback.
     */
    public static int REQUEST_SET_PWD_CODE = 1000;
    public static int REQUEST_CHANGE_PWD_CODE = 1001;
    public static int REQUEST_SIGN_CODE = 1002;

    /**
     * ERR_CODE appears only inside ErrorData payloads; the top-level code of every reply is
     * SUCCESS_CODE.
     */
    private static final int ERR_CODE = 400;
    private static final int SUCCESS_CODE = 200;
    /**
     * Stays null until authenticate gets a server code of SUCCESS_CODE, and each later success
     * replaces it. It supplies the token and the pin server random.
     */
    private AuthenticateInfo authInfo;
    /**
     * Holds the callback of the most recent applySign or password-page call. A newer call replaces
     * it, so only that caller receives the activity result.
     */
    private UniJSCallback mCallback;
    /**
     * Passed to HkeHelper.getHkeRepository and copied into activity options as pubKey. It is null
     * until setPublicKey receives a non-empty key.
     */
    private String comPubKey;


    /**
     * Returns null, and logs, while authInfo is unset. Callers turn that null into the 请先认证 reply.
     */
    private Token requireToken() {
        if (authInfo == null) {
            Log.e(TAG, "Please authenticate first");
            return null;
        }

        return authInfo.getToken();
    }

    /**
     * An HKEException yields an ErrorData with its error code and message under response, and
     * empty data. A DemoApiException yields its own response under data, or ErrorData with
     * ERR_CODE when that is null. Any other throwable gets only an empty response and no data key.
     */
    private JSONObject generateResp(Throwable e) {
        JSONObject response = new JSONObject();
        String message = e.getMessage();
        response.put("code", SUCCESS_CODE);
        if (e instanceof HKEException) {
            ErrorBean.ErrorData errorData = new ErrorBean.ErrorData(((HKEException) e).getErrorCode(), message);
            response.put("response", errorData);
            response.put("data", new JSONObject());
        } else {
            if (e instanceof DemoApiException) {
                DemoApiException apiException = (DemoApiException) e;
                if (apiException.response != null) {
                    response.put("data", apiException.response);
                } else {
                    response.put("data", new ErrorBean.ErrorData(ERR_CODE, e.getMessage()));
                }
            }
            response.put("response", new JSONObject());
        }
        return response;
    }

    /**
     * Builds the reply for argument and precondition failures. The message goes in data as
     * ErrorData with ERR_CODE, while the top-level code stays SUCCESS_CODE.
     */
    private JSONObject generateApiResp(String message) {

        JSONObject response = new JSONObject();
        response.put("code", SUCCESS_CODE);
        response.put("data", new ErrorBean.ErrorData(ERR_CODE, message));
        response.put("response", new JSONObject());
        return response;
    }


    /**
     * An empty publicKey gets an error reply and leaves comPubKey unchanged. A non-empty key
     * replaces comPubKey and gets a reply whose data and response are both empty.
     */
    @UniJSMethod(uiThread = true)
    public void setPublicKey(JSONObject options, UniJSCallback callback) {

        Log.e(TAG, "setPublicKey--" + options);
        String publicKey = options.getString("publicKey");
        String message = "";
        if (TextUtils.isEmpty(publicKey)) {
            message = "publicKey不能为空";
        }

        if (!TextUtils.isEmpty(message) && callback != null) {
            callback.invokeAndKeepAlive(generateApiResp(message));
            return;

        }

        // The check is repeated because a null callback skips the early return above, and an empty
        // key must still not overwrite comPubKey.
        if (!TextUtils.isEmpty(publicKey)) {
            comPubKey = publicKey;
        }
        JSONObject response = new JSONObject();
        response.put("code", SUCCESS_CODE);
        response.put("response", new JSONObject());
        response.put("data", new JSONObject());
        if (callback != null) {
            callback.invokeAndKeepAlive(response);
        }
    }

    @UniJSMethod(uiThread = true)
    public void authenticate(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "authenticate--" + options.keySet());
        String token = options.getString("token");
        String mxId = options.getString("mxId");
        String userId = options.getString("userId");
        String url = options.getString("url");
        String deviceId = options.getString("deviceId");
        // The checks are not exclusive: each empty field overwrites message. When several fields
        // are empty, the last failing check decides the text, so deviceId wins. url is not
        // checked.
        String message = "";
        if (TextUtils.isEmpty(token)) {
            message = "授权不能为空";
        }
        if (TextUtils.isEmpty(mxId)) {
            message = "mxId不能为空";
        }
        if (TextUtils.isEmpty(userId)) {
            message = "用户标识别不能为空";
        }
        if (TextUtils.isEmpty(deviceId)) {
            message = "deviceId不能为空";
        }
        if (!TextUtils.isEmpty(message) && callback != null) {
            callback.invoke(generateApiResp(message));
            return;
        }
        // The repository is built from comPubKey as it is at this moment. A key set later by
        // setPublicKey does not affect this request.
        HkeRepository hkeRepository = HkeHelper.getHkeRepository(mUniSDKInstance.getContext(), comPubKey);
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(hkeRepository.authenticate(token, url, mxId, userId, deviceId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // authInfo is replaced only when the server code is SUCCESS_CODE. In every
                    // case the raw response is still sent back under data, and on failure authInfo
                    // keeps its previous value.
                    if (response.code == SUCCESS_CODE) {
                        authInfo = HKEApi.getInstance().parseResponse(HKEApiResponse
                                        .newResponse(userId, null, response.data.sdkResInfo))
                                .getAuthenticateInfo();
                    }
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", response);
                        jsonObject.put("code", SUCCESS_CODE);
                        jsonObject.put("response", new JSONObject());
                        callback.invoke(jsonObject);
                    }

                }, throwable -> {
                    // Errors are sent back through generateResp, so an HKEException code reaches
                    // the page inside response.
                    Log.d(TAG, "hkeRepository: " + throwable.getMessage());
                    if (callback != null) {
                        callback.invoke(generateResp(throwable));
                    }

                }));

    }

    @UniJSMethod(uiThread = true)
    public void downloadCertificate(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "applyCertificate--" + options.keySet());

        HkeRepository hkeRepository = HkeHelper.getHkeRepository(mUniSDKInstance.getContext(), comPubKey);

        // The token is checked first, but any later empty field overwrites the message. 请先认证 is
        // therefore reported only when every checked field is present. url and url2 are not
        // checked.
        Token tk = requireToken();
        String token = options.getString("token");
        String userId = options.getString("userId");
        String mxId = options.getString("mxId");
        String deviceId = options.getString("deviceId");
        String url = options.getString("url");
        String url2 = options.getString("url2");
        String message = "";

        if (tk == null) {
            message = "请先认证";
        }
        if (TextUtils.isEmpty(token)) {
            message = "授权不能为空";
        }
        if (TextUtils.isEmpty(mxId)) {
            message = "mxId不能为空";
        }
        if (TextUtils.isEmpty(userId)) {
            message = "用户标识别不能为空";
        }
        if (TextUtils.isEmpty(deviceId)) {
            message = "deviceId不能为空";
        }

        if (!TextUtils.isEmpty(message)) {
            if (callback != null) {
                callback.invoke(generateApiResp(message));
            }
            return;
        }
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(hkeRepository.downloadCertificate(token, url, url2, mxId, userId, deviceId, tk)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (callback != null) {


                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", response);
                        jsonObject.put("code", SUCCESS_CODE);
                        jsonObject.put("response", new JSONObject());
                        callback.invoke(jsonObject);
                    }

                }, throwable -> {
                    if (callback != null) {
                        Log.d(TAG, "hkeRepository: " + throwable.getMessage());
                        callback.invoke(generateResp(throwable));
                    }

                }));


    }

    @UniJSMethod(uiThread = true)
    public void applySign(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "applySign--" + options.keySet());

        // mCallback is set before the token check, so even a rejected call replaces the callback
        // that a pending activity result would use.
        mCallback = callback;

        Token tk = requireToken();
        if (tk == null) {
            if (callback != null) {
                callback.invoke(generateApiResp("请先认证"));
            }
            return;
        }
        // The caller's options, now with the token string and comPubKey added, go whole to
        // SignActivity as extra_json_object, next to the pin server random.
        options.put("tk", tk.toString());
        options.put("pubKey", comPubKey);

        // The activity starts only from an Activity context. Otherwise no result arrives and
        // neither callback is invoked.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent signIntent = new Intent(mUniSDKInstance.getContext(), SignActivity.class)
                    .putExtra("extra_server_random", authInfo.getPinServerRandom())
                    .putExtra("extra_json_object", options);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(signIntent, REQUEST_SIGN_CODE);
        }
    }

    /**
     * resultCode is ignored for the three known request codes. A cancelled activity still produces
     * a reply, built from whatever result extra its intent holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "request code: " + requestCode);
        if (requestCode == REQUEST_SET_PWD_CODE) {
            callback(data);
        } else if (requestCode == REQUEST_CHANGE_PWD_CODE) {
            callback(data);
        } else if (requestCode == REQUEST_SIGN_CODE) {
            callback(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void callback(Intent data) {
        // When the activity finished without an intent, data is put into the reply as null.
        Serializable response = data != null ? data.getSerializableExtra("result") : null;
        JSONObject object = new JSONObject();
        object.put("response", new JSONObject());
        object.put("code", SUCCESS_CODE);

        object.put("data", response);

        if (mCallback != null) {
            mCallback.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void gotoSetPasswordPage(JSONObject options, UniJSCallback callback) {
        Log.d(TAG, "goto set password");

        // As in applySign, this replaces mCallback before the token check. The set-password result
        // comes back through callback under REQUEST_SET_PWD_CODE.
        mCallback = callback;
        Token tk = requireToken();

        if (tk == null) {
            if (callback != null) {
                callback.invoke(generateApiResp("请先认证"));
            }
            return;
        }
        options.put("tk", tk.toString());
        options.put("pubKey", comPubKey);

        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent settingIntent = new Intent(mUniSDKInstance.getContext(), SetPasswordActivity.class)
                    .putExtra("extra_server_random", authInfo.getPinServerRandom())
                    .putExtra("extra_json_object", options);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(settingIntent, REQUEST_SET_PWD_CODE);
        }
    }

    @UniJSMethod(uiThread = true)
    public void gotoChangePasswordPage(JSONObject options, UniJSCallback callback) {
        // Same order as gotoSetPasswordPage. Only the activity class and the request code
        // REQUEST_CHANGE_PWD_CODE differ.
        mCallback = callback;
        Token tk = requireToken();
        if (tk == null) {
            if (callback != null) {
                callback.invoke(generateApiResp("请先认证"));
            }
            return;
        }
        options.put("tk", tk.toString());
        options.put("pubKey", comPubKey);

        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent settingIntent = new Intent(mUniSDKInstance.getContext(), ChangePasswordActivity.class)
                    .putExtra("extra_server_random", authInfo.getPinServerRandom())
                    .putExtra("extra_json_object", options);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(settingIntent, REQUEST_CHANGE_PWD_CODE);
        }
    }
}
