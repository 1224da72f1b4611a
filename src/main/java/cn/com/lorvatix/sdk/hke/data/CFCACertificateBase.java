package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.util.Constants;

import java.util.Date;

/**
 * getContent is the only data CFCACertificate writes to a parcel, so it must be DER that
 * fromX509Der can parse back into a certificate.
 */
public interface CFCACertificateBase {

    /**
     * 获取序列号
     *
     * @return 序列号
     */
    String getSerialNumber();

    /**
     * 获取颁发者DN
     *
     * @return 颁发者DN
     */
    String getIssuerDN();

    /**
     * 获取主题DN
     *
     * @return 主题DN
     */
    String getSubjectDN();

    /**
     * 获取主题CN
     *
     * @return 主题CN
     */
    String getSubjectCN();

    /**
     * 获取有效期起始时间
     *
     * @return 有效期起始时间
     */
    Date getNotBefore();

    /**
     * 获取有效期截至时间
     *
     * @return 有效期截至时间
     */
    Date getNotAfter();

    /**
     * 获取证书公钥
     *
     * @return 证书公钥
     */
    byte[] getPublicKey();

    /**
     * 获取证书源数据
     *
     * @return 证书源数据
     */
    byte[] getContent();

    /**
     * 获取证书类型
     *
     * @return 证书类型，详见{@link Constants.CERT}
     */
    Constants.CERT getCert();

    /**
     * 获取证书用途
     *
     * @return 证书用途，详见{@link Constants.KEY_USAGE}
     */
    Constants.KEY_USAGE getKeyUsage();
}
