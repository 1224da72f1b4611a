/*
 * Sets up a GridSipEditTextBase for local encryption under a public key and packages what it
 * encrypts. Each constructor runs init. init reads the pub_key entry from the application's
 * meta-data and installs it through setEncryptPublicKey. If that key is not accepted, it installs
 * a fixed 64-byte key instead. It then sets the output type, option and hashFlag on
 * keyboardController. getEncryptData enforces the minimum length and wraps the cryptor's encrypted
 * input with the SDK version in JSON.
 */
package com.lorvatix.mobile.sipedit.hke;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;

import com.lorvatix.mobile.keyboard2.ErrorMessages;
import com.lorvatix.mobile.keyboard2.SecureKeyboardController;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.base.GridSipEditTextBase;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import java.util.Arrays;

/**
 * 本地模式密码控件
 *
 */
public class HKELocalSipEditText extends GridSipEditTextBase {

    public HKELocalSipEditText(Context context) {
        super(context);
        init();
    }

    public HKELocalSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HKELocalSipEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        //从应用 meta-data 的 pub_key 读取公钥
        boolean keyAccepted = false;
        // keyAccepted stays false when the package lookup throws, metaData is null, or the key
        // fails verification.
        Bundle appBundle;
        // If the package lookup fails, the exception is swallowed and keyAccepted stays false, so
        // the fixed key further down is installed.
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            appBundle = appInfo.metaData;
            if (null != appBundle) {
                // Bundle.getString returns null when pub_key is absent. Whatever setPublicKey
                // reports for that value decides keyAccepted.
                keyAccepted = setEncryptPublicKey(appBundle.getString("pub_key"));
            }
        } catch (PackageManager.NameNotFoundException ignore) {

        }

        //未能设置公钥时，使用全零的占位公钥
        if (!keyAccepted) {
            byte[] encryptPublicKey = new byte[64];
            Arrays.fill(encryptPublicKey, (byte) 0);
            setEncryptPublicKey(Base64.encodeToString(encryptPublicKey, Base64.NO_WRAP));
        }


        keyboardController.config.outputValueType = 0;
        keyboardController.setOption(0);


        // With hashFlag 1, the JSON that getEncryptData builds ends right after the ver field and
        // has no hash field.
        keyboardController.config.hashFlag = 1;
    }

    /**
     * 设置加密公钥
     * @param base64PublicKey 公钥字符串
     * @return 是否成功
     */
    public boolean setEncryptPublicKey(String base64PublicKey) {
        // Returns whatever setPublicKey reports; init uses this to decide whether the fallback
        // key is needed.
        return keyboardController.setPublicKey(base64PublicKey);
    }

    /**
     * 将加密结果包装为带版本号的JSON
     * @return 加密结果
     */
    @Override
    public SipResult getEncryptData() throws CodeException{
        int inputLength = getInputLength();
        SecureKeyboardController controller = keyboardController;
        // If the input is shorter than config.minLength, this throws a CodeException with the
        // message for config.errorLanguage before the cryptor is touched.
        if (inputLength < controller.config.minLength) {
            throw new CodeException(537071617, ErrorMessages.getMessage(537071617, keyboardController.config.errorLanguage));
        }
        SipResult result = new SipResult();
        result.encryptInput = controller.cryptor.getEncryptInput();
        result.encryptRandomNum = controller.cryptor.getEncryptRandomNum();
        String encryptInput = result.getEncryptInput();
        // A null encrypted input is returned as null. For input abc with hashFlag 1 the result is
        // {"pwd":"abc","ver":"<version>"}. Any other flag adds ,"hash":false.
        if (encryptInput != null) {
            StringBuilder builder = new StringBuilder("{\"pwd\":\"");
            builder.append(encryptInput).append("\",\"ver\":\"").append(SipEditTextBase.getVersion()).append("\"");
            encryptInput = builder.append(keyboardController.config.hashFlag == 1 ? "}" : ",\"hash\":false}").toString();
        }
        String encryptRandomNum = result.getEncryptRandomNum();
        return new SipResult(encryptInput, encryptRandomNum);
    }

    /**
     * Compare {@link GridSipEditTextBase} and {@link HKELocalSipEditText} to judge the input
     *
     * @param o {@link GridSipEditTextBase} and {@link HKELocalSipEditText}
     * @return true if consistent.
     */
    @Deprecated
    public boolean inputEqualsWith(HKELocalSipEditText o) throws CodeException{
        return inputEquals(o);
    }

}
