/*
 * The first method returns the identifier kept under "id" in the private "hke_installation"
 * preferences, creating a random UUID on the first call; it is synchronized, so concurrent first
 * calls yield one value. The second method wraps the DER in a BouncyCastle holder. It answers
 * HKE_OK, or on any exception the parse code with the message. The nested class reads each getter
 * from that holder and classes the key as RSA, SM2 or UNKNOWN.
 */
package cn.com.lorvatix.sdk.hke;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.Constants;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;

import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the HKE SDK's native library (libHKE, not available): the same two entry points, done
 * in Java. The device identifier is a random UUID kept in the app's SharedPreferences; certificates
 * are parsed with BouncyCastle.
 */
public final class HKENative {

    /** Result code of a DER that does not parse as an X.509 certificate. */
    private static final int ERROR_CERTIFICATE_PARSE = 0x10110002;

    private HKENative() {
    }

    /** Device identifier (Installation.id). */
    public static synchronized String _7eccb844b6c600866a5d4510be0656fa83cf8a49(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hke_installation", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    /** X.509 DER to CFCACertificate (CFCACertificate.fromX509Der). */
    public static JniResult<CFCACertificate> _0b632bdea663fdd9162defcf7b4d873400b7dc80(byte[] der) {
        try {
            return new JniResult<>(Constants.HKE_OK, new X509Cert(new X509CertificateHolder(der)), null);
        } catch (Exception e) {
            return new JniResult<>(ERROR_CERTIFICATE_PARSE, null, "证书解析失败: " + e.getMessage());
        }
    }

    private static final class X509Cert extends CFCACertificate {

        private final X509CertificateHolder holder;

        X509Cert(X509CertificateHolder holder) {
            this.holder = holder;
        }

        @Override
        public String getSerialNumber() {
            return holder.getSerialNumber().toString(16);
        }

        @Override
        public String getIssuerDN() {
            return holder.getIssuer().toString();
        }

        @Override
        public String getSubjectDN() {
            return holder.getSubject().toString();
        }

        @Override
        public String getSubjectCN() {
            RDN[] cn = holder.getSubject().getRDNs(BCStyle.CN);
            return cn.length == 0 ? null : IETFUtils.valueToString(cn[0].getFirst().getValue());
        }

        @Override
        public Date getNotBefore() {
            return holder.getNotBefore();
        }

        @Override
        public Date getNotAfter() {
            return holder.getNotAfter();
        }

        @Override
        public byte[] getPublicKey() {
            return holder.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
        }

        @Override
        public byte[] getContent() {
            try {
                return holder.getEncoded();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Constants.CERT getCert() {
            AlgorithmIdentifier algorithm = holder.getSubjectPublicKeyInfo().getAlgorithm();
            ASN1ObjectIdentifier oid = algorithm.getAlgorithm();
            if (PKCSObjectIdentifiers.rsaEncryption.equals(oid)) {
                return Constants.CERT.RSA;
            }
            if (X9ObjectIdentifiers.id_ecPublicKey.equals(oid)
                    && GMObjectIdentifiers.sm2p256v1.equals(algorithm.getParameters())) {
                return Constants.CERT.SM2;
            }
            return Constants.CERT.UNKNOWN;
        }

        @Override
        public Constants.KEY_USAGE getKeyUsage() {
            KeyUsage usage = KeyUsage.fromExtensions(holder.getExtensions());
            if (usage == null) {
                return Constants.KEY_USAGE.USAGE_NONE;
            }
            boolean sign = usage.hasUsages(KeyUsage.digitalSignature) || usage.hasUsages(KeyUsage.nonRepudiation);
            boolean encrypt = usage.hasUsages(KeyUsage.keyEncipherment) || usage.hasUsages(KeyUsage.dataEncipherment)
                    || usage.hasUsages(KeyUsage.keyAgreement);
            if (sign && encrypt) {
                return Constants.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
            }
            return sign ? Constants.KEY_USAGE.USAGE_SIGN
                    : encrypt ? Constants.KEY_USAGE.USAGE_ENCRYPT : Constants.KEY_USAGE.USAGE_NONE;
        }
    }
}
