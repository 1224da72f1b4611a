/*
 * Describes one request made through this SDK. Each static factory fills an HKEApiRequestBuilder
 * with a transaction id and only the inputs that operation needs, then passes it to the
 * constructor, which copies every builder field into a public final field. The txId decides which
 * optional fields matter, so callers should pick a factory rather than build by hand. Some ids are
 * shared: both apply-for-sign paths use 6004 and both decrypt paths use 6011. The variants differ
 * only in whether a Signature or the encrypted password and client random are present.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.Token;

import java.security.Signature;

public class HKEApiRequest {

	/**
	 * Stored by reference, so the getter hands back the same array the caller passed in, and later
	 * changes to it show through.
	 */
	public final byte[] envelopeData;
	public final String businessText;
	/**
	 * Set only by the biometry factories (6009, 6011 and the 6004 biometry variant); the
	 * password-based factories leave it to the builder's default.
	 */
	public final Signature signature;
	/**
	 * The two New fields are filled only by newChangePasswordRequest, which sends the old and new
	 * pairs together.
	 */
	public final String encryptedClientRandomNew;
	public final String encryptedPasswordNew;
	public final String encryptedClientRandom;
	public final String encryptedPassword;
	/**
	 * Every factory except newAuthenticateRequest supplies a token.
	 */
	public final Token token;
	/**
	 * Set only by newAuthenticateRequest, which is the one factory that takes no Token.
	 */
	public final String userIdentity;
	public final int txId;

    /**
     * Pairs the token with a Signature under id 6009; newDeactivateBiometryRequest (6010) needs
     * only the token.
     */
    public static HKEApiRequest newActivateBiometryRequest(Token token, Signature signature) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6009;
        builder.token = token;
        builder.signature = signature;
        return new HKEApiRequest(builder);
    }

    /**
     * Delegates with a null businessText, so the result matches calling the three-argument
     * overload with null.
     */
    public static HKEApiRequest newApplyForBiometrySignRequest(Token token, Signature signature) {
        return newApplyForBiometrySignRequest(token, signature, null);
    }

    public static HKEApiRequest newApplyForCertificateRequest(Token token) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6002;
        builder.token = token;
        return new HKEApiRequest(builder);
    }

    /**
     * Delegates with a null businessText; the request still uses id 6004, like the biometry
     * variant.
     */
    public static HKEApiRequest newApplyForSignRequest(Token token, String encryptedPassword, String encryptedClientRandom) {
        return newApplyForSignRequest(token, encryptedPassword, encryptedClientRandom, null);
    }

    public static HKEApiRequest newAuthenticateRequest(String userIdentity) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6001;
        builder.userIdentity = userIdentity;
        return new HKEApiRequest(builder);
    }

    /**
     * Shares id 6011 with newDecryptRequest; here a Signature stands in for the encrypted password
     * and client random.
     */
    public static HKEApiRequest newBiometryDecryptRequest(Token token, byte[] envelopeData, Signature signature) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6011;
        builder.token = token;
        builder.envelopeData = envelopeData;
        builder.signature = signature;
        return new HKEApiRequest(builder);
    }

    /**
     * Each password travels with its own encrypted client random, old pair and new pair, under id
     * 6007.
     */
    public static HKEApiRequest newChangePasswordRequest(Token token, String encryptedPassword, String encryptedClientRandom, String encryptedPasswordNew, String encryptedClientRandomNew) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6007;
        builder.token = token;
        builder.encryptedPassword = encryptedPassword;
        builder.encryptedClientRandom = encryptedClientRandom;
        builder.encryptedPasswordNew = encryptedPasswordNew;
        builder.encryptedClientRandomNew = encryptedClientRandomNew;
        return new HKEApiRequest(builder);
    }

    public static HKEApiRequest newDeactivateBiometryRequest(Token token) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6010;
        builder.token = token;
        return new HKEApiRequest(builder);
    }

    /**
     * Same id as newBiometryDecryptRequest, but it authorizes with the encrypted password and
     * client random and leaves signature unset.
     */
    public static HKEApiRequest newDecryptRequest(Token token, byte[] envelopeData, String encryptedPassword, String encryptedClientRandom) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6011;
        builder.token = token;
        builder.envelopeData = envelopeData;
        builder.encryptedPassword = encryptedPassword;
        builder.encryptedClientRandom = encryptedClientRandom;
        return new HKEApiRequest(builder);
    }

    public static HKEApiRequest newDownloadCertificateRequest(Token token) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6003;
        builder.token = token;
        return new HKEApiRequest(builder);
    }

    public static HKEApiRequest newRevokeRequest(Token token) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6012;
        builder.token = token;
        return new HKEApiRequest(builder);
    }

    /**
     * newSetPasswordRequest (6006) and newVerifyPasswordRequest (6008) take the same arguments and
     * differ only in txId.
     */
    public static HKEApiRequest newSetPasswordRequest(Token token, String encryptedPassword, String encryptedClientRandom) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6006;
        builder.token = token;
        builder.encryptedPassword = encryptedPassword;
        builder.encryptedClientRandom = encryptedClientRandom;
        return new HKEApiRequest(builder);
    }

    public static HKEApiRequest newSignRequest(Token token) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6005;
        builder.token = token;
        return new HKEApiRequest(builder);
    }

    public static HKEApiRequest newVerifyPasswordRequest(Token token, String encryptedPassword, String encryptedClientRandom) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6008;
        builder.token = token;
        builder.encryptedPassword = encryptedPassword;
        builder.encryptedClientRandom = encryptedClientRandom;
        return new HKEApiRequest(builder);
    }

    /**
     * businessText is stored as given and may be null, as the two-argument overload passes.
     */
    public static HKEApiRequest newApplyForBiometrySignRequest(Token token, Signature signature, String businessText) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6004;
        builder.token = token;
        builder.signature = signature;
        builder.businessText = businessText;
        return new HKEApiRequest(builder);
    }

    public static HKEApiRequest newApplyForSignRequest(Token token, String encryptedPassword, String encryptedClientRandom, String businessText) {
        HKEApiRequestBuilder builder = new HKEApiRequestBuilder();
        builder.txId = 6004;
        builder.token = token;
        builder.encryptedPassword = encryptedPassword;
        builder.encryptedClientRandom = encryptedClientRandom;
        builder.businessText = businessText;
        return new HKEApiRequest(builder);
    }

	/**
	 * Copies each builder field once without checking it, so the request does not follow later
	 * changes to the builder's fields. Arrays and objects are still shared, not copied.
	 */
	public HKEApiRequest(HKEApiRequestBuilder paramsBuilder) {
		this.txId = paramsBuilder.txId;
		this.userIdentity = paramsBuilder.userIdentity;
		this.token = paramsBuilder.token;
		this.encryptedPassword = paramsBuilder.encryptedPassword;
		this.encryptedClientRandom = paramsBuilder.encryptedClientRandom;
		this.encryptedPasswordNew = paramsBuilder.encryptedPasswordNew;
		this.encryptedClientRandomNew = paramsBuilder.encryptedClientRandomNew;
		this.signature = paramsBuilder.signature;
        this.businessText = paramsBuilder.businessText;
		this.envelopeData = paramsBuilder.envelopeData;
	}
	
	public String getBusinessText() {
		return businessText;
	}
	
	public String getEncryptedClientRandom() {
		return encryptedClientRandom;
	}
	
	public String getEncryptedClientRandomNew() {
		return encryptedClientRandomNew;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}	
	
	public String getEncryptedPasswordNew() {
		return encryptedPasswordNew;
	}	
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getEnvelopeData() {
		return envelopeData;
	}
	
	public Signature getSignature() {
		return signature;
	}
	
	public Token getToken() {
		return token;
	}
	
	public int getTxId() {
		return txId;
	}
	
	public String getUserIdentity() {
		return userIdentity;
	}
}
