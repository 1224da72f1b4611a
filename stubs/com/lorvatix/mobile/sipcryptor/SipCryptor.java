package com.lorvatix.mobile.sipcryptor;

import com.lorvatix.mobile.log.CodeException;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the secure keyboard's native cryptor (libSipCryptor, not to be had). Each key label gets a random
 * handle, the input is kept as the handles typed, and it leaves only as SM2 cipher (C1C3C2, Base64) of the typed
 * text followed by the server random, under the public key x||y.
 */
public class SipCryptor {
    public static final int ERROR_NO_PUBLIC_KEY = 0x20031002;
    public static final int ERROR_CIPHER_TYPE = 0x20031003;
    public static final int ERROR_ENCRYPT = 0x20031004;
    /** Option under which the SM3 digest (hex) of the input is encrypted in place of the input. */
    public static final int OPTION_HASH = 1;

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2);

    /** 1 gives English messages, anything else Chinese. */
    public int errorLanguage;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> handles = new HashMap<>();
    private final Map<Long, String> labels = new HashMap<>();
    private final List<Long> input = new ArrayList<>();
    private List<String> keywords = Collections.emptyList();
    private ECPublicKeyParameters publicKey;
    private String serverRandom = "";
    private int option;

    /** The message for one of this cryptor's error codes; lang 1 selects English. */
    public static String a(int lang, int code) {
        boolean english = lang == 1;
        switch (code) {
            case ERROR_NO_PUBLIC_KEY:
                return english ? "encryption public key is not set" : "未设置加密公钥";
            case ERROR_CIPHER_TYPE:
                return english ? "cipher type is not supported" : "不支持的加密算法";
            case ERROR_ENCRYPT:
                return english ? "encryption failed" : "加密失败";
            default:
                return (english ? "unknown error " : "未知错误 ") + Integer.toHexString(code);
        }
    }

    /** This cryptor's handle for a key label, made on first use; 0 for no label. */
    public synchronized long verifyEncodedKey(String label) {
        if (label == null) {
            return 0;
        }
        Long handle = handles.get(label);
        while (handle == null) {
            long candidate = random.nextLong();
            if (candidate != 0 && !labels.containsKey(candidate)) {
                handle = candidate;
                handles.put(label, handle);
                labels.put(handle, label);
            }
        }
        return handle;
    }

    /** Appends the key behind a handle; false for a handle this cryptor never gave out. */
    public synchronized boolean a(long handle) {
        if (!labels.containsKey(handle)) {
            return false;
        }
        input.add(handle);
        return true;
    }

    /** Deletes the last key typed; false when the input is empty. */
    public synchronized boolean b() {
        if (input.isEmpty()) {
            return false;
        }
        input.remove(input.size() - 1);
        return true;
    }

    /** Sets the output option, see OPTION_HASH. */
    public synchronized void b(int option) {
        this.option = option;
    }

    /** Takes the public key as x||y; false (key unchanged) unless it is a point on sm2p256v1. */
    public synchronized boolean a(byte[] key) {
        if (key == null || key.length != 64) {
            return false;
        }
        try {
            BigInteger x = new BigInteger(1, Arrays.copyOfRange(key, 0, 32));
            BigInteger y = new BigInteger(1, Arrays.copyOfRange(key, 32, 64));
            publicKey = new ECPublicKeyParameters(SM2.getCurve().validatePoint(x, y), DOMAIN);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public synchronized void setServerRandom(String serverRandom) {
        this.serverRandom = serverRandom == null ? "" : serverRandom;
    }

    public synchronized void setKeywords(List<String> keywords) {
        this.keywords = keywords == null ? Collections.<String>emptyList() : new ArrayList<>(keywords);
    }

    public synchronized void clearInput() {
        input.clear();
    }

    /** Drops the input, public key, server random, keywords and option; the key handles stay valid. */
    public synchronized void resetState() {
        input.clear();
        publicKey = null;
        serverRandom = "";
        keywords = Collections.emptyList();
        option = 0;
    }

    public boolean inputEquals(SipCryptor other) {
        if (other == null) {
            return false;
        }
        byte[] mine = typed();
        byte[] theirs = other.typed();
        boolean equal = MessageDigest.isEqual(mine, theirs);
        Arrays.fill(mine, (byte) 0);
        Arrays.fill(theirs, (byte) 0);
        return equal;
    }

    /**
     * {digits, lowercase, uppercase, other symbols: 1 when present, else 0; length; keywords contained;
     * longest run of one character; longest run of consecutive characters such as "123" or "cba"}.
     */
    public synchronized int[] getCipherAttributes() {
        int[] attrs = new int[8];
        char[] text = typedChars();
        int repeat = 0, sequence = 0, step = 0;
        for (int i = 0; i < text.length; i++) {
            char c = text[i];
            attrs[c >= '0' && c <= '9' ? 0 : c >= 'a' && c <= 'z' ? 1 : c >= 'A' && c <= 'Z' ? 2 : 3] = 1;
            int diff = i == 0 ? 0 : c - text[i - 1];
            repeat = i > 0 && diff == 0 ? repeat + 1 : 1;
            if (i > 0 && (diff == 1 || diff == -1)) {
                sequence = diff == step ? sequence + 1 : 2;
                step = diff;
            } else {
                sequence = 1;
                step = 0;
            }
            attrs[6] = Math.max(attrs[6], repeat);
            attrs[7] = Math.max(attrs[7], sequence);
        }
        attrs[4] = text.length;
        for (String keyword : keywords) {
            if (contains(text, keyword)) {
                attrs[5]++;
            }
        }
        Arrays.fill(text, '\0');
        return attrs;
    }

    /** SM3 digest of the input, lowercase hex. */
    public synchronized String getDigestData() {
        return Hex.toHexString(digest());
    }

    /** SM2 cipher (Base64) of the typed text, or its digest under OPTION_HASH, followed by the server random. */
    public synchronized String getEncryptInput() throws CodeException {
        byte[] text = option == OPTION_HASH ? Hex.encode(digest()) : typed();
        byte[] suffix = serverRandom.getBytes(StandardCharsets.UTF_8);
        byte[] plain = Arrays.copyOf(text, text.length + suffix.length);
        System.arraycopy(suffix, 0, plain, text.length, suffix.length);
        try {
            return encrypt(plain);
        } finally {
            Arrays.fill(text, (byte) 0);
            Arrays.fill(plain, (byte) 0);
        }
    }

    /** SM2 cipher (Base64) of a fresh client random: 32 lowercase hex characters. */
    public String getEncryptRandomNum() throws CodeException {
        byte[] clientRandom = new byte[16];
        random.nextBytes(clientRandom);
        return encrypt(Hex.encode(clientRandom));
    }

    /** Base64 of {"input":input cipher,"random":client random cipher,"ext":extInfo}; SM2 (type 0) only. */
    public String getEncodedCipher(int cipherType, String extInfo) throws CodeException {
        if (cipherType != 0) {
            throw error(ERROR_CIPHER_TYPE);
        }
        try {
            JSONObject cipher = new JSONObject().put("input", getEncryptInput()).put("random", getEncryptRandomNum())
                    .put("ext", extInfo);
            return Base64.toBase64String(cipher.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw error(ERROR_ENCRYPT);
        }
    }

    private synchronized byte[] typed() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Long handle : input) {
            byte[] bytes = labels.get(handle).getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    private synchronized char[] typedChars() {
        int length = 0;
        for (Long handle : input) {
            length += labels.get(handle).length();
        }
        char[] text = new char[length];
        int at = 0;
        for (Long handle : input) {
            String label = labels.get(handle);
            label.getChars(0, label.length(), text, at);
            at += label.length();
        }
        return text;
    }

    private byte[] digest() {
        byte[] text = typed();
        SM3Digest sm3 = new SM3Digest();
        sm3.update(text, 0, text.length);
        byte[] hash = new byte[sm3.getDigestSize()];
        sm3.doFinal(hash, 0);
        Arrays.fill(text, (byte) 0);
        return hash;
    }

    private String encrypt(byte[] plain) throws CodeException {
        ECPublicKeyParameters key;
        synchronized (this) {
            key = publicKey;
        }
        if (key == null) {
            throw error(ERROR_NO_PUBLIC_KEY);
        }
        // SM2Engine never returns on an empty message, so that is refused here.
        if (plain.length == 0) {
            throw error(ERROR_ENCRYPT);
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, random));
        try {
            return Base64.toBase64String(engine.processBlock(plain, 0, plain.length));
        } catch (InvalidCipherTextException e) {
            throw error(ERROR_ENCRYPT);
        }
    }

    private static boolean contains(char[] text, String word) {
        for (int start = 0; !word.isEmpty() && start + word.length() <= text.length; start++) {
            int i = 0;
            while (i < word.length() && text[start + i] == word.charAt(i)) {
                i++;
            }
            if (i == word.length()) {
                return true;
            }
        }
        return false;
    }

    private CodeException error(int code) {
        return new CodeException(code, a(errorLanguage, code));
    }
}
