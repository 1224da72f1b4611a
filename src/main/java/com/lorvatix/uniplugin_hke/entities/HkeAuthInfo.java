/*
 * Copies an SDK authentication result into final fields and serves them through plain getters. The
 * constructor picks one of two ways of reading it from DemoUtil.testForOldVersion(): in one mode
 * only the single certificate is read and the shield and server-biometry fields take fixed
 * defaults, in the other every value comes from the richer getters. Callers therefore see the same
 * shape either way and must treat zero, false and null as possibly meaning "not read".
 */
package com.lorvatix.uniplugin_hke.entities;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.Token;

import com.lorvatix.uniplugin_hke.util.DemoUtil;

import java.util.Collections;
import java.util.List;

public class HkeAuthInfo {

    private final int pinState;

    private final String pinServerRandom;

    private final Token token;

    private final int noCertificateReasonCode;

    private final List<CFCACertificate> certificates;

    private final int serverBiometryState;

    private final String serverBiometryPublicKey;

    private final boolean canRenewCert;

    private final boolean isShieldCertFirst;

    private final boolean isShieldCertSupported;

    private final int shieldPinRetryTimes;

    private final boolean isShieldBiometricAdded;

    private final int shieldCertSecLevel;

    public HkeAuthInfo(AuthenticateInfo authenticateInfo) {
        this.pinState = authenticateInfo.getPinState();
        this.pinServerRandom = authenticateInfo.getPinServerRandom();
        this.token = authenticateInfo.getToken();
        this.noCertificateReasonCode = authenticateInfo.getNoCertificateReasonCode();
        // The choice is made once per object, so an object keeps the mode that was in effect when
        // it was built.
        if (DemoUtil.testForOldVersion()) {
            CFCACertificate certificate = authenticateInfo.getCertificate();
            // A null certificate becomes an empty list, so this branch never stores a null list;
            // both list kinds are immutable.
            this.certificates = certificate == null ? Collections.emptyList() : Collections.singletonList(certificate);
            // Fixed defaults for everything that the single-certificate branch does not read.
            this.serverBiometryState = 0;
            this.serverBiometryPublicKey = null;
            this.canRenewCert = false;
            this.isShieldCertFirst = false;
            this.isShieldCertSupported = false;
            this.shieldPinRetryTimes = 0;
            this.isShieldBiometricAdded = false;
            this.shieldCertSecLevel = 0;
        } else {
            // Stored as the SDK returns it, without a copy or a null check.
            this.certificates = authenticateInfo.getCertificates();
            this.serverBiometryState = authenticateInfo.getServerBiometryState();
            this.serverBiometryPublicKey = authenticateInfo.getServerBiometryPublicKey();
            this.canRenewCert = authenticateInfo.isCanRenewCert();
            this.isShieldCertFirst = authenticateInfo.isShieldCertFirst();
            this.isShieldCertSupported = authenticateInfo.isShieldCertSupported();
            this.shieldPinRetryTimes = authenticateInfo.getShieldPinRetryTimes();
            this.isShieldBiometricAdded = authenticateInfo.isShieldBiometricAdded();
            this.shieldCertSecLevel = authenticateInfo.getShieldCertSecLevel();
        }
    }

    public int getPinState() {
        return pinState;
    }

    public String getPinServerRandom() {
        return pinServerRandom;
    }

    /**
     * Returns the stored list itself; in the single-certificate mode that list is immutable, so
     * callers must not add to it.
     */
    public List<CFCACertificate> getCertificates() {
        return certificates;
    }

    public Token getToken() {
        return token;
    }

    public int getNoCertificateReasonCode() {
        return noCertificateReasonCode;
    }

    public int getServerBiometryState() {
        return serverBiometryState;
    }

    public String getServerBiometryPublicKey() {
        return serverBiometryPublicKey;
    }

    public boolean isCanRenewCert() {
        return canRenewCert;
    }

    public boolean isShieldCertFirst() {
        return isShieldCertFirst;
    }

    public boolean isShieldCertSupported() {
        return isShieldCertSupported;
    }

    public int getShieldPinRetryTimes() {
        return shieldPinRetryTimes;
    }

    public boolean isShieldBiometricAdded() {
        return isShieldBiometricAdded;
    }

    public int getShieldCertSecLevel() {
        return shieldCertSecLevel;
    }
}
