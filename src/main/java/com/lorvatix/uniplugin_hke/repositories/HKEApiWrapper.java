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
 * Every operation follows the same order. The SDK builds sdkReqInfo, it is POSTed with the package
 * name as the Authorization header, and checkResponse validates the reply. The reply's sdkResInfo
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
     * One retry means at most two attempts per wrapped call.
     */
    private static final int MAX_RETRY_COUNT = 1;
    private final HKEApi hkeApi;
    private final DemoApi demoApi;
    private final SettingSource settingSource;
    private final PublicKey appPublicKey;

    public HKEApiWrapper(HKEApi hkeApi,
                         DemoApi demoApi,
                         SettingSource settingSource,
                         PublicKey appPublicKey) {
        this.hkeApi = hkeApi;
        this.demoApi = demoApi;
        this.settingSource = settingSource;
        this.appPublicKey = appPublicKey;
    }

    public static void setLanguage(int language) {
        HKEApi.setLanguage(language);
    }

    public HkeResponse authenticate(String appPackageName,
                                    String url,
                                    String mxId,
                                    String userId,
                                    String subscriber) throws Exception {
        // generateRequest runs before any network call, so SDK errors surface before a request is
        // sent.
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newAuthenticateRequest(userId));
        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);

        body.put("userId", userId);

        body.put("deviceId", subscriber);
        body.put("sdkReqInfo", sdkReqInfo);

        String authorization = appPackageName;

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getAuthenticateUrl();
        }

        // execute() makes the HTTP call synchronously. This method blocks and must run off the
        // Android main thread.
        HkeResponse demoResponse = checkResponse(demoApi.authenticate(authorization, url, body).execute());
        // checkResponse only guarantees a non-null body with code 200. If data is missing, this
        // dereference throws NullPointerException. No token is passed at this stage.
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, null, demoResponse.data.sdkResInfo));
        return demoResponse;
    }

    public HkeResponse downloadCertificate(String appPackageName,
                                           String applyUrl,
                                           String downloadUrl,
                                           String mxId,
                                           String userId,
                                           String subscriber,
                                           Token token) throws Exception {
        // The apply step is not retried, and if it throws, the download never runs. Only the
        // download is retried. Each retry regenerates sdkReqInfo with the same token.
        applyForCertificate(appPackageName, applyUrl, mxId, userId, token);
        return retryWrapper2(() -> downloadCertificateAfterApply(appPackageName, downloadUrl, mxId, userId, subscriber, token));
    }

    private HkeResponse applyForCertificate(String appPackageName,
                                            String url,
                                            String mxId,
                                            String userId,
                                            Token token) throws Exception {
        Log.d("applyForCertificate", "token present: " + (token != null));
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newApplyForCertificateRequest(token));
        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("sdkReqInfo", sdkReqInfo);

        String authorization = appPackageName;

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getCertificateRequestUrl();
        }

        HkeResponse demoResponse = checkResponse(demoApi.certificateRequest(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, demoResponse.data.sdkResInfo));
        return demoResponse;
    }

    private HkeResponse downloadCertificateAfterApply(String appPackageName,
                                                      String url,
                                                      String mxId,
                                                      String userId,
                                                      String subscriber,
                                                      Token token
    ) throws Exception {
        Log.d("downloadCertificate", "token present: " + (token != null));
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newDownloadCertificateRequest(token));
        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("deviceId", subscriber);
        body.put("sdkReqInfo", sdkReqInfo);

        String authorization = appPackageName;

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getCertificateDownloadUrl();
        }

        HkeResponse demoResponse = checkResponse(demoApi.certificateDownload(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, demoResponse.data.sdkResInfo));
        return demoResponse;
    }

    /**
     * 申请并完成用证书密码的签名
     *
     * @param appPackageName     app包名
     * @param applyUrl           申请签名的接口地址
     * @param completeUrl        完成签名的接口地址
     * @param mxId               在 HKE 系统中的编号
     * @param subscriber         即 deviceId
     * @param qrId               交易编号
     * @param tradeContent       签名的文本
     * @param userId             用户 id
     * @param token              认证获取的 token
     * @param encryptedPwdAndRan 证书密码
     */
    public HkeResponse signByPassword(
            String appPackageName,
            String applyUrl,
            String completeUrl,
            String mxId,
            String subscriber,
            String qrId,
            String tradeContent,
            String userId,
            Token token,
            Password encryptedPwdAndRan) throws Exception {

        // The apply step runs once. The completion step is retried once on HKERetryException, and
        // the lambda rebuilds its request with the same token, qrId and deviceId.
        applyForSignByPassword(
                appPackageName,
                applyUrl,
                mxId,
                qrId,
                userId,
                token,
                tradeContent,
                encryptedPwdAndRan
        );
        return retryWrapper2(() -> signComplete(
                appPackageName,
                completeUrl,
                mxId,
                subscriber,
                qrId,
                userId,
                token)
        );
    }

    /**
     * 申请用证书密码的签名
     *
     * @param appPackageName     app包名
     * @param url                接口地址
     * @param mxId               在 HKE 系统中的编号
     * @param businessId         交易编号
     * @param userId             用户id
     * @param token              认证获取的 token
     * @param signData           签名的文本
     * @param encryptedPwdAndRan 证书密码
     */
    private HkeResponse applyForSignByPassword(
            String appPackageName,
            String url,
            String mxId,
            String businessId,
            String userId,
            Token token,
            String signData,
            Password encryptedPwdAndRan
    ) throws Exception {

        String id = businessId;
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newApplyForSignRequest(
                token,
                encryptedPwdAndRan.encryptedPassword,
                encryptedPwdAndRan.encryptedClientRandom,
                signData));

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("qrId", id);
        // The trade content is sent raw in the body and also inside sdkReqInfo, so both must come
        // from the same signData.
        body.put("tradeContent", signData);
        body.put("sdkReqInfo", sdkReqInfo);

        String authorization = appPackageName;

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getSignatureRequestUrl();
        }

        HkeResponse demoResponse = checkResponse(demoApi.signatureRequest(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, demoResponse.data.sdkResInfo));
        return demoResponse;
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
            String appPackageName,
            String url,
            String mxId,
            String subscriber,
            String businessId, String userId,
            Token token
    ) throws Exception {

        String id = businessId;
        String deviceId = subscriber;
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newSignRequest(token));

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("qrId", id);
        body.put("deviceId", deviceId);
        body.put("sdkReqInfo", sdkReqInfo);

        String authorization = appPackageName;

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getSignatureCompleteUrl();
        }

        HkeResponse demoResponse = checkResponse(demoApi.signatureComplete(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, demoResponse.data.sdkResInfo));
        return demoResponse;
    }

    /**
     * 完成PIN初始化
     *
     * @param appPackageName app包名
     * @param url            接口地址
     * @param mxId           在 HKE 系统中的编号
     * @param userId         用户 id
     * @param token          认证获取的 token
     * @param password       证书密码
     */
    public HkeResponse setPassword(String appPackageName, String url, String mxId, String userId, Token token, Password password) throws Exception {
        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newSetPasswordRequest(token, password.encryptedPassword, password.encryptedClientRandom));
        String authorization = appPackageName;

        if (TextUtils.isEmpty(url)) {
            url = settingSource.getPinSetUpUrl();
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("sdkReqInfo", sdkReqInfo);
        HkeResponse demoResponse = checkResponse(demoApi.pinSetUp(authorization, url, body).execute());
        hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, demoResponse.data.sdkResInfo));
        return demoResponse;
    }


    /**
     * 完成PIN修改
     *
     * @param appPackageName app包名
     * @param payUrl         接口地址
     * @param mxId           在 HKE 系统中的编号
     * @param userId         用户 id
     * @param token          认证获取的 token
     * @param oldPassword    旧证书密码
     * @param newPassword    新证书密码
     */
    public HkeResponse changePassword(String appPackageName, String payUrl, String mxId, String userId, Token token, Password oldPassword, Password newPassword) throws Exception {

        String sdkReqInfo = hkeApi.generateRequest(HKEApiRequest.newChangePasswordRequest(token, oldPassword.encryptedPassword, oldPassword.encryptedClientRandom, newPassword.encryptedPassword, newPassword.encryptedClientRandom));
        String authorization = appPackageName;

        if (TextUtils.isEmpty(payUrl)) {
            payUrl = settingSource.getPinModifyUrl();
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("mxId", mxId);
        body.put("sdkReqInfo", sdkReqInfo);
        HkeResponse demoResponse = checkResponse(demoApi.pinModify(authorization, payUrl, body).execute());
        // Unlike the other calls, a response without data is accepted here, and parseResponse is
        // then skipped.
        if (demoResponse.data != null) {
            hkeApi.parseResponse(HKEApiResponse.newResponse(userId, token, demoResponse.data.sdkResInfo));
        }
        return demoResponse;
    }

    /**
     * Only HKERetryException triggers a retry, and there is no delay between attempts. Any other
     * exception, or a second HKERetryException, propagates to the caller.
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
     * Retrofit's body() is null for non-2xx HTTP statuses, which surfaces as "response is null". A
     * business code other than "200" throws with the whole response attached and no message.
     */
    private HkeResponse checkResponse(Response<HkeResponse> response) {
        HkeResponse body = response.body();
        if (body == null) {
            throw new DemoApiException("response is null");
        }

        // String.valueOf accepts a string or numeric code and turns null into "null", so a missing
        // code fails the check instead of throwing.
        if (!String.valueOf(body.code).equals("200")) {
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
