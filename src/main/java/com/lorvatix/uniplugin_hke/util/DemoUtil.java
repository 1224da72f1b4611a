/*
 * Static helpers for a demo of the HKE SDK: null-safe string checks, IP:port parsing, SHA-1 user
 * identities and certificate capability tests. supportEncrypt, supportSign, isSm2 and isRsa each
 * call testForOldVersion first, which re-reads HKEApi.getVersion() on every call, and they return
 * fixed answers for versions below 8.0.0.0. getIp and getPort each revalidate the whole string
 * through validateIpAndPort and throw IllegalArgumentException when it fails.
 */
package com.lorvatix.uniplugin_hke.util;

import cn.com.lorvatix.sdk.hke.HKEApi;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.util.Constants;

import com.lorvatix.uniplugin_hke.entities.BusinessInfo;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DemoUtil {

  private DemoUtil() {
  }

  /**
   * Each octet accepts 0 to 255 in at most three digits, with leading zeros allowed ("007"), and
   * the anchors require exactly four octets.
   */
  private static final String IPADDRESS_PATTERN
      = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
      "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
      "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
      "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

  // 匹配SDK版本
  private static final String VERSION_PATTERN = "v?(\\d+\\.\\d+\\.\\d+\\.\\d+)";

  public static String nullToEmpty(String string) {
    return string == null ? "" : string;
  }

  public static boolean isEmpty(String string) {
    return string == null || string.length() == 0;
  }

  public static <T> boolean isEquals(T obj1, T obj2) {
    return (obj1 == obj2) || (obj1 != null && obj2 != null && obj1.equals(obj2));
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Needs at least two certificates, one of them SM2 with USAGE_ENCRYPT. USAGE_SIGN_AND_ENCRYPT
   * does not count, and an empty or one-entry list gives false.
   */
  public static boolean isSupportEnvelope(List<CFCACertificate> certificateList) {
    boolean isSupport = false;
    if (certificateList.size() > 1) {
      for (CFCACertificate cert : certificateList) {
        if (cert.getCert() == Constants.CERT.SM2
            && cert.getKeyUsage() == Constants.KEY_USAGE.USAGE_ENCRYPT) {
          isSupport = true;
          break;
        }
      }
    }
    return isSupport;
  }

  public static boolean validateIpAndPort(String ipAndPort) {
    if (isEmpty(ipAndPort)) {
      return false;
    }

    String[] split = ipAndPort.split(":");
    if (split.length != 2) {
      return false;
    }

    String ip = split[0];
    String port = split[1];

    // The port must be a positive decimal with no leading zero: "8080" passes and "080" fails.
    return ip.matches(IPADDRESS_PATTERN) && port.matches("[1-9]\\d*");
  }

  public static String getIp(String ipAndPort) {
    if (!validateIpAndPort(ipAndPort)) {
      throw new IllegalArgumentException();
    }

    return ipAndPort.split(":")[0];
  }

  public static int getPort(String ipAndPort) {
    if (!validateIpAndPort(ipAndPort)) {
      throw new IllegalArgumentException();
    }

    return Integer.parseInt(ipAndPort.split(":")[1]);
  }

  /**
   * 生成用户身份，仅示例
   *
   * @param name 姓名
   * @param idType 证件类型
   * @param idNum 证件号码
   * @return 用户身份
   */
  public static String generateUserIdentity(String name, String idType, String idNum) {
    return hashUserIdentity(name, idType, idNum);
  }

  /**
   * An empty or null idNum joins the name and type hashes with no separator. Otherwise all three
   * hashes are joined with "-" before the outer hash.
   */
  private static String hashUserIdentity(String name, String idType, String idNum) {
    if (isEmpty(idNum)) {
      return sha1(sha1(name) + sha1(idType));
    }

    return sha1(sha1(name) + "-" + sha1(idType) + "-" + sha1(idNum));
  }


  /**
   * 生成文本数据
   */
  public static String generateBusinessText(BusinessInfo businessInfo) {
    return businessInfo.toBusinessTextStr();
  }

  private static String sha1(String data) {
    try {
      // Null or empty input gives "" rather than a digest. Any other failure is rethrown as
      // RuntimeException.
      if (isEmpty(data)) {
        return "";
      }

      return Hex.encodeHex(MessageDigest.getInstance("SHA-1").digest(data.getBytes()), false);
    } catch (Exception e) {
      throw new RuntimeException("Not support sha1");
    }
  }

  public static int getVersionInt() {
    final String version = HKEApi.getVersion();

    final Matcher matcher = Pattern.compile(VERSION_PATTERN).matcher(version);

    if (!matcher.matches()) {
      return 0;
    }

    final String group = matcher.group(1);

    if (group == null) {
      return 0;
    }

    final String[] split = group.split("\\.");

    int result = 0;

    for (String text : split) {
      int val = Integer.parseInt(text);
      result = result * 100 + val;
    }

    return result;
  }

  public static boolean testForOldVersion() {
    return getVersionInt() < 8000000;
  }


  /**
   * 是否支持对此证书加密
   */
  public static boolean supportEncrypt(CFCACertificate certificate) {

    if (testForOldVersion()) {
      // 老版本兼容
      return false;
    }

    return certificate.getKeyUsage() == Constants.KEY_USAGE.USAGE_ENCRYPT
        || certificate.getKeyUsage() == Constants.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
  }

  /**
   * 是否支持使用此证书签名
   */
  public static boolean supportSign(CFCACertificate certificate) {

    if (testForOldVersion()) {
      // 老版本兼容
      return true;
    }

    return certificate.getKeyUsage() == Constants.KEY_USAGE.USAGE_SIGN
        || certificate.getKeyUsage() == Constants.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
  }

  public static boolean isSm2(CFCACertificate certificate) {

    if (testForOldVersion()) {
      // 老版本兼容
      return true;
    }

    return certificate.getCert() == Constants.CERT.SM2;
  }

  public static boolean isRsa(CFCACertificate certificate) {

    if (testForOldVersion()) {
      // 老版本兼容
      return false;
    }

    return certificate.getCert() == Constants.CERT.RSA;
  }

  /**
   * When min is above max, the later check wins: constrain(5, 10, 3) becomes 10, then 3.
   */
  public static int constrain(int value, int min, int max) {

    if (value < min) {
      value = min;
    }

    if (value > max) {
      value = max;
    }

    return value;
  }
}
