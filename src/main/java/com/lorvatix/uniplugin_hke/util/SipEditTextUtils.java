/*
 * Configures secure-keyboard SipEditText widgets for three kinds of input and reads results back
 * from them. Password fields use a QWERTY keyboard with SM2 encryption under a fixed public key,
 * while amount and ID fields use decimal and identity keyboards with encryption off. Every setup
 * applies the same SERVER_RANDOM and output type and returns the same widget for chaining.
 * comparePassword, sipEquals, getPasswordStrength and generatePassword then read the configured
 * widgets. generatePassword packs the encrypted input and random into a Password.
 */
package com.lorvatix.uniplugin_hke.util;

import android.widget.EditText;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.hke.HKELocalSipEditText;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.PublicKeyVersionType;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SipResult;
import com.lorvatix.uniplugin_hke.R;
import com.lorvatix.uniplugin_hke.entities.Password;
import com.lorvatix.uniplugin_hke.exceptions.DemoApiException;

public class SipEditTextUtils {
  private static final String SERVER_RANDOM = "MTIzNDU2Nzg5MDk4NzY1NA==";
  /**
   * Accepts 8 to 16 characters of any kind. The three lookaheads reject strings made only of
   * digits, only of letters or only of other symbols, so "abcd1234" passes and "12345678" fails.
   */
  private static final String MATCH_REGEX = "^(?![0-9]+$)(?![a-zA-Z]+$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-zA-Z]|[0-9]){8,16}$";
  private static final int MIN_LENGTH = 8;
  private static final int MAX_LENGTH = 16;
  private static final int OUTPUT_TYPE = SipEditText.OUTPUT_VALUE_ORIGINAL;

  /**
   * 初始化密码输入控件
   */
  public static SipEditText initSipEditText(SipEditText editText) {
    return initSipEditText(editText, false);
  }

  /**
   * 初始化密码输入控件，strict 为 true 时校验最小长度和密码规则
   */
  public static SipEditText initSipEditText(SipEditText editText, boolean strict) {
    editText.setSipKeyboardType(SIPKeyboardType.QWERT_KEYBOARD);
    editText.setOutputValueType(OUTPUT_TYPE);
    editText.setLastCharacterShown(true);
    editText.setKeyAnimation(true);
    editText.setEncryptState(true);
    editText.setCipherType(SipEditText.CIPHER_TYPE_SM2);

    try {
      // setEncodedPublicKey can throw CodeException, which is rethrown unchecked, so a rejected
      // key aborts the whole setup.
      editText.setEncodedPublicKey(PublicKeyVersionType.PRODUCT,
          // 公钥（base64）
          "MIIBDAIBATCBjwYJKoZIhvcNAQcBBIGBMH8CAQECAQMMF2NvbS5jZmNhLm1vYmlsZS5zaXBkZW1vAgEBFw0yMzEyMDEwMjIyMjhaBgkqgRzPVQGCLQEDQQCJd/fd5HhDC6sHaFisyxPz/6nZwOu2N7xM0iM04miNdqYnl/2HVgXNDjqU0++6MTmUXJTljnPJ4akAhapGhGpiMHUwDgYDVR0OBAcxMTExMTExMAwGCCqBHM9VAYMRBQAwDQYJKoEcz1UBgi0BBQAERjBEAiBYErYiggGLMBPG/CBLUO14Ps5cElp8E2LytvpyxKv4uAIgZ4CsA2q6jpsPL1Om5xU0Cru4LQWy5COSzxKS1H+HYu4="
      );
    } catch (CodeException e) {
      throw new RuntimeException(e);
    }
    editText.setHasButtonClickSound(true);
    editText.setOutsideDisappear(true);
    editText.setDisorderType(DisorderType.NONE);
    editText.setPasswordMaxLength(MAX_LENGTH);
    editText.setServerRandom(SERVER_RANDOM);

    // Only strict mode enforces MIN_LENGTH and MATCH_REGEX, while MAX_LENGTH applies either way.
    if (strict) {
      editText.setPasswordMinLength(MIN_LENGTH);
      editText.setInputRegex(MATCH_REGEX);
    }

    return editText;
  }

  /**
   * 初始化金额面板 财务
   */
  public static SipEditText initFinanceSipEditText(SipEditText editText) {
    editText.setSipKeyboardType(SIPKeyboardType.NUMBER_DECIMAL_KEYBOARD);
    editText.setOutputValueType(OUTPUT_TYPE);

    // 金额不需要加密
    editText.setEncryptState(false);

    editText.setLastCharacterShown(true);
    editText.setKeyAnimation(true);
    editText.setHasButtonClickSound(true);
    editText.setOutsideDisappear(true);
    editText.setDisorderType(DisorderType.NONE);
    editText.setPasswordMaxLength(MAX_LENGTH);
    editText.setServerRandom(SERVER_RANDOM);
    return editText;
  }

  /**
   * 初始化证件号面板
   */
  public static SipEditText initIdSipEditText(SipEditText editText) {
    // Unlike the password and amount setups, no maximum length is set here.
    editText.setSipKeyboardType(SIPKeyboardType.IDENTITY_KEYBOARD);

    // id不需要加密
    editText.setEncryptState(false);

    editText.setOutputValueType(OUTPUT_TYPE);
    editText.setLastCharacterShown(true);
    editText.setKeyAnimation(true);
    editText.setHasButtonClickSound(true);
    editText.setOutsideDisappear(true);
    editText.setDisorderType(DisorderType.NONE);
    editText.setServerRandom(SERVER_RANDOM);
    return editText;
  }

  /**
   * 获取密码强度，强度值在1-3之间。
   *
   * @param sipEditText 密码控件
   */
  public static int getPasswordStrength(SipEditText sipEditText) {
    // Returns 0 for a null widget, or when the cipher attributes are missing or not exactly eight
    // entries. Otherwise the first four attributes are summed and clamped to 1..3, so a sum of 0
    // reports 1 and a sum of 4 reports 3.
    if (sipEditText == null) {
      return 0;
    }
    int[] attrs = sipEditText.getCipherAttributes();
    if (attrs != null && attrs.length == 8) {
      int strength = attrs[0] + attrs[1] + attrs[2] + attrs[3];
      if (strength < 1) {
        strength = 1;
      }
      if (strength > 3) {
        strength = 3;
      }
      return strength;
    }
    return 0;
  }

  /**
   * 对比两次输入
   */
  public static boolean comparePassword(SipEditText sipEditText1, SipEditText sipEditText2)
      throws CodeException {
    if (sipEditText1 == null || sipEditText2 == null) {
      return false;
    }
    if (sipEditText1.getInputLength() == 0 || sipEditText2.getInputLength() == 0) {
      return false;
    }
    // Both widgets must hold input and have encryption on before the comparison is delegated to
    // inputEqualsWith. If either has encryption off, the result is false without comparing.
    if (sipEditText1.isEncryptState() && sipEditText2.isEncryptState()) {
      return sipEditText1.inputEqualsWith(sipEditText2);
    } else {
      return false;
    }
  }

  /**
   * 比较两个sipEditText，相同返回true 异常返回false
   */
  public static boolean sipEquals(HKELocalSipEditText sipEditText1, HKELocalSipEditText sipEditText2) {
    try {
      // Unlike comparePassword, no null, length or encrypt-state checks are made, and only
      // CodeException is turned into false.
      return sipEditText1.inputEqualsWith(sipEditText2);
    } catch (CodeException e) {
      return false;
    }
  }

  public static Password generatePassword(HKELocalSipEditText sipEditText)
    throws DemoApiException {
    try {
      SipResult sipResult = sipEditText.getEncryptData();
      String inputBase64 = sipResult.getEncryptInput();
      String randomBase64 = sipResult.getEncryptRandomNum();

      return new Password(inputBase64, randomBase64);
    } catch (CodeException e) {
      // The SDK error code goes into the localized message as hex, so code 4096 appears as "1000".
      String errMsg = sipEditText.getContext().getString(R.string.generate_password_error,
          Integer.toHexString(e.getCode()));
      throw new DemoApiException(errMsg);
    }
  }

  /**
   * No-op implementation of every delegator callback, so callers override only the ones they need.
   */
  public static class SipEditTextDelegatorAdaptor implements SipEditTextDelegator {

    @Override
    public void beforeKeyboardShow(EditText editText, int keyboardHeight) {

    }

    @Override
    public void onTextChangeListener(int lengthBefore, int lengthAfter) {

    }

    @Override
    public void afterKeyboardHidden(EditText editText, int keyboardHeight) {

    }

    @Override
    public void onDefaultTopBarDoneButtonClicked(EditText editText) {

    }

    @Override
    public void afterClickDone(EditText editText) {

    }
  }
}
