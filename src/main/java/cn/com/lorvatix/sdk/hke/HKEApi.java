/*
 * Turns an HKEApiRequest into the Base64 JSON text sent to the server, and a server reply into an
 * HKEApiResult. generateRequest first checks the fields each txId needs, throwing an HKEException
 * for the first one missing, and only then writes the fields the request has set. parseResponse
 * decodes the reply, turns a nonzero errorCode into an exception, and builds the certificate list
 * and, for 6001 only, an AuthenticateInfo. The single instance holds no fields, so calls share no
 * state and may come in any order.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.data.Token;
import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * HKE client SDK entry point. Both sdkReqInfo and sdkResInfo are standard Base64 (no line breaks) of
 * the UTF-8 text of one JSON object.
 * Request: {"txId":N} plus each field the request has set: userIdentity, token {"key","value"},
 * encryptedPassword, encryptedClientRandom, encryptedPasswordNew, encryptedClientRandomNew,
 * businessText, envelopeData (Base64).
 * Reply: {"txId":N,"errorCode":0,"errorMessage":""}, a nonzero errorCode being an HKE error; 6001
 * adds pinState, pinServerRandom, token, certificates (Base64 DER array) and
 * noCertificateReasonCode, a download (6003) certificates, a completed signature (6005) rawData
 * (Base64).
 */
public final class HKEApi {

    private static final String VERSION = "8.1.0.0";

    /**
     * Only this txId is checked for userIdentity instead of a token, and only its reply is read
     * into an AuthenticateInfo.
     */
    private static final int TX_AUTHENTICATE = 6001;
    private static final int TX_CHANGE_PASSWORD = 6007;

    /**
     * Created eagerly when the class loads; since it holds no fields, every caller shares it
     * without sharing state.
     */
    private static final HKEApi INSTANCE = new HKEApi();

    private HKEApi() {
    }

    public static HKEApi getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setLanguage(int language) {
        Constants.setLanguage(language);
    }

    /**
     * The checks run in a fixed order and the first failure wins. For example, a 6007 request with
     * a token and an empty encryptedPassword fails on the password before the new pair is looked
     * at.
     */
    public String generateRequest(HKEApiRequest request) throws HKEException {
        if (request == null) {
            throw error(Constants.HKE_ERROR_PARAMETER_REQUEST);
        }
        // For 6001 a token may be null. For every other txId only the token object itself must be
        // present; its key and value are not checked.
        if (request.txId == TX_AUTHENTICATE) {
            require(request.userIdentity, Constants.HKE_ERROR_PARAMETER_USER_IDENTITY);
        } else if (request.token == null) {
            throw error(Constants.HKE_ERROR_PARAMETER_TOKEN);
        }
        // 6004 and 6011 carry either a biometry Signature or the password pair.
        if (carriesPassword(request.txId) && request.signature == null) {
            require(request.encryptedPassword, Constants.HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD);
            require(request.encryptedClientRandom, Constants.HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM);
        }
        // 6007 also needs the new password pair, even when a signature has skipped the old pair's
        // check.
        if (request.txId == TX_CHANGE_PASSWORD) {
            require(request.encryptedPasswordNew, Constants.HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD_NEW);
            require(request.encryptedClientRandomNew, Constants.HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM_NEW);
        }

        // fastjson leaves out null values, so only the fields the request has set are written.
        JSONObject json = new JSONObject();
        // Written for every request, even when txId is 0.
        json.put("txId", request.txId);
        json.put("userIdentity", request.userIdentity);
        if (request.token != null) {
            JSONObject token = new JSONObject();
            token.put("key", request.token.key);
            token.put("value", request.token.value);
            json.put("token", token);
        }
        json.put("encryptedPassword", request.encryptedPassword);
        json.put("encryptedClientRandom", request.encryptedClientRandom);
        json.put("encryptedPasswordNew", request.encryptedPasswordNew);
        json.put("encryptedClientRandomNew", request.encryptedClientRandomNew);
        json.put("businessText", request.businessText);
        // NO_WRAP keeps the Base64 on one line, so it fits in a single JSON string.
        if (request.envelopeData != null) {
            json.put("envelopeData", Base64.encodeToString(request.envelopeData, Base64.NO_WRAP));
        }
        return Base64.encodeToString(json.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public HKEApiResult parseResponse(HKEApiResponse response) throws HKEException {
        if (response == null) {
            throw error(Constants.HKE_ERROR_PARAMETER_RESPONSE);
        }
        // Null and "" both fail here, before any decoding starts.
        if (TextUtils.isEmpty(response.response)) {
            throw error(Constants.HKE_ERROR_PARAMETER_RESPONSE_MESSAGE);
        }
        JSONObject json;
        try {
            // Bad Base64 already fails inside decode. Text that is not one JSON object makes
            // fastjson throw a JSONException, which is wrapped with the same code as an empty
            // reply.
            json = JSON.parseObject(new String(decode(response.response), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new HKEException(Constants.HKE_ERROR_PARAMETER_RESPONSE_MESSAGE, e);
        }
        // fastjson yields null rather than an object for text such as "null", so that case fails
        // with the same code.
        if (json == null) {
            throw error(Constants.HKE_ERROR_PARAMETER_RESPONSE_MESSAGE);
        }
        // getIntValue reads a missing errorCode as 0.
        int errorCode = json.getIntValue("errorCode");
        if (errorCode != Constants.HKE_OK) {
            // A failure reply becomes an exception built from the reply's own code and message, so
            // no result is returned.
            throw JniResult.toException(errorCode, json.getString("errorMessage"));
        }

        int txId = json.getIntValue("txId");
        // When the reply has no certificates the list stays empty rather than null. Entries are
        // decoded in order, and one bad entry fails the whole parse.
        List<CFCACertificate> certificates = new ArrayList<>();
        JSONArray ders = json.getJSONArray("certificates");
        if (ders != null) {
            for (int i = 0; i < ders.size(); i++) {
                certificates.add(CFCACertificate.fromX509Der(decode(ders.getString(i))));
            }
        }
        AuthenticateInfo authenticateInfo = null;
        // For every txId other than 6001, authenticateInfo stays null. For 6001 the same
        // certificates list object goes into both the info and the result.
        if (txId == TX_AUTHENTICATE) {
            authenticateInfo = new AuthenticateInfo();
            authenticateInfo.setPinState(json.getIntValue("pinState"));
            authenticateInfo.setPinServerRandom(json.getString("pinServerRandom"));
            JSONObject token = json.getJSONObject("token");
            if (token != null) {
                authenticateInfo.setToken(new Token(token.getString("key"), token.getString("value")));
            }
            authenticateInfo.setCertificates(certificates);
            // Missing numeric fields, like pinState above, read as 0.
            authenticateInfo.setNoCertificateReasonCode(json.getIntValue("noCertificateReasonCode"));
        }
        // rawData is Base64-decoded only when present. Otherwise the result carries null.
        String rawData = json.getString("rawData");
        return new HKEApiResult(txId, authenticateInfo, certificates,
                rawData == null ? null : decode(rawData));
    }

    /**
     * These five txIds need the old password pair unless a signature is given.
     */
    private static boolean carriesPassword(int txId) {
        return txId == 6004 || txId == 6006 || txId == TX_CHANGE_PASSWORD || txId == 6008 || txId == 6011;
    }

    /**
     * DEFAULT decoding also accepts line breaks. Every decode failure here is reported with the
     * response-message code.
     */
    private static byte[] decode(String base64) throws HKEException {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new HKEException(Constants.HKE_ERROR_PARAMETER_RESPONSE_MESSAGE, e);
        }
    }

    /**
     * Null and empty strings both fail with the given code.
     */
    private static void require(String value, int errorCode) throws HKEException {
        if (TextUtils.isEmpty(value)) {
            throw error(errorCode);
        }
    }

    /**
     * The message comes from Constants for that code.
     */
    private static HKEException error(int errorCode) {
        return new HKEException(errorCode, Constants.getErrorMessage(errorCode));
    }
}
