/*
 * Wraps SDK request building and Retrofit calls into blocking operations: authenticate, download a
 * certificate, sign with a password, and set or change the PIN. Each network step uses
 * Call.execute(), so every public method blocks and, on Android, must be called off the main
 * thread. The two-step operations (certificate download, password signing) run their first request
 * once and retry only the second through retryWrapper2. Each method rethrows network, SDK and
 * DemoApiException failures to its caller.
 */
package com.lorvatix.uniplugin_hke.repositories;

import android.text.TextUtils;
import android.util.Log;

import cn.com.lorvatix.sdk.hke.HKEApi;
import cn.com.lorvatix.sdk.hke.HKEApiRequest;
import cn.com.lorvatix.sdk.hke.HKEApiResponse;
import cn.com.lorvatix.sdk.hke.HKEApiResult;
import cn.com.lorvatix.sdk.hke.data.Token;
import cn.com.lorvatix.sdk.hke.util.exception.HKERetryException;

import com.lorvatix.uniplugin_hke.entities.Password;
import com.lorvatix.uniplugin_hke.exceptions.DemoApiException;
import com.lorvatix.uniplugin_hke.repositories.local.SettingSource;
import com.lorvatix.uniplugin_hke.util.NoArgsFunction;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.HashMap;

import retrofit2.Response;

/**
 * Every operation follows the same order. The SDK builds sdkReqInfo, it is POSTed with the caller's
 * token as the Authorization header, and checkResponse validates the reply. The reply's sdkResInfo
 * then goes back to hkeApi.parseResponse. Skipping parseResponse would leave the SDK unaware of
 * the server result. A null or empty URL falls back to SettingSource.
 */
public class HKEApiWrapper {

    private static final boolean NOT_CHECK_SERVER_BUSINESS_TEXT_SIGNATURE = true;

    public static final String SUBSCRIBER_BIO_INFO = null;
    /**
     * 安全控件 - 屏幕点亮
     */
    public static final String SHIELD_OPTION_SCREEN_ON = "0";
    /**
     * 安全控件 - 屏幕黑屏
     */
    public static final String SHIELD_OPTION_SCREEN_OFF = "1";
    /**
     * 安全控件参数为空
     */
    public static final String SHIELD_OPTION_NULL = null;
    /**
     * 设备信息由使用组织自行采集
     */
    public static final String DEVICE_INFO_BY_ORG = null;
    /**
     * 无密码
     */
    public static final String NO_PASSWORD = "0";
    /**
     * 使用证书密码
     */
    public static final String WITH_PASSWORD = "1";
    /**
     * 使用指纹识别功能
     */
    public static final String WITH_BIOMETRY = "2";
    /**
     * The number of extra attempts after the first, so 1 allows at most two calls in total.
     */
    private static final int MAX_RETRY_COUNT = 1;
    /**
     * One SDK instance shared by every operation; each parseResponse call is made on it.
     */
    private final HKEApi hkeApi;
    private final DemoApi demoApi;
    private final SettingSource settingSource;
    private final PublicKey appPublicKey;

    /**
     * Stores the collaborators without null checks; a null one fails only when an operation uses
     * it.
     */
    public HKEApiWrapper(HKEApi hkeApi,
                         DemoApi demoApi,
                         SettingSource settingSource,
                         PublicKey appPublicKey) {
        this.hkeApi = hkeApi;
        this.demoApi = demoApi;
        this.settingSource = settingSource;
        this.appPublicKey = appPublicKey;
    }

    /**
     * Static, so it sets the language on HKEApi for the whole process, not just this wrapper.
     */
    public static void setLanguage(int language) {
        HKEApi.setLanguage(language);
    }

    /**
     * Unlike the other operations, this passes no token to newResponse, and it adds userId and
     * deviceId to the body.
     */
    public HkeResponse authenticate(String authorization,
                                    String url,
                                    String mxId,
                                    String userId,
                                    String deviceId) throws Exception {
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newAuthenticateRequest(userId));
        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);

        body.put("userId", userId);

        body.put("deviceId", deviceId);
        body.put("sdkReqInfo", sdkReqInfo);

        // TextUtils.isEmpty treats null and "" alike, so either one selects the configured URL.
        if (TextUtils.isEmpty(url)) {
            url = settingSource.getAuthenticateUrl();
        }

        // execute() throws on a network failure and checkResponse throws on a rejected reply; in
        // both cases parseResponse is never reached.
        HkeResponse response = checkResponse(demoApi.authenticate(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, null, response.data.sdkResInfo));
        return response;
    }

    /**
     * The apply step runs once and its response is discarded; only the download response is
     * returned. If applying throws, no download is attempted.
     */
    public HkeResponse downloadCertificate(String authorization,
                                           String applyUrl,
                                           String downloadUrl,
                                           String mxId,
                                           String userId,
                                           String deviceId,
                                           Token token) throws Exception {
        applyForCertificate(authorization, applyUrl, mxId, userId, token);
        // A retry repeats only the download with the same token; the apply request is not sent
        // again.
        return retryWrapper2(() -> downloadCertificateAfterApply(authorization, downloadUrl, mxId, userId, deviceId, token));
    }

    /**
     * The body carries only mxId and sdkReqInfo, with no userId or deviceId.
     */
    private HkeResponse applyForCertificate(String authorization,
                                            String url,
                                            String mxId,
                                            String userId,
                                            Token token) throws Exception {
        // Logs only whether a token was passed, never its contents.
        Log.d("applyForCertificate", "token present: " + (token != null));
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newApplyForCertificateRequest(token));
        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("sdkReqInfo", sdkReqInfo);

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getCertificateRequestUrl();
        }

        HkeResponse response = checkResponse(demoApi.certificateRequest(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, response.data.sdkResInfo));
        return response;
    }

    /**
     * Same steps as the apply request, plus deviceId in the body and the download URL as fallback.
     */
    private HkeResponse downloadCertificateAfterApply(String authorization,
                                                      String url,
                                                      String mxId,
                                                      String userId,
                                                      String deviceId,
                                                      Token token
    ) throws Exception {
        Log.d("downloadCertificate", "token present: " + (token != null));
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newDownloadCertificateRequest(token));
        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("deviceId", deviceId);
        body.put("sdkReqInfo", sdkReqInfo);

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getCertificateDownloadUrl();
        }

        HkeResponse response = checkResponse(demoApi.certificateDownload(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, response.data.sdkResInfo));
        return response;
    }

    /**
     * 申请并完成用证书密码的签名
     *
     * @param authorization      Authorization 请求头
     * @param applyUrl           申请签名的接口地址
     * @param completeUrl        完成签名的接口地址
     * @param mxId               在 HKE 系统中的编号
     * @param deviceId           设备 id
     * @param qrId               交易编号
     * @param tradeContent       签名的文本
     * @param userId             用户 id
     * @param token              认证获取的 token
     * @param encryptedPwdAndRan 证书密码
     */
    public HkeResponse signByPassword(
            String authorization,
            String applyUrl,
            String completeUrl,
            String mxId,
            String deviceId,
            String qrId,
            String tradeContent,
            String userId,
            Token token,
            Password encryptedPwdAndRan) throws Exception {

        // Runs once; if it throws, no completion request is made and nothing is retried.
        applyForSignByPassword(
                authorization,
                applyUrl,
                mxId,
                qrId,
                userId,
                token,
                tradeContent,
                encryptedPwdAndRan
        );
        // A retry repeats only the completion step with the same token and qrId.
        return retryWrapper2(() -> signComplete(
                authorization,
                completeUrl,
                mxId,
                deviceId,
                qrId,
                userId,
                token)
        );
    }

    /**
     * 申请用证书密码的签名
     *
     * @param authorization      Authorization 请求头
     * @param url                接口地址
     * @param mxId               在 HKE 系统中的编号
     * @param businessId         交易编号
     * @param userId             用户id
     * @param token              认证获取的 token
     * @param signData           签名的文本
     * @param encryptedPwdAndRan 证书密码
     */
    private HkeResponse applyForSignByPassword(
            String authorization,
            String url,
            String mxId,
            String businessId,
            String userId,
            Token token,
            String signData,
            Password encryptedPwdAndRan
    ) throws Exception {

        // The signed text goes both into the SDK request and, as plain text, into the body under
        // tradeContent.
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newApplyForSignRequest(
                token,
                encryptedPwdAndRan.encryptedPassword,
                encryptedPwdAndRan.encryptedClientRandom,
                signData));

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        // The business id is sent under the key "qrId".
        body.put("qrId", businessId);
        body.put("tradeContent", signData);
        body.put("sdkReqInfo", sdkReqInfo);

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getSignatureRequestUrl();
        }

        HkeResponse response = checkResponse(demoApi.signatureRequest(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, response.data.sdkResInfo));
        return response;
    }

    /**
     * 完成用证书密码的签名
     *
     * @param mxId       在 HKE 系统中的编号
     * @param businessId 交易编号
     * @param userId     用户id
     * @param token      认证获取的 token
     */
    public HkeResponse signComplete(
            String authorization,
            String url,
            String mxId,
            String deviceId,
            String businessId, String userId,
            Token token
    ) throws Exception {

        // Public, so it can also be called on its own; the SDK request here carries only the
        // token.
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newSignRequest(token));

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("qrId", businessId);
        body.put("deviceId", deviceId);
        body.put("sdkReqInfo", sdkReqInfo);

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getSignatureCompleteUrl();
        }

        HkeResponse response = checkResponse(demoApi.signatureComplete(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, response.data.sdkResInfo));
        return response;
    }

    /**
     * 完成PIN初始化
     *
     * @param authorization  Authorization 请求头
     * @param url            接口地址
     * @param mxId           在 HKE 系统中的编号
     * @param userId         用户 id
     * @param token          认证获取的 token
     * @param password       证书密码
     */
    public HkeResponse setPassword(String authorization, String url, String mxId, String userId, Token token, Password password) throws Exception {
        // The URL fallback runs after the SDK request is built; the order does not affect the
        // result.
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newSetPasswordRequest(token, password.encryptedPassword, password.encryptedClientRandom));
        if (TextUtils.isEmpty(url)) {
            url = settingSource.getPinSetUpUrl();
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("sdkReqInfo", sdkReqInfo);
        HkeResponse response = checkResponse(demoApi.pinSetUp(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, response.data.sdkResInfo));
        return response;
    }


    /**
     * 完成PIN修改
     *
     * @param authorization  Authorization 请求头
     * @param url            接口地址
     * @param mxId           在 HKE 系统中的编号
     * @param userId         用户 id
     * @param token          认证获取的 token
     * @param oldPassword    旧证书密码
     * @param newPassword    新证书密码
     */
    public HkeResponse changePassword(String authorization, String url, String mxId, String userId, Token token, Password oldPassword, Password newPassword) throws Exception {

        // The old password pair comes before the new pair in the request.
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newChangePasswordRequest(token, oldPassword.encryptedPassword, oldPassword.encryptedClientRandom, newPassword.encryptedPassword, newPassword.encryptedClientRandom));
        if (TextUtils.isEmpty(url)) {
            url = settingSource.getPinModifyUrl();
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("sdkReqInfo", sdkReqInfo);
        HkeResponse response = checkResponse(demoApi.pinModify(authorization, url, body).execute());
        // When the reply carries no data, the parse step is skipped and the response is still
        // returned.
        if (response.data != null) {
            hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, response.data.sdkResInfo));
        }
        return response;
    }

    /**
     * Only HKERetryException leads to another attempt; any other exception propagates at once.
     * Trace: retryCount starts at 1, a first HKERetryException lowers it to 0 and the call runs
     * again, and a second one is rethrown.
     */
    private HkeResponse retryWrapper2(NoArgsFunction<HkeResponse> function) throws Exception {
        int retryCount = MAX_RETRY_COUNT;
        while (true) {
            try {
                return function.apply();
            } catch (HKERetryException e) {
                if (retryCount == 0) {
                    throw e;
                }
                retryCount--;
            }
        }
    }

    /**
     * @see HKERetryException
     */
    private HKEApiResult retryWrapper(NoArgsFunction<HKEApiResult> function) throws Exception {
        int retryCount = MAX_RETRY_COUNT;
        while (true) {
            try {
                return function.apply();
            } catch (HKERetryException e) {
                if (retryCount == 0) {
                    throw e;
                }
                retryCount--;
            }
        }
    }

    /**
     * Turns a Retrofit response into a body or an exception.
     */
    private HkeResponse checkResponse(Response<HkeResponse> response) {
        HkeResponse body = response.body();
        // Retrofit gives a null body for a non-2xx HTTP status or an empty reply, and both end
        // here with the message "response is null".
        if (body == null) {
            throw new DemoApiException("response is null");
        }

        // String.valueOf lets the comparison work whatever type code has; a null code reads as
        // "null" and fails.
        if (!String.valueOf(body.code).equals("200")) {
            // Keeps the whole body on the exception, so its message is null.
            throw DemoApiException.fromError(body);
        }
        return body;
    }

    /**
     * 校验签名
     */
    private void checkBusinessTextSignature(String message, String signature) throws GeneralSecurityException {
        if (NOT_CHECK_SERVER_BUSINESS_TEXT_SIGNATURE) {
            return;
        }
    }
}
