/*
 * Implements a password field that keeps the system soft keyboard hidden and takes input from an
 * in-app secure keyboard run by a SecureKeyboardController, whose KeyboardConfig stores the
 * settings that many getters and setters here read and write. Key presses arrive through the
 * static appendCharacter. It writes plain text when config.encryptState is false, and otherwise
 * writes bullet masks, remasking a briefly shown last key one second later through a UiHandler
 * message. Clicks, touches, focus changes and pre-IME key events open or hide the secure keyboard
 * through openKeyboard and hideSecurityKeyboard. Ciphertext, digest and input comparison come from
 * the controller's cryptor, mostly behind a config.minLength check. Every constructor calls
 * initialize first, because nearly every other member dereferences keyboardController.
 */
package com.lorvatix.mobile.sipedit.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.keyboard.DecimalInputFilter;
import com.lorvatix.mobile.keyboard.IdCardInputFilter;
import com.lorvatix.mobile.keyboard.InputLengthFilter;
import com.lorvatix.mobile.keyboard.KeyboardTopBar;
import com.lorvatix.mobile.keyboard.MaxLengthInputFilter;
import com.lorvatix.mobile.keyboard2.ErrorMessages;
import com.lorvatix.mobile.keyboard2.KeyboardConfig;
import com.lorvatix.mobile.keyboard2.SecureKeyboardController;
import com.lorvatix.mobile.keyboard2.SipCryptorWrapper;
import com.lorvatix.mobile.keyboard2.SipMarker;
import com.lorvatix.mobile.images.EncodedImages;
import com.lorvatix.mobile.images.ImageAssets;
import com.lorvatix.mobile.keyview.KeyboardView;
import com.lorvatix.mobile.keyboardmodel.KeyboardModel;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.keyboardmodel.KeyboardType;
import com.lorvatix.mobile.g.AccessibilityUtils;
import com.lorvatix.mobile.g.WeakHandler;
import com.lorvatix.mobile.i.LogUtil;
import com.lorvatix.mobile.i.Logger;
import com.lorvatix.mobile.i.MLogLogger;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SIPOperationKeyType;
import com.lorvatix.mobile.sipkeyboard.SipResult;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardTopBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码控件
 * <p>
 * 安全编辑框，支持集合多种类型的数字输入键盘和字母数字输入键盘。
 *
 */
@SuppressWarnings("unused")
public class SipEditTextBase extends EditText {
  public static final int OUTPUT_VALUE_HASH = 1;
  public static final int OUTPUT_VALUE_ORIGINAL = 2;

  public static final int LANGUAGE_ZH_CN = 0;
  public static final int LANGUAGE_EN_US = 1;

  /**
   * Returned by getVersion and embedded in the extra info that getEncodedCipher passes to the
   * cryptor.
   */
  public static final String VERSION = "v8.0.3.1";

  /**
   * Builds a one-key JSON object whose sdkVersion is "Android_" followed by getVersion(). If the
   * JSON library rejects the put, an empty string is returned instead of throwing, so
   * getEncodedCipher still gets a non-null argument.
   */
  private static String getExtInfo() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("sdkVersion", "Android_" + getVersion());
    } catch (JSONException e) {
      return "";
    }
    return jsonObject.toString();
  }

  /**
   * SM2
   */
  @Deprecated
  public static final int Algorithm_SM2 = 0;

  /**
   * RSA1024
   */
  @Deprecated
  public static final int Algorithm_RSA1024 = 1;

  /**
   * 算法 sm2 rsa
   */
  public static final int CIPHER_TYPE_SM2 = 0;
  public static final int CIPHER_TYPE_RSA = 1;

  /**
   * Message codes dispatched by UiHandler. openKeyboard posts MESSAGE_MAKE_CURSOR_SHOW after 500
   * ms, and appendCharacter posts MESSAGE_REFRESH_MASKED_TEXT after 1000 ms.
   */
  private static final int MESSAGE_MAKE_CURSOR_SHOW = 1;
  public static final int MESSAGE_REFRESH_MASKED_TEXT = 2;

  /**
   * Process-wide flag written only by enableScreenshot, which also copies the value into
   * SecureKeyboardController.windowFlagsCompat, so every instance shares it.
   */
  public static boolean screenshotEnabled;

  public static String getVersion() {
    return VERSION;
  }

  /**
   * Each constructor calls initialize before assigning accessibilityManager, so the manager is
   * still null while initialize runs. Only later code such as appendCharacter reads it.
   */
  public SipEditTextBase(Context context) {
    super(context);
    initialize(context);
    accessibilityManager = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
  }

  public SipEditTextBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
    accessibilityManager = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
  }

  public SipEditTextBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
    accessibilityManager = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
  }

  /**
   * Only volume keys always reach the default pre-IME handling. Back reaches it only while the
   * secure keyboard is hidden, and every other key is swallowed so no hardware key can type into
   * the field.
   */
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // 拦截除音量键以外的按键，返回键仅在键盘显示时拦截
    switch (event.getAction()) {
      case KeyEvent.ACTION_DOWN:
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
            if (!keyboardController.isShowing) {
              return super.onKeyPreIme(keyCode, event);
            } else {
              return true;
            }
          case KeyEvent.KEYCODE_VOLUME_UP:
          case KeyEvent.KEYCODE_VOLUME_DOWN:
          case KeyEvent.KEYCODE_VOLUME_MUTE:
            return super.onKeyPreIme(keyCode, event);
          default:
            return true;
        }
      // On release, Back hides a showing keyboard instead of reaching the activity, and the D-pad
      // center key opens it. Both cases break to the return true below, so they are consumed.
      case KeyEvent.ACTION_UP:
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
            if (!keyboardController.isShowing) {
              return super.onKeyPreIme(keyCode, event);
            }
            hideSecurityKeyboard();
            break;
          case KeyEvent.KEYCODE_DPAD_CENTER:
            showSecurityKeyboard();
            break;
          case KeyEvent.KEYCODE_VOLUME_DOWN:
          case KeyEvent.KEYCODE_VOLUME_UP:
          case KeyEvent.KEYCODE_VOLUME_MUTE:
            return super.onKeyPreIme(keyCode, event);
          default:
        }
        return true;
      default:
    }
    // Actions other than down and up, for example ACTION_MULTIPLE, get default handling.
    return super.onKeyPreIme(keyCode, event);
  }


  /**
   * 输入框信息校验接口。
   */
  public interface InputValidator {
    /**
     * 输入框信息校验。
     *
     * @param editTextBase 输入框。
     * @param text         输入。
     * @return 校验结果。
     */
    boolean validate(SipEditTextBase editTextBase, String text);
  }

  /**
   * Replaced by setSipKeyboardType on every call with a filter that matches the keyboard type, so
   * a validator assigned here earlier does not survive that call.
   */
  public InputValidator inputChecker;

  public Context appContext;

  /**
   * Set to a new top bar in initialize and set to null by setTopBar. After that, the top-bar
   * setters here and the done-button focus handling in appendCharacter do nothing.
   */
  public KeyboardTopBar topBar;

  /**
   * Stays false until initialize has created keyboardController. getText checks it so it never
   * reads the controller's config before the controller exists.
   */
  public volatile boolean initialized = false;

  /**
   * Bound to the main looper in initialize, so cursor and remask messages run on the UI thread.
   */
  public UiHandler handler;

  /**
   * Created once per view in initialize. Its config holds the shared settings, its cryptor holds
   * the protected input, and its views make up the on-screen keyboard.
   */
  public SecureKeyboardController keyboardController;

  /**
   * Receives length-change callbacks from onTextChanged. Stays null until setSipDelegator is
   * called, and while null no change is reported.
   */
  public SipEditTextDelegator delegator;

  /**
   * Written only by updateScreenshotState; it holds true when the activity window lacks
   * FLAG_SECURE.
   */
  public boolean allowScreenshot = true;

  public final AccessibilityManager accessibilityManager;

  /**
   * Runs the two message codes on the looper given at construction, receiving the view as the
   * message's reference object.
   */
  public static final class UiHandler extends WeakHandler {

    public UiHandler(SipEditTextBase reference, Looper looper) {
      super(reference, looper);
    }

    @Override
    public final void onMessage(Message msg, Object reference) {
      // The reference is the SipEditTextBase passed to the constructor in initialize.
      SipEditTextBase base = (SipEditTextBase) reference;
      switch (msg.what) {
        case MESSAGE_MAKE_CURSOR_SHOW:
          base.setCursorVisible(true);
          break;
        case MESSAGE_REFRESH_MASKED_TEXT:
          refreshMaskedText(base);
          break;
      }
    }
  }

  /**
   * Unwraps at most one ContextWrapper layer. For example, a ContextThemeWrapper whose base is an
   * Activity yields that Activity, but a wrapper two layers above the Activity, or an application
   * context, yields null.
   */
  private Activity getCurrentActivity() {
    Context context = appContext;
    if (!(context instanceof Activity)) {
      if (!(context instanceof ContextWrapper)) {
        return null;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context instanceof Activity ? (Activity) context : null;
  }

  /**
   * Records whether the current activity window allows screenshots. Without a reachable Activity,
   * the previous value of allowScreenshot is kept.
   */
  public final void updateScreenshotState() {
    Activity activity = getCurrentActivity();
    if (null != activity) {
      allowScreenshot = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0;
    }
  }

  /**
   * Sets FLAG_SECURE on the activity window so its content is excluded from screenshots. Does
   * nothing when getCurrentActivity finds no Activity.
   */
  public final void enableSecureFlag() {
    Activity activity = getCurrentActivity();
    if (null != activity) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  /**
   * Clears FLAG_SECURE from the activity window, and likewise does nothing without an Activity.
   */
  public final void disableSecureFlag() {
    Activity activity = getCurrentActivity();
    if (null != activity) {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }


  /**
   * clear runs after the superclass restores saved state, so both the restored text and the
   * cryptor's input are wiped and no entry survives a restore.
   */
  @Override
  public void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
    clear();
  }

  /**
   * Registers nothing. Text changes from this view are reported only through the delegator in
   * onTextChanged.
   */
  @Deprecated
  @Override
  public void addTextChangedListener(TextWatcher watcher) {

  }

  // 在掩码后追加文本
  public final void appendMaskedText(String text) {

    if (getInputLength() < 0) {
      return;
    }
    // The mask length comes from getInputLength, so the shown text keeps its length. For example,
    // with three characters entered and key "7", the text becomes "•••7" and the cursor moves to
    // 4. Any earlier visible key is masked at the same time.
    String mask = buildMask(getInputLength());
    text = String.format("%s%s", mask, text);

    setText(text);

    setSelectionSafe(getInputLength());

  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    if ((null != delegator)) {
      // Under encryption, only changes that alter the length are reported. The remask in
      // refreshMaskedText, for example "•••7" to "••••", keeps the length at 4 and so triggers no
      // callback. Without encryption, every change is reported.
      if ((lengthAfter != lengthBefore) || !(keyboardController.config.encryptState)) {
        this.delegator.onTextChangeListener(lengthBefore, lengthAfter);
      }
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removes the keyboard and preview windows immediately when the field leaves its window. The
    // getParent checks skip views that were never added, because removeViewImmediate throws for a
    // view not attached to the window manager.
    SecureKeyboardController controller = keyboardController;
    WindowManager windowManager = (WindowManager) controller.context.getSystemService(Context.WINDOW_SERVICE);
    View container = controller.keyboardContainer;
    if (container != null && container.getParent() != null) {
      windowManager.removeViewImmediate(controller.keyboardContainer);
    }
    View overlay = controller.previewContainer;
    if (overlay != null && overlay.getParent() != null) {
      windowManager.removeViewImmediate(controller.previewContainer);
    }
  }

  /**
   * Returns only dots while the secure keyboard encrypts and lastCharacterShown is set, so callers
   * never see a character that is still briefly visible. With lastCharacterShown off, the real text is
   * already all dots. Either way, getText() never exposes typed characters while config.encryptState is
   * true, and its length always equals the input length.
   */
  @Override
  public Editable getText() {
    // Before initialize completes, keyboardController may be null, so the plain superclass text is
    // returned.
    if (!initialized) {
      return super.getText();
    }
    KeyboardConfig config = keyboardController.config;
    if (!config.encryptState) {
      return super.getText();
    }
    if (!config.lastCharacterShown) {
      return super.getText();
    }
    // Builds a new builder from the mask string, so edits to the returned Editable do not change
    // the field's real text.
    return SpannableStringBuilder.valueOf(buildMask(super.getText().length()));
  }

  @Override
  public boolean isSuggestionsEnabled() {
    return false;
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // 禁用系统键盘
    InputMethodManager inputMethodManager = (InputMethodManager) appContext
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // The system keyboard is hidden each time an input connection is created, but the superclass
    // connection is still returned for the view.
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    return super.onCreateInputConnection(outAttrs);
  }

//  实际获取输入的长度

  public int getInputLength() {
    // Goes through the overridden getText, which keeps the real length even when it returns a
    // mask, so the value equals the number of characters entered.
    return getText().length();
  }

  /**
   * 获取委托者。
   *
   * @return 键盘输入委托者。
   */
  public SipEditTextDelegator getSipDelegator() {
    return this.delegator;
  }

  /**
   * 隐藏安全键盘。
   */
  public void hideSecurityKeyboard() {
    // Hiding is requested only while the keyboard is showing, so repeated calls are harmless.
    if (keyboardController.isShowing) {
      keyboardController.setKeyboardVisible(false);
    }
  }

  /**
   * 显示安全键盘。
   */
  public void showSecurityKeyboard() {
    openKeyboard();
  }

  /**
   * Returns one bullet per character; zero or a negative length gives an empty string. For
   * example, buildMask(3) returns "•••".
   */
  public static String buildMask(int length) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      builder.append("•");
    }
    return builder.toString();
  }

  /**
   * The flag is static, so the change affects every instance and every later keyboard window, not
   * only this field.
   */
  public static void enableScreenshot(boolean enable) {
    screenshotEnabled = enable;
    SecureKeyboardController.windowFlagsCompat = enable;
  }

  /**
   * 比较两个输入框的输入是否相同。
   *
   * @param other 另一个输入框。
   * @return 是否相同。
   */
  public final boolean inputEquals(SipEditTextBase other) throws CodeException {
    // The controller is read through its SipCryptorWrapper view to reach the cryptor.
    SipCryptorWrapper ownWrapper = this.keyboardController;
    SipCryptorWrapper otherWrapper = other.keyboardController;
    SipCryptor cryptor = ownWrapper.cryptor;
    // The comparison is delegated to this field's cryptor. It returns false when this cryptor is
    // null or the other field has no controller.
    return cryptor != null && otherWrapper != null ? cryptor.inputEquals(otherWrapper.cryptor) : false;
  }

  /**
   * 隐藏安全键盘（向前兼容）。
   */
  @Deprecated
  public void hideSecurityKeyBoard() {
    hideSecurityKeyboard();
  }

  /**
   * 获取算法属性。
   *
   * @return 算法属性。
   */
  public int[] getCipherAttributes() {
    // Returns null until the controller has a cryptor.
    if (keyboardController.cryptor != null) {
      return keyboardController.cryptor.getCipherAttributes();
    }
    return null;
  }

  /**
   * 获取算法属性。
   *
   * @param keywords 关键字。
   * @return 算法属性。
   */
  public int[] getCipherAttributesWithKeywords(String[] keywords) {
    if (keyboardController.cryptor != null) {
      return keyboardController.cryptor.getCipherAttributes();
    }
    return null;
  }

  /**
   * 设置服务器端随机数。
   *
   * @param serverRandom 服务器随机数，可以为空。
   */
  public void setServerRandom(String serverRandom) {
    // A null value is stored and forwarded as "". The value is kept in config.serverRandom, which
    // getServerRandom returns. It is passed to the cryptor only if one exists.
    if (null == serverRandom) {
      serverRandom = "";
    }
    keyboardController.config.serverRandom = serverRandom;

    if (null != keyboardController.cryptor) {
      keyboardController.cryptor.setServerRandom(serverRandom);
    }
  }

  /**
   * 获取服务器端随机数。
   *
   * @return 服务器随机数。
   */
  public String getServerRandom() {
    return keyboardController.config.serverRandom;
  }

  /**
   * 设置显示模式。
   *
   * @param mode 显示模式。
   */
  public void setDisplayMode(DisplayMode mode) {
    // The keyboard is rebuilt only when the mode actually changes. Keys are loaded first, then the
    // view is created from them, the top bar is restyled, and finally everything is attached, each
    // step depending on the one before.
    SecureKeyboardController controller = keyboardController;
    KeyboardConfig config = controller.config;
    if (mode != config.displayMode) {
      config.displayMode = mode;
      controller.loadKeys(config.keyboardType, mode);
      controller.createKeyboardView(mode);
      KeyboardTopBarView topBarView = controller.topBarView;
      if (topBarView != null) {
        topBarView.updateWhenDisplayModeChange(mode);
      }
      controller.attachViews();
    }
    controller.config.displayMode = mode;
  }

  /**
   * 获取显示模式。
   *
   * @return 显示模式。
   */
  public DisplayMode getDisplayMode() {
    return keyboardController.config.displayMode;
  }

  /**
   * 设置键盘类型。
   *
   * @param keyboardType 键盘类型。
   */
  public void setSipKeyboardType(SIPKeyboardType keyboardType) {
    // A null type falls back to QWERT_KEYBOARD.
    if (keyboardType == null) {
      keyboardType = SIPKeyboardType.QWERT_KEYBOARD;
    }
    SecureKeyboardController controller = keyboardController;
    KeyboardConfig config = controller.config;
    // The keys and view are reloaded only on an actual change, using the mode already stored in
    // config.
    if (keyboardType != config.keyboardType) {
      config.keyboardType = keyboardType;
      controller.loadKeys(keyboardType, config.displayMode);
      controller.createKeyboardView(controller.config.displayMode);
      controller.attachViews();
    }
    // Runs even when the type is unchanged. For example, NUMBER_DECIMAL_KEYBOARD installs
    // DecimalInputFilter, and a QWERT keyboard falls to the default InputLengthFilter.
    switch (getSipKeyboardType()) {
      case IDENTITY_KEYBOARD:
        inputChecker = new IdCardInputFilter();
        break;
      case NUMBER_KEYBOARD:
        inputChecker = new MaxLengthInputFilter();
        break;
      case NUMBER_DECIMAL_KEYBOARD:
        inputChecker = new DecimalInputFilter();
        break;
      default:
        inputChecker = new InputLengthFilter();
    }
  }

  /**
   * 获取当前键盘类型。
   *
   * @return 键盘类型。
   */
  public SIPKeyboardType getSipKeyboardType() {
    return keyboardController.config.keyboardType;
  }

  /**
   * 设置输入框显示实心圆点或显示当前输入。
   *
   * @param shown false:设置输入框为实心黑点。true:显示当前输入。
   */
  public void setLastCharacterShown(boolean shown) {
    // Only the flag is stored. appendCharacter reads it on the next key, and getText reads it on
    // every call.
    keyboardController.config.lastCharacterShown = shown;
  }

  /**
   * 获取输入框形式。
   *
   * @return false:显示为实心黑点。true:显示当前输入。
   */
  public boolean isLastCharacterShown() {
    return keyboardController.config.lastCharacterShown;
  }

  /**
   * 设置外部点击监听是否消失
   *
   * @param disappear 设置外部点击监听是否一次就消失。
   */
  public void setOutsideDisappear(boolean disappear) {
    // Only stored in config; this class does not read it back except through isOutsideDisappear.
    keyboardController.config.outsideDisappear = disappear;
  }

  /**
   * 设置外部点击监听是否消失
   *
   * @return 是否消失。
   */
  public boolean isOutsideDisappear() {
    return keyboardController.config.outsideDisappear;
  }

  /**
   * 设置是否按键音。
   *
   * @param hasSound 设置是否按键音。
   */
  public void setHasButtonClickSound(boolean hasSound) {
    keyboardController.config.buttonClickSound = hasSound;
  }

  /**
   * 获取是否按键音。
   *
   * @return 是否按键音。
   */
  public boolean isHasButtonClickSound() {
    return keyboardController.config.buttonClickSound;
  }

  /**
   * 设置是否启用无障碍功能。
   *
   * @param enabled 是否启用无障碍功能。
   */
  public void setAccessibilityEnabled(boolean enabled) {
    // Updates config, the current keyboard view and the top bar if one is set.
    // config.accessibilityEnabled is also read by appendCharacter before it clears the done
    // button's accessibility focus.
    keyboardController.config.accessibilityEnabled = enabled;
    keyboardController.currentKeyboardView.setAccessibilityEnabled(enabled);
    if (null != topBar) {
      topBar.setEnableAccessibility(enabled);
    }
  }

  /**
   * 获取是否启用按键动画。
   *
   * @return 是否启用按键动画。
   */
  public boolean isWithKeyAnimation() {
    return keyboardController.config.keyAnimation;
  }

  /**
   * 设置是否启用按键动画。
   *
   * @param withKeyAnimation 是否启用按键动画。
   */
  public void setKeyAnimation(boolean withKeyAnimation) {
    keyboardController.config.keyAnimation = withKeyAnimation;
  }

  /**
   * 是否启用按键反馈。
   *
   * @return 是否启用按键反馈。
   */
  public boolean hasKeyFeedback() {
    return keyboardController.config.vibrate;
  }

  /**
   * 启用按键反馈。
   *
   * @param keyFeedback 是否启用按键反馈。
   */
  public void setKeyFeedback(boolean keyFeedback) {
    keyboardController.config.vibrate = keyFeedback;
  }

  /**
   * 设置密码输入最小长度。
   *
   * @param minLength 输入框最小输入长度。
   */
  public void setPasswordMinLength(int minLength) {
    int effectiveLength;
    // Negative values clamp to 0. For example, a value of 6 makes getEncodedCipher, getDigestData
    // and getEncryptData throw while fewer than 6 characters are entered.
    if (minLength < 0) {
      effectiveLength = 0;
    } else {
      effectiveLength = minLength;
    }
    keyboardController.config.minLength = effectiveLength;
  }

  /**
   * 设置密码输入最大长度。
   *
   * @param maxLength 输入框最大输入长度。
   */
  public void setPasswordMaxLength(int maxLength) {
    // Negative values clamp to 0, which then allows no input at all.
    if (maxLength < 0) {
      maxLength = 0;
    }
    // Input longer than the new maximum is cleared rather than cut. For example, 8 characters with
    // a new maximum of 6 leaves the field and the cryptor empty.
    if (getInputLength() > maxLength) {
      clear();
    }
    keyboardController.config.maxLength = maxLength;
    // Replaces every existing filter with a single LengthFilter.
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
  }

  /**
   * 获取密码输入最小长度。
   *
   * @return 输入框最小输入长度。
   */
  public int getPasswordMinLength() {
    return keyboardController.config.minLength;
  }

  /**
   * 获取密码输入最大长度。
   *
   * @return 输入框最大输入长度。
   */
  public int getPasswordMaxLength() {
    return keyboardController.config.maxLength;
  }

  /**
   * 获取关键字。
   *
   * @return 关键字集合。
   */
  public List<String> getKeywords() {
    return keyboardController.config.customKeys;
  }

  /**
   * 设置关键字，空元素会被忽略。
   *
   * @param keywords 关键字集合。
   */
  public void setKeywords(List<String> keywords) {
    // A null list becomes an immutable empty list. Otherwise a new list is built, so later edits
    // to the caller's list do not reach config or the cryptor.
    if (null == keywords) {
      keywords = Collections.emptyList();
    } else {
      List<String> nonNullKeywords = new ArrayList<>();
      for (String s : keywords) {
        if (null != s) {
          nonNullKeywords.add(s);
        }
      }
      keywords = nonNullKeywords;
    }
    // config keeps this copy, and getKeywords returns the stored list itself.
    keyboardController.config.customKeys = keywords;
    if (null != keyboardController.cryptor) {
      keyboardController.cryptor.setKeywords(keywords);
    }
  }

  /**
   * 获取编码后的密文。
   *
   * @return 密文。
   */
  public String getEncodedCipher() throws CodeException {
    // Input shorter than config.minLength throws. The message uses the language stored in
    // config.errorLanguage by setErrorLanguage. With a minimum length of 0, this never throws.
    if (getInputLength() < keyboardController.config.minLength) {
      throw new CodeException(537071617, ErrorMessages.getMessage(537071617, keyboardController.config.errorLanguage));
    }
    int cipherType = keyboardController.config.cipherType;
    // The extra info is rebuilt on each call and sent to the cryptor together with
    // config.cipherType.
    String extInfo = getExtInfo();
    return keyboardController.cryptor.getEncodedCipher(cipherType, extInfo);
  }

  /**
   * Applies the same minimum-length check as getEncodedCipher, but there is no encryptState check,
   * so it always asks the cryptor for the digest.
   */
  public String getDigestData() throws CodeException {
    if (getInputLength() < keyboardController.config.minLength) {
      throw new CodeException(537071617, ErrorMessages.getMessage(537071617, keyboardController.config.errorLanguage));
    }
    return keyboardController.cryptor.getDigestData();
  }

  /**
   * <pre>
   * 获取加密结果，另请参见{@link #getEncodedCipher()}。
   * </pre>
   *
   * @return 加密结果。
   */
  public SipResult getEncryptData() throws CodeException {
    // Returns null when config.encryptState is false, before any length check. getEncodedCipher and
    // getDigestData have no such check.
    if (!(keyboardController.config.encryptState)) {
      return null;
    }
    if (getInputLength() < keyboardController.config.minLength) {
      throw new CodeException(537071617, ErrorMessages.getMessage(537071617, keyboardController.config.errorLanguage));
    }
    // Both fields are read from the cryptor at call time, after the length check has passed.
    SipResult result = new SipResult();
    result.encryptInput = keyboardController.cryptor.getEncryptInput();
    result.encryptRandomNum = keyboardController.cryptor.getEncryptRandomNum();
    return result;
  }

  /**
   * 设置运行时错误抛异常语言。
   *
   * @param language 错误抛异常语言（中英）。
   */
  public void setErrorLanguage(int language) {
    // The language is stored in config.errorLanguage and is also set on the cryptor. Use LANGUAGE_ZH_CN
    // or LANGUAGE_EN_US.
    keyboardController.config.errorLanguage = language;
    keyboardController.cryptor.errorLanguage = language;
  }

  /**
   * 获取键盘错误语言。
   *
   * @return 键盘错误语言。
   */
  public int getErrorLanguage() {
    return keyboardController.config.errorLanguage;
  }

  /**
   * 设置密码输入格式限制。
   *
   * @param inputRegexString 输入框输入格式限制字符串。
   */
  public void setInputRegex(String inputRegexString) {
    // Any existing input is cleared before the new pattern is stored, so input entered under the
    // old pattern is never kept under the new one.
    if (getInputLength() > 0) {
      clear();
    }
    keyboardController.config.inputRegex = inputRegexString;
  }

  /**
   * 获取密码输入格式限制字符串。
   *
   * @return 输入框输入格式限制字符串。
   */
  public String getInputRegex() {
    return keyboardController.config.inputRegex;
  }

  /**
   * 设置键盘背景颜色。
   *
   * @param color 背景颜色。
   */
  public void setKeyboardBackground(int color) {
    // Walks every row of keyRows, skipping null rows and null models, then redraws the current
    // view. The color is not stored in config.
    KeyboardModel[][] keyset = keyboardController.keyRows;
    for (int row = 0; row < keyset.length; row++) {
      KeyboardModel[] models = keyset[row];
      if (models != null) {
        for (int col = 0; col < models.length; col++) {
          KeyboardModel model = models[col];
          if (model != null) {
            model.backgroundColor = color;
          }
        }
      }
    }
    keyboardController.currentKeyboardView.invalidateView();
  }

  /**
   * 设置字母、符号键盘是否显示按键气泡。
   *
   * @param showBubble 是否显示气泡。
   */
  public void setShowBubble(boolean showBubble) {
    // Only letter and symbol keys change their bubble setting. The value is also stored in
    // config.showBubble.
    KeyboardModel[][] keyset = keyboardController.keyRows;
    for (int row = 0; row < keyset.length; row++) {
      KeyboardModel[] models = keyset[row];
      if (models != null) {
        for (int col = 0; col < models.length; col++) {
          KeyboardModel model = models[col];
          if (model != null) {
            KeyboardType type = model.keyboardType;
            if (type == KeyboardType.LETTER || type == KeyboardType.SYMBOL) {
              model.showBubble = showBubble;
            }
          }
        }
      }
    }
    keyboardController.config.showBubble = showBubble;
  }

  /**
   * 设置空格键图标，为空时恢复空格文本。
   *
   * @param icon 空格键图标。
   */
  public void setSpaceKeyIcon(String icon) {
    // The loop visits each non-null model, so with an icon the label is cleared and the image
    // tables are written once per model, all with the same value.
    SecureKeyboardController controller = keyboardController;
    KeyboardModel[][] keyset = controller.keyRows;
    for (int row = 0; row < keyset.length; row++) {
      KeyboardModel[] models = keyset[row];
      if (models != null) {
        for (int col = 0; col < models.length; col++) {
          KeyboardModel model = models[col];
          if (model != null) {
            // A non-null icon replaces the space label with nothing, and the icon is shown in its
            // place.
            if (icon != null) {
              model.updateKeyLabel(KeyType.SPACE, null, null, null, 0, null);
              DisplayMode mode = controller.config.displayMode;
              // 查找 logo_image 的位置
              int index = 0;
              // Finds the slot named logo_image in the shared image-name table, which gives the
              // index to write in each image table below.
              while (index < ImageAssets.imageNames.length && !ImageAssets.imageNames[index].equals("logo_image")) {
                index++;
              }
              // Only the tables for the current display mode are updated. They are static, so
              // every keyboard in the process that uses that mode sees the new icon.
              if (mode == DisplayMode.LIGHT) {
                ImageAssets.secondLightImages[index] = icon;
                ImageAssets.firstLightImages[index] = icon;
                ImageAssets.sixthLightImages[index] = icon;
                ImageAssets.fifthLightImages[index] = icon;
                ImageAssets.fourthLightImages[index] = icon;
                ImageAssets.thirdLightImages[index] = icon;
                EncodedImages.lightLogoImage = icon;
              } else {
                ImageAssets.secondDarkImages[index] = icon;
                ImageAssets.firstDarkImages[index] = icon;
                ImageAssets.sixthDarkImages[index] = icon;
                ImageAssets.fifthDarkImages[index] = icon;
                ImageAssets.fourthDarkImages[index] = icon;
                ImageAssets.thirdDarkImages[index] = icon;
                EncodedImages.darkLogoImage = icon;
              }
            } else {
              // A null icon restores a single space as the label, without touching the image
              // tables.
              model.updateKeyLabel(KeyType.SPACE, " ", null, null, 0, null);
            }
          }
        }
      }
    }
    controller.currentKeyboardView.invalidateView();
  }

  /**
   * 获取键盘区域键盘高度。
   *
   * @return 键盘区域键盘高度。
   */
  public int getKeyAreaHeight() {
    // Reads the height of the current view's active model, truncated to int, and returns 0 before
    // any view exists.
    return keyboardController.currentKeyboardView != null ? (int) keyboardController.currentKeyboardView.getCurrentModel().height : 0;
  }

  /**
   * 获取键盘高度。
   *
   * @return 键盘高度。
   */
  public int getKeyboardHeight() {
    int area = keyboardController.getTotalHeight();
    // The bottom offset is added only when the controller reports a non-zero height, so a keyboard
    // that has not been laid out reports 0.
    return area == 0 ? 0 : area + keyboardController.bottomOffset;
  }

  /**
   * Changes are reported to the delegator from onTextChanged.
   */
  public void setSipDelegator(SipEditTextDelegator delegator) {
    this.delegator = delegator;
  }

  public final void openKeyboard() {
    // Returns at once while showing, so clicks, focus and D-pad events that overlap cannot reopen
    // or reshuffle the keyboard.
    if (keyboardController.isShowing) {
      return;
    }
    requestFocus();
    setCursorVisible(true);
    InputMethodManager imm = (InputMethodManager) appContext
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // The system keyboard may already be up when the field gains focus, so it is hidden before
      // the secure one appears.
      imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    // Places the cursor after the last character, because new keys are always appended at the end.
    setSelectionSafe(getInputLength());
    SecureKeyboardController controller = keyboardController;
    // The keyboard container is created lazily on the first open.
    if (controller.keyboardContainer == null) {
      controller.initContainer();
    }
    // The disorder type is reapplied on every open, so each appearance reapplies
    // config.disorderType.
    controller.applyDisorderType(controller.config.disorderType);
    controller.setKeyboardVisible(true);
    ArrayList<KeyboardView> keyboardViews = controller.keyboardViews;
    // Each open starts on the first keyboard view. Its first layout is restored when another
    // layout, for example a symbol page, was left active, and the view is redrawn only in that
    // case.
    if (keyboardViews != null && keyboardViews.size() > 0) {
      KeyboardView firstView = controller.keyboardViews.get(0);
      controller.currentKeyboardView = firstView;
      KeyboardModel[] models = firstView.models;
      // 切换回第一个键盘布局
      if (models != null && models.length != 0 && firstView.currentModel.layout != models[0].layout) {
        firstView.currentModel = models[0];
        firstView.currentModel.refreshKeySet();
        firstView.invalidateView();
      }
      controller.attachViews();
    }
    // The cursor stays hidden while the keyboard appears, then MESSAGE_MAKE_CURSOR_SHOW makes it
    // visible 500 ms later on the main looper.
    setCursorVisible(false);
    handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_MAKE_CURSOR_SHOW), 500);
  }

  /**
   * Gives static callers access to the clamped cursor placement in setSelectionSafe.
   */
  public static void moveCursor(SipEditTextBase editText, int location) {
    editText.setSelectionSafe(location);
  }

  private void setSelectionSafe(int location) {
    // Clamps to the current text length. For example, with four characters a request of 10 becomes
    // 4 and a request of -3 becomes 0. A failure that still occurs is logged instead of thrown.
    location = Math.min(Math.max(location, 0), getText().length());
    try {
      setSelection(location);
    } catch (IndexOutOfBoundsException exception) {
      LogUtil.log(SipEditTextBase.class, "setSelection %d failed: %s", location, exception.getLocalizedMessage());
    }
  }


  /**
   * 从输入队列清除输入。
   */
  public void clear() {
    // Clears the visible text, which reports the length change to the delegator, and also the
    // cryptor's stored input so that view and cryptor stay in step.
    setText("");
    if (null != keyboardController.cryptor) {
      keyboardController.cryptor.clearInput();
    }
  }


  /**
   * A click while the keyboard shows does nothing. Otherwise the input type is TYPE_NULL while the
   * keyboard opens and is then set to TYPE_CLASS_TEXT, whatever it was before.
   */
  public final class ClickHandler implements OnClickListener {
    @Override
    public final void onClick(View view) {
      if (isKeyboardShowing()) {
        return;
      }
      setInputType(InputType.TYPE_NULL);
      openKeyboard();
      setInputType(InputType.TYPE_CLASS_TEXT);
    }
  }


  /**
   * Every touch event is consumed, so down and move events get no default handling such as
   * long-press or selection drags.
   */
  public final class TouchHandler implements OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
      if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
        return true;
      }
      setInputType(InputType.TYPE_NULL);
      openKeyboard();
      // Only the up event reaches onTouchEvent, after the keyboard has opened and while the input
      // type is TYPE_NULL.
      onTouchEvent(motionEvent);
      setInputType(InputType.TYPE_CLASS_TEXT);
      return true;
    }
  }


  /**
   * Focus gain opens the secure keyboard and focus loss hides it, so moving between fields
   * switches keyboards.
   */
  public final class FocusHandler implements OnFocusChangeListener {

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        showSecurityKeyboard();
      } else {
        hideSecurityKeyboard();
      }
    }
  }

  /**
   * 设置空格键的文本。
   *
   * @param text 空格键的文本。
   */
  public void setSpaceKeyText(String text) {
    // Null or empty text is ignored. Unset style arguments are passed as null, 0 or null so the
    // controller keeps the current style.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    keyboardController.setSpaceKeyText(text, null, null, 0, null);
  }

  /**
   * 设置空格键的文本。
   *
   * @param text            空格键的文本。
   * @param backgroundColor 背景色。
   * @param textColor       文字颜色。
   * @param textSize        文字大小。
   * @param typeface        字体。
   */
  public void setSpaceKeyText(String text, Integer backgroundColor, Integer textColor, int textSize, Typeface typeface) {
    if (TextUtils.isEmpty(text)) {
      return;
    }
    keyboardController.setSpaceKeyText(text, backgroundColor, textColor, textSize, typeface);
  }

  /**
   * 设置确认输入键的文本。
   *
   * @param doneKey 确认输入键的文本。
   */
  public void setDoneKeyText(String doneKey) {
    // Null or empty text is ignored, and the colors are passed as null.
    if (TextUtils.isEmpty(doneKey)) {
      return;
    }
    keyboardController.setDoneKeyText(doneKey, null, null);
  }

  /**
   * 设置确认输入键的文本。
   *
   * @param backgroundColor 背景色。
   * @param textColor       文字颜色。
   * @param doneKey         确认输入键的文本。
   */
  public void setDoneKeyText(String doneKey, int backgroundColor, int textColor) {
    // The int colors are boxed, so this overload always overrides both colors.
    if (TextUtils.isEmpty(doneKey)) {
      return;
    }
    keyboardController.setDoneKeyText(doneKey, backgroundColor, textColor);
  }

  /**
   * 设置确认输入键的文本。
   *
   * @deprecated 作用等同于 {@link #setDoneKeyText(String)}.
   */
  @Deprecated
  public void setFinishKeyText(String doneKey) {
    setDoneKeyText(doneKey);
  }

  /**
   * 设置确认输入键的文本。
   *
   * @deprecated 作用等同于 {@link #setDoneKeyText(String, int, int)}.
   */
  @Deprecated
  public void setFinishKeyText(String doneKey, int backgroundColor, int textColor) {
    setDoneKeyText(doneKey, backgroundColor, textColor);
  }

  /**
   * 设置回退键的文本。
   *
   * @param backKey 回退键的文本。
   */
  public void setBackKeyText(String backKey) {
    // Null or empty text is ignored in this overload and in the ones below.
    if (TextUtils.isEmpty(backKey)) {
      return;
    }
    keyboardController.setBackKeyText(backKey, null, null, 0, null);
  }

  /**
   * 设置回退键的文本。
   *
   * @param backKey         回退键的文本
   * @param backgroundColor 背景色。
   * @param textColor       文字颜色。
   */
  public void setBackKeyText(String backKey, Integer backgroundColor, Integer textColor) {
    if (TextUtils.isEmpty(backKey)) {
      return;
    }
    keyboardController.setBackKeyText(backKey, backgroundColor, textColor, 0, null);
  }

  /**
   * 设置回退键的文本。
   *
   * @param backKey         回退键的文本
   * @param backgroundColor 背景色。
   * @param textColor       文字颜色。
   * @param textSize        文字大小。
   * @param typeface        字体。
   */
  public void setBackKeyText(String backKey, Integer backgroundColor, Integer textColor, int textSize, Typeface typeface) {
    if (TextUtils.isEmpty(backKey)) {
      return;
    }
    keyboardController.setBackKeyText(backKey, backgroundColor, textColor, textSize, typeface);
  }

  /**
   * 设置回退键、完成键的背景色。
   *
   * @param background          色。
   * @param highlightBackground 按下时的背景色。
   */
  public void setOperationKeyBackground(int background, int highlightBackground) {
    // Applies the colors to both the back key and the done key.
    keyboardController.applyOperationKey(SIPOperationKeyType.SIP_OPERATION_KEY_ALL, background, highlightBackground);
  }

  /**
   * 设置回退键、完成键的背景色。
   *
   * @param type                回退键、完成键类型。
   * @param background          色。
   * @param highlightBackground 按下时的背景色。
   */
  public void setOperationKeyBackground(SIPOperationKeyType type, int background, int highlightBackground) {
    keyboardController.applyOperationKey(type, background, highlightBackground);
  }

  /**
   * 设置是否有随机顺序。
   *
   * @param disorderType 按键顺序是否随机。
   */
  public void setDisorderType(DisorderType disorderType) {
    // The type is stored in config for the next open, applied to the current keys at once, and the
    // view is redrawn.
    keyboardController.config.disorderType = disorderType;
    keyboardController.applyDisorderType(disorderType);
    keyboardController.currentKeyboardView.invalidateView();
  }

  /**
   * 获取键盘按键顺序是否随机。
   *
   * @return 按键顺序。
   */
  public DisorderType getDisorderType() {
    return keyboardController.config.disorderType;
  }

  /**
   * 安全键盘是否正在显示。
   *
   * @return 是否正在显示。
   */
  public boolean isKeyboardShowing() {
    return keyboardController.isShowing;
  }

  /**
   * 设置左侧logo图标。
   *
   * @param logoImage logo图标。
   */
  public void setTopBarLogoImage(BitmapDrawable logoImage) {
    if (null != topBar) {
      topBar.setLogoImage(logoImage);
    }
  }

  /**
   * 设置完成按钮。
   *
   * @param doneTitle 完成按钮文字。
   */
  public void setTopBarDoneButtonTitle(String doneTitle) {
    if (null != topBar) {
      topBar.setDoneButtonTitle(doneTitle);
    }
  }

  /**
   * 开启完成按钮。
   *
   * @param doneTitle 完成按钮文字
   * @param color     完成按钮颜色
   * @param size      完成按钮字体大小
   * @param font      完成按钮字体
   */
  public void setTopBarDoneButtonTitle(String doneTitle, Integer color, int size, Typeface font) {
    // Without a top bar, for example after setTopBar, nothing changes.
    KeyboardTopBar bar = topBar;
    if (null != bar) {
      bar.doneTitle = doneTitle;
      bar.doneTextView.setText(doneTitle);
      // A custom color is flagged on the bar and the current display mode is applied again.
      if (color != null) {
        bar.doneTextView.setTextColor(color.intValue());
        bar.textColorLocked = true;
        bar.updateWhenDisplayModeChange(getDisplayMode());
      }
      // A size of 0 keeps the current size.
      if (size != 0) {
        // 像素转换为与密度无关的大小
        DisplayMetrics displayMetrics = bar.getContext().getResources().getDisplayMetrics();
        // The size is in pixels and is divided by the screen density before setTextSize. For
        // example, 48 at density 3 becomes 16.
        bar.doneTextView.setTextSize(size / displayMetrics.density);
      }
      if (font != null) {
        bar.doneTextView.setTypeface(font);
      }
    }
  }


  /**
   * 显示安全键盘。
   *
   * @deprecated 作用等同于 {@link #showSecurityKeyboard()}.
   */
  @Deprecated
  public void showSecurityKeyBoard() {
    openKeyboard();
  }

  /**
   * 设置键盘顶栏。
   *
   * @param keyboardTopBarView 键盘顶栏。
   */
  public void setTopBar(KeyboardTopBarView keyboardTopBarView) {
    // The view-level topBar is dropped, so topBar-based setters and accessibility focus handling
    // stop applying. The controller then shows the given view instead.
    topBar = null;
    SecureKeyboardController controller = keyboardController;
    controller.topBarView = keyboardTopBarView;
    controller.attachViews();
  }

  /**
   * 初始化控件。
   */
  public final void initialize(Context context) {
    // Double-checked locking creates one MLogLogger per process. The first view's context is used,
    // and later views reuse that logger.
    if (MLogLogger.instance == null) {
      synchronized (MLogLogger.class) {
        if (MLogLogger.instance == null) {
          MLogLogger.instance = new MLogLogger(context);
        }
      }
    }
    MLogLogger current = MLogLogger.instance;
    Logger appLogger = LogUtil.logger;
    // LogUtil keeps its previous logger only when no MLogLogger instance exists.
    if (current != null) {
      appLogger = current;
    }
    LogUtil.logger = appLogger;


    appContext = context;
    // The handler and controller must exist before anything below reads keyboardController,
    // including the accessibility delegate and the listeners.
    handler = new UiHandler(this, Looper.getMainLooper());
    //初始化键盘
    keyboardController = new SecureKeyboardController(appContext);
    // The controller gets a ControllerListener, which holds a reference back to this view.
    keyboardController.inputTarget = new ControllerListener();
    // The same new bar becomes both this view's topBar and the controller's topBarView, and the
    // controller then attaches it.
    KeyboardTopBar newTopBar = topBar = new KeyboardTopBar(getContext(), this);
    SecureKeyboardController controller = keyboardController;
    if (null != controller) {
      controller.topBarView = newTopBar;
      controller.attachViews();
    }
    /*
     * 不显示长按菜单
     */
    setLongClickable(false);
    setOnClickListener(new ClickHandler());
    setOnTouchListener(new TouchHandler());
    setOnFocusChangeListener(new FocusHandler());
    //取消系统软键盘弹出
    setShowSoftInputOnFocus(false);
    // Set only after keyboardController exists, so getText switches to its masked path from this
    // point on.
    initialized = true;
    setAccessibilityDelegate(new AccessibilityDelegate() {
      @Override
      public final void sendAccessibilityEvent(View host, int eventType) {
        // Selection-change events are dropped unless the controller reports accessibility as
        // enabled. All other event types pass through.
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
          SecureKeyboardController keyboardController = SipEditTextBase.this.keyboardController;
          if (keyboardController == null || !keyboardController.isAccessibilityEnabled()) {
            return;
          }
          super.sendAccessibilityEvent(host, eventType);
        } else {
          super.sendAccessibilityEvent(host, eventType);
        }
      }

      @Override
      public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        // Text-change events are likewise sent only when the controller reports accessibility as
        // enabled.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
          SecureKeyboardController keyboardController = SipEditTextBase.this.keyboardController;
          if (keyboardController == null || !keyboardController.isAccessibilityEnabled()) {
            return;
          }
          super.sendAccessibilityEventUnchecked(host, event);
        } else {
          super.sendAccessibilityEventUnchecked(host, event);
        }
      }
    });
  }

  /**
   * Marker object given to the controller as inputTarget. Through it, the controller reaches this
   * view as editText.
   */
  public final class ControllerListener implements SipMarker {
    public final SipEditTextBase editText = SipEditTextBase.this;
  }

  /**
   * Entry point for a key press. When config.encryptState is false, the character is written as plain
   * text. When it is true, only dots reach the text, except for a last character shown briefly
   * while lastCharacterShown is set.
   */
  public static void appendCharacter(SipEditTextBase editText, String key) {
    KeyboardTopBar keyboardTopBar = editText.topBar;
    if (keyboardTopBar != null) {
      View topBarDoneTextView = keyboardTopBar.getTopBarDoneTextView();
      // When accessibility is active and enabled in config.accessibilityEnabled, accessibility focus is taken
      // off the done button before the text changes.
      if (AccessibilityUtils.isAccessibilityActive(editText.accessibilityManager) && editText.keyboardController.config.accessibilityEnabled && topBarDoneTextView != null && topBarDoneTextView.isAccessibilityFocused()) {
        topBarDoneTextView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
      }
    }
    // Plain mode rebuilds the full text from getText, which here returns the real text.
    if (!editText.keyboardController.config.encryptState) {

      // On the decimal keyboard, a lone "0" is replaced by the next key unless that key is ".".
      // For example, "0" then "5" gives "5", and "0" then "." gives "0.".
      String input = editText.keyboardController.config.keyboardType == SIPKeyboardType.NUMBER_DECIMAL_KEYBOARD
          && editText.getInputLength() == 1
          && editText.getText().toString().equals("0")
          && !key.equals(".")
          ? String.format(key)
          : String.format("%s%s", editText.getText().toString(), key);
      editText.setText(input);
      editText.setSelectionSafe(editText.getInputLength());
    } else {

      // With lastCharacterShown off, a bullet is appended in place of the key, so the real text
      // never holds the character.
      if (!editText.keyboardController.config.lastCharacterShown) {
        editText.appendMaskedText("•");
      } else {

        editText.appendMaskedText(key);

        // The key stays visible until this message runs 1000 ms later. If another key arrives
        // first, appendMaskedText already masks the earlier key.
        editText.handler.sendMessageDelayed(Message.obtain(editText.handler, MESSAGE_REFRESH_MASKED_TEXT), 1000);
      }
    }
  }

  public static void refreshMaskedText(SipEditTextBase editText) {
    // Rewrites the whole text as bullets of the same length and moves the cursor to the end.
    // Because the length is unchanged, onTextChanged sends no delegator callback under encryption.
    editText.setText(buildMask(editText.getInputLength()));
    editText.setSelectionSafe(editText.getInputLength());
  }


}
