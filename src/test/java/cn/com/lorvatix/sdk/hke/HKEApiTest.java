/*
 * Round-trips each HKE transaction through the singleton HKEApi under Robolectric. Output of
 * generateRequest is Base64-decoded into JSON so its txId and fields can be checked. Hand-written
 * JSON replies are Base64-encoded and passed to parseResponse to check the parsed results.
 * Transactions 6001 to 6007 cover authentication, certificate application and download, signing,
 * and setting and changing the PIN; further tests check which missing fields and broken replies
 * are refused, with which codes and messages. setLanguage changes static state, so every test is
 * followed by a reset to Chinese.
 */
package cn.com.lorvatix.sdk.hke;

import android.os.Parcel;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.Token;
import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;
import cn.com.lorvatix.sdk.hke.util.exception.HKERetryException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HKEApiTest {

    /**
     * Compared by equality with tokens parsed from replies, so its key and value must match the
     * "k1"/"v1" in the JSON below.
     */
    private static final Token TOKEN = new Token("k1", "v1");
    private final HKEApi api = HKEApi.getInstance();

    /**
     * Without this reset, a test that switches to English would change the messages later tests
     * see.
     */
    @After
    public void resetLanguage() {
        HKEApi.setLanguage(Constants.LANGUAGE_ZH_CN);
    }

    /**
     * Also checks that the request is a single Base64 line with no line breaks before decoding it
     * as UTF-8 JSON.
     */
    private JSONObject request(HKEApiRequest request) throws HKEException {
        String sdkReqInfo = api.generateRequest(request);
        assertFalse(sdkReqInfo.contains("\n"));
        return JSON.parseObject(new String(Base64.decode(sdkReqInfo, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    /**
     * The counterpart of request: encodes the JSON as NO_WRAP Base64 and wraps it with the user id
     * and token in a response for parseResponse.
     */
    private HKEApiResult reply(String userId, Token token, String json) throws HKEException {
        String sdkResInfo = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return api.parseResponse(HKEApiResponse.newResponse(userId, token, sdkResInfo));
    }

    /**
     * Builds a DER certificate on a fresh SM2 key and signs it with that key using SM3withSM2. It
     * has issuer Test CA, subject CN=user-1 and serial 0x1234abcd, is valid for 86,400,000 ms (one
     * day) and has key usage digital signature and non-repudiation.
     */
    private static byte[] sm2Certificate() throws Exception {
        BouncyCastleProvider bc = new BouncyCastleProvider();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", bc);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair keys = generator.generateKeyPair();
        X500Name issuer = new X500Name("CN=Test CA,O=Lorvatix,C=CN");
        X500Name subject = new X500Name("CN=user-1,O=Lorvatix,C=CN");
        Date now = new Date();
        return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(0x1234abcdL), now,
                new Date(now.getTime() + 86_400_000L), subject, keys.getPublic())
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(bc).build(keys.getPrivate()))
                .getEncoded();
    }

    @Test
    public void authenticate() throws Exception {
        // An authentication request carries only the user identity; no token exists yet.
        JSONObject sent = request(HKEApiRequest.newAuthenticateRequest("user-1"));
        assertEquals(6001, sent.getIntValue("txId"));
        assertEquals("user-1", sent.getString("userIdentity"));
        assertFalse(sent.containsKey("token"));

        // In this reply, pinState 1 maps to not set and noCertificateReasonCode 1 to not
        // downloaded.
        AuthenticateInfo info = reply("user-1", null, "{\"txId\":6001,\"errorCode\":0,\"errorMessage\":\"\","
                + "\"pinState\":1,\"pinServerRandom\":\"sr01\",\"token\":{\"key\":\"k1\",\"value\":\"v1\"},"
                + "\"certificates\":[],\"noCertificateReasonCode\":1}").getAuthenticateInfo();
        assertEquals(AuthenticateInfo.HKE_PIN_STATE_NOT_SET, info.getPinState());
        assertEquals("sr01", info.getPinServerRandom());
        assertEquals(TOKEN, info.getToken());
        assertTrue(info.getCertificates().isEmpty());
        assertEquals(AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD, info.getNoCertificateReasonCode());

        // Handed to another component as a Parcelable, the shield fields travel too.
        info.setShieldCertSupported(true);
        info.setShieldBiometricAdded(true);
        info.setShieldPinRetryTimes(3);
        info.setShieldCertSecLevel(2);
        // The parcel is rewound to position 0 after writing, otherwise createFromParcel would read
        // from its end.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AuthenticateInfo copy = AuthenticateInfo.CREATOR.createFromParcel(parcel);
        assertEquals(TOKEN, copy.getToken());
        // isShieldCertFirst was never set, so it must read back false.
        assertTrue(copy.isShieldCertSupported() && copy.isShieldBiometricAdded() && !copy.isShieldCertFirst());
        assertEquals(3, copy.getShieldPinRetryTimes());
        assertEquals(2, copy.getShieldCertSecLevel());
    }

    @Test
    public void applyForAndDownloadCertificate() throws Exception {
        JSONObject apply = request(HKEApiRequest.newApplyForCertificateRequest(TOKEN));
        assertEquals(6002, apply.getIntValue("txId"));
        assertEquals("v1", apply.getJSONObject("token").getString("value"));
        // A bare success reply parses and reports its txId.
        assertEquals(6002, reply("user-1", TOKEN, "{\"txId\":6002,\"errorCode\":0}").getTxId());

        assertEquals(6003, request(HKEApiRequest.newDownloadCertificateRequest(TOKEN)).getIntValue("txId"));
        byte[] der = sm2Certificate();
        // certificates holds Base64 DER strings; the one built above must parse as an SM2 signing
        // certificate whose CN, serial (hex 1234abcd), issuer and bytes all match.
        HKEApiResult result = reply("user-1", TOKEN, "{\"txId\":6003,\"errorCode\":0,\"certificates\":[\""
                + Base64.encodeToString(der, Base64.NO_WRAP) + "\"]}");
        CFCACertificate certificate = result.getCfcaCertificate();
        assertEquals(1, result.getCfcaCertificates().size());
        assertEquals(Constants.CERT.SM2, certificate.getCert());
        assertEquals(Constants.KEY_USAGE.USAGE_SIGN, certificate.getKeyUsage());
        assertEquals("user-1", certificate.getSubjectCN());
        assertEquals("1234abcd", certificate.getSerialNumber().toLowerCase());
        assertTrue(certificate.getIssuerDN().contains("CN=Test CA"));
        assertArrayEquals(der, certificate.getContent());
        assertTrue(certificate.getNotAfter().after(certificate.getNotBefore()));
    }

    @Test
    public void applyForSignThenSign() throws Exception {
        // The encrypted password, the client random and the business text are sent exactly as
        // given.
        JSONObject apply = request(HKEApiRequest.newApplyForSignRequest(TOKEN, "{\"pwd\":\"c1\"}", "r1", "转账 100 元"));
        assertEquals(6004, apply.getIntValue("txId"));
        assertEquals("{\"pwd\":\"c1\"}", apply.getString("encryptedPassword"));
        assertEquals("r1", apply.getString("encryptedClientRandom"));
        assertEquals("转账 100 元", apply.getString("businessText"));
        // Applying for a signature returns no raw data; the signature comes from the sign step
        // that follows.
        assertNull(reply("user-1", TOKEN, "{\"txId\":6004,\"errorCode\":0}").getRawData());

        assertEquals(6005, request(HKEApiRequest.newSignRequest(TOKEN)).getIntValue("txId"));
        // Bytes such as 0xff and 0x00 must come back from rawData unchanged through Base64.
        byte[] signature = {0x30, 0x45, 0x02, (byte) 0xff, 0x00};
        HKEApiResult result = reply("user-1", TOKEN, "{\"txId\":6005,\"errorCode\":0,\"rawData\":\""
                + Base64.encodeToString(signature, Base64.NO_WRAP) + "\"}");
        assertEquals(6005, result.getTxId());
        assertArrayEquals(signature, result.getRawData());
    }

    @Test
    public void setAndChangePassword() throws Exception {
        JSONObject set = request(HKEApiRequest.newSetPasswordRequest(TOKEN, "p1", "r1"));
        assertEquals(6006, set.getIntValue("txId"));
        assertEquals("p1", set.getString("encryptedPassword"));
        // Setting a PIN sends no new-password field; only a change does.
        assertFalse(set.containsKey("encryptedPasswordNew"));
        assertEquals(6006, reply("user-1", TOKEN, "{\"txId\":6006,\"errorCode\":0}").getTxId());

        JSONObject change = request(HKEApiRequest.newChangePasswordRequest(TOKEN, "p1", "r1", "p2", "r2"));
        assertEquals(6007, change.getIntValue("txId"));
        // Each of the four encrypted values goes in its own field, in this order.
        assertEquals(Arrays.asList("p1", "r1", "p2", "r2"), Arrays.asList(change.getString("encryptedPassword"),
                change.getString("encryptedClientRandom"), change.getString("encryptedPasswordNew"),
                change.getString("encryptedClientRandomNew")));
        assertEquals(6007, reply("user-1", TOKEN, "{\"txId\":6007,\"errorCode\":0}").getTxId());
    }

    /**
     * Passes only if generateRequest throws an HKEException whose code matches and whose message
     * is the text Constants gives for that code in the current language.
     */
    private void assertRefused(int code, HKEApiRequest request) {
        try {
            api.generateRequest(request);
            fail("accepted 0x" + Integer.toHexString(code));
        } catch (HKEException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(Constants.getErrorMessage(code), e.getMessage());
        }
    }

    @Test
    public void generateRequestRefusesMissingFields() {
        // Each case leaves one required input null or empty: the request, the user identity, the
        // token, the password, the random, and the new password and new random.
        assertRefused(Constants.HKE_ERROR_PARAMETER_REQUEST, null);
        assertRefused(Constants.HKE_ERROR_PARAMETER_USER_IDENTITY, HKEApiRequest.newAuthenticateRequest(""));
        assertRefused(Constants.HKE_ERROR_PARAMETER_TOKEN, HKEApiRequest.newDownloadCertificateRequest(null));
        assertRefused(Constants.HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD,
                HKEApiRequest.newApplyForSignRequest(TOKEN, null, "r1", "text"));
        assertRefused(Constants.HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM,
                HKEApiRequest.newSetPasswordRequest(TOKEN, "p1", ""));
        assertRefused(Constants.HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD_NEW,
                HKEApiRequest.newChangePasswordRequest(TOKEN, "p1", "r1", null, "r2"));
        // Switched to English for the last case; resetLanguage restores Chinese afterwards.
        HKEApi.setLanguage(Constants.LANGUAGE_EN_US);
        assertRefused(Constants.HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM_NEW,
                HKEApiRequest.newChangePasswordRequest(TOKEN, "p1", "r1", "p2", null));
        // Messages take the form code in hex, colon, text, which is the shape
        // BaseActivity.getErrorTips strips.
        assertEquals("0x10113007:New client random is empty",
                Constants.getErrorMessage(Constants.HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM_NEW));
    }

    /**
     * Returns the exception instead of failing, so callers can check its code and message.
     */
    private HKEException parseError(HKEApiResponse response) {
        try {
            api.parseResponse(response);
            throw new AssertionError("parsed");
        } catch (HKEException e) {
            return e;
        }
    }

    /**
     * Builds an error reply for txId 6004 with the given code and message, encoded as the server
     * sends it.
     */
    private HKEException errorReply(int code, String message) {
        String json = "{\"txId\":6004,\"errorCode\":" + code + ",\"errorMessage\":\"" + message + "\"}";
        return parseError(HKEApiResponse.newResponse("user-1", TOKEN,
                Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
    }

    @Test
    public void parseResponseRefusesMissingOrBrokenReplies() {
        // A null response, an empty message and a malformed message are each refused, the last two
        // with the response-message code.
        assertEquals(Constants.HKE_ERROR_PARAMETER_RESPONSE, parseError(null).getErrorCode());
        assertEquals(Constants.HKE_ERROR_PARAMETER_RESPONSE_MESSAGE,
                parseError(HKEApiResponse.newResponse("user-1", TOKEN, "")).getErrorCode());
        assertEquals(Constants.HKE_ERROR_PARAMETER_RESPONSE_MESSAGE,
                parseError(HKEApiResponse.newResponse("user-1", TOKEN, "bm90IGpzb24=")).getErrorCode());
    }

    @Test
    public void errorReplyBecomesException() {
        // The server text gets the hex code as a prefix, giving 0x10112001:密码错误, and this code
        // does not give a retry exception.
        HKEException wrongPin = errorReply(0x10112001, "密码错误");
        assertEquals(0x10112001, wrongPin.getErrorCode());
        assertEquals("0x10112001:密码错误", wrongPin.getMessage());
        assertFalse(wrongPin instanceof HKERetryException);

        // For an expired token, the server's text is replaced by the API's own message for that
        // code.
        assertEquals(Constants.getErrorMessage(Constants.HKE_ERROR_PARAMETER_TOKEN_EXPIRED),
                errorReply(Constants.HKE_ERROR_PARAMETER_TOKEN_EXPIRED, "token").getMessage());
        // The code 0x10110008 comes back as HKERetryException.
        assertTrue(errorReply(0x10110008, "retry") instanceof HKERetryException);
    }
}
