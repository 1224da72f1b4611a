/*
 * Declares the operations the plugin asks of the signing SDK, each returning a reactive stream so
 * callers subscribe rather than block. The five server-facing calls take the authorization header,
 * target URL(s), merchant and user identifiers and, after authentication, the SDK Token; each
 * emits the server's HkeResponse. The remaining methods cover local certificate work under a title
 * and Token: envelope encryption and decryption, biometry and revocation, plus a separate shield
 * group. Password-based operations take the Password entity, and biometric ones take a
 * java.security.Signature.
 */
package com.lorvatix.uniplugin_hke.repositories;

import cn.com.lorvatix.sdk.hke.data.Token;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;

import com.lorvatix.uniplugin_hke.Unit;
import com.lorvatix.uniplugin_hke.entities.Password;
import com.lorvatix.uniplugin_hke.entities.ShieldInfo;

import io.reactivex.Flowable;

import java.security.Signature;

public interface HkeRepository {

    /**
     * Takes no Token, unlike the other server calls, which need a Token as input.
     */
    Flowable<HkeResponse> authenticate(String authorization, String url, String mxId, String userId,
                                       String deviceId);
    Flowable<HkeResponse> downloadCertificate(String authorization, String applyUrl, String downloadUrl, String mxId, String userId, String deviceId, Token token);
    /**
     * Sends the signing request to applyUrl and the completion to completeUrl; tradeContent is the
     * content to be signed, and qrId ties the request to a scanned code.
     */
    Flowable<HkeResponse> signByPassword(String authorization, String applyUrl, String completeUrl, String mxId, String deviceId, String qrId, String tradeContent, String userId, Token token, Password password);
    /**
     * Both the current and the replacement Password are passed, so the old one can be checked in
     * the same call.
     */
    Flowable<HkeResponse> changePassword(String authorization, String url, String mxId, String userId, Token token, Password oldPassword, Password newPassword);
    Flowable<HkeResponse> setPassword(String authorization, String url, String mxId, String userId, Token token, Password password);
    /* Shield Functions */
    boolean isShieldAvailable();
    Flowable<Unit> registerShield();
    Flowable<Unit> unregisterShield();
    Flowable<Unit> updateShield();
    Flowable<ShieldInfo> getShieldInfo();
    Flowable<Boolean> isShieldRegistered();
    Flowable<Boolean> isShieldNeedUpdate();
    Flowable<Unit> changeShieldPassword(String title, Token token);
    Flowable<Unit> activateShieldBiometry(String title, Token token, Signature signature);
    Flowable<Unit> deactivateShieldBiometry(String title, Token token);
    Flowable<Unit> deleteShieldCertificate(String title, Token token);
    /* APP Functions */
    Signature generateBiometrySignatureObject(String alias, boolean invalidAfterChanged) throws HKEException;
    Flowable<byte[]> envelopeEncrypt(String title, Token token, byte[] certificate);
    Flowable<byte[]> envelopeDecryptNoPassword(String title, Token token, byte[] encData);
    Flowable<byte[]> envelopeDecryptByPassword(String title, Token token, byte[] encData, Password password);
    Flowable<byte[]> envelopeDecryptByBiometry(String title, Token token, byte[] encData, Signature signature);
    Flowable<Unit> activateBiometry(String title, Token token, Signature signature);
    Flowable<Unit> deactivateBiometry(String title, Token token);
    Flowable<Unit> revokeCertificate(String title, Token token);
}
