/*
 * Carries the outcome of the transaction named by txId: authentication info, a certificate list
 * and the raw bytes. The list and the byte array are kept and returned as stored. Picking a single
 * certificate from the list is left to Constants.getCertificateCompat.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.util.Constants;

import java.util.List;

public class HKEApiResult {

    public final AuthenticateInfo authenticateInfo;
    public final List<CFCACertificate> cfcaCertificates;
    public final byte[] rawData;
    public final int txId;

    public HKEApiResult(int txId, AuthenticateInfo authenticateInfo, List<CFCACertificate> cfcaCertificates,
                        byte[] rawData) {
        this.txId = txId;
        this.authenticateInfo = authenticateInfo;
        this.cfcaCertificates = cfcaCertificates;
        this.rawData = rawData;
    }

    public AuthenticateInfo getAuthenticateInfo() {
        return authenticateInfo;
    }

    /**
     * Whatever Constants.getCertificateCompat returns for an empty or null list is passed through
     * unchanged.
     */
    public CFCACertificate getCfcaCertificate() {
        return Constants.getCertificateCompat(cfcaCertificates);
    }

    public List<CFCACertificate> getCfcaCertificates() {
        return cfcaCertificates;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public int getTxId() {
        return txId;
    }
}
