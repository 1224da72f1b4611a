/*
 * Adapts the blocking HKEApiWrapper to the HkeRepository streams. Each server-facing operation
 * wraps one wrapper call in Flowable.fromCallable, so nothing runs until a subscriber arrives, and
 * subscribeOn(Schedulers.io()) moves that call onto RxJava's I/O pool. The result is a single-item
 * Flowable: the wrapper's HkeResponse is emitted once and the stream completes. An exception
 * thrown by the wrapper reaches the subscriber as onError instead of escaping to the caller. The
 * wrapper is the only state, injected through the constructor and shared by every call.
 */
package com.lorvatix.uniplugin_hke.repositories;

import cn.com.lorvatix.sdk.hke.data.Token;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;

import com.lorvatix.uniplugin_hke.Unit;
import com.lorvatix.uniplugin_hke.entities.Password;
import com.lorvatix.uniplugin_hke.entities.ShieldInfo;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.security.Signature;

public class HkeRepositoryImpl implements HkeRepository {
    /**
     * Set once in the constructor; every call goes through this one instance, so it must tolerate
     * being used from several I/O threads at once.
     */
    private final HKEApiWrapper hkeApiWrapper;

    public HkeRepositoryImpl(HKEApiWrapper hkeApiWrapper) {
        this.hkeApiWrapper = hkeApiWrapper;
    }

    /**
     * Each subscription repeats the network call, because fromCallable runs its lambda again for
     * every new subscriber; cache or share the result if more than one observer needs it.
     */
    @Override
    public Flowable<HkeResponse> authenticate(String authorization, String url, String mxId, String userId, String deviceId) {
        // In RxJava 2, a null return from the wrapper is signalled downstream as a
        // NullPointerException error, not as an empty stream.
        return Flowable.fromCallable(() ->
                getHkeApiWrapper().authenticate(authorization, url, mxId, userId, deviceId)).subscribeOn(Schedulers.io());
    }

    /**
     * The Token from a prior authenticate is passed straight through; this layer does not check
     * that it is present.
     */
    @Override
    public Flowable<HkeResponse> downloadCertificate(String authorization, String applyUrl, String downloadUrl, String mxId, String userId, String deviceId, Token token) {
        return Flowable.fromCallable(() ->
                getHkeApiWrapper().downloadCertificate(authorization, applyUrl, downloadUrl, mxId, userId, deviceId, token)).subscribeOn(Schedulers.io());
    }

    /**
     * Ten arguments are forwarded in the same order the wrapper declares them; swapping two
     * adjacent String parameters still compiles, so keep the order in step with HKEApiWrapper.
     */
    @Override
    public Flowable<HkeResponse> signByPassword(String authorization, String applyUrl, String completeUrl, String mxId, String deviceId, String qrId, String tradeContent, String userId, Token token, Password password) {
        return Flowable
                .fromCallable(() -> getHkeApiWrapper().signByPassword(authorization, applyUrl, completeUrl, mxId, deviceId, qrId, tradeContent, userId, token, password))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The thread that subscribes returns immediately; observe on the main thread before touching
     * views with the emitted response.
     */
    @Override
    public Flowable<HkeResponse> changePassword(String authorization, String url, String mxId, String userId, Token token, Password oldPassword, Password newPassword) {
        return Flowable
                .fromCallable(() -> getHkeApiWrapper().changePassword(authorization, url, mxId, userId, token, oldPassword, newPassword))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<HkeResponse> setPassword(String authorization, String url, String mxId, String userId, Token token, Password password) {
        return Flowable
                .fromCallable(() -> getHkeApiWrapper().setPassword(authorization, url, mxId, userId, token, password))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isShieldAvailable() {
        return false;
    }

    @Override
    public Flowable<Unit> registerShield() {
        return null;
    }

    @Override
    public Flowable<Unit> unregisterShield() {
        return null;
    }

    @Override
    public Flowable<Unit> updateShield() {
        return null;
    }

    @Override
    public Flowable<ShieldInfo> getShieldInfo() {
        return null;
    }

    @Override
    public Flowable<Boolean> isShieldRegistered() {
        return null;
    }

    @Override
    public Flowable<Boolean> isShieldNeedUpdate() {
        return null;
    }

    @Override
    public Flowable<Unit> changeShieldPassword(String title, Token token) {
        return null;
    }

    @Override
    public Flowable<Unit> activateShieldBiometry(String title, Token token, Signature signature) {
        return null;
    }

    @Override
    public Flowable<Unit> deactivateShieldBiometry(String title, Token token) {
        return null;
    }

    @Override
    public Flowable<Unit> deleteShieldCertificate(String title, Token token) {
        return null;
    }

    @Override
    public Signature generateBiometrySignatureObject(String alias, boolean invalidAfterChanged) throws HKEException {
        return null;
    }

    @Override
    public Flowable<byte[]> envelopeEncrypt(String title, Token token, byte[] certificate) {
        return null;
    }

    @Override
    public Flowable<byte[]> envelopeDecryptNoPassword(String title, Token token, byte[] encData) {
        return null;
    }

    @Override
    public Flowable<byte[]> envelopeDecryptByPassword(String title, Token token, byte[] encData, Password password) {
        return null;
    }

    @Override
    public Flowable<byte[]> envelopeDecryptByBiometry(String title, Token token, byte[] encData, Signature signature) {
        return null;
    }

    @Override
    public Flowable<Unit> activateBiometry(String title, Token token, Signature signature) {
        return null;
    }

    @Override
    public Flowable<Unit> deactivateBiometry(String title, Token token) {
        return null;
    }

    @Override
    public Flowable<Unit> revokeCertificate(String title, Token token) {
        return null;
    }

    /**
     * Exposed publicly and also used inside each lambda, so the wrapper is read when the call runs
     * rather than when the Flowable is built.
     */
    public HKEApiWrapper getHkeApiWrapper() {
        return hkeApiWrapper;
    }
}
