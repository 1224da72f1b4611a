package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.Token;

import java.security.Signature;

/**
 * Mutable fields that the HKEApiRequest factories fill before building the request.
 */
public class HKEApiRequestBuilder {

    public int txId;
    public String userIdentity;
    public Token token;
    public String encryptedPassword;
    public String encryptedClientRandom;
    public String encryptedPasswordNew;
    public String encryptedClientRandomNew;
    public Signature signature;
    public String businessText;
    public byte[] envelopeData;
}
