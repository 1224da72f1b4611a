/*
 * Sets up a GridSipEditTextBase for the cloud keyboard and packages what it encrypts. Each
 * constructor runs init after the base constructor. init resets the cryptor state and sets the
 * output type, option and hashFlag on the inherited keyboardController. getEncryptData then reads
 * the cryptor's encrypted input and random number, and wraps the input in a JSON object together
 * with the SDK version.
 */
package com.lorvatix.mobile.sipedit.hke;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.keyboard2.ErrorMessages;
import com.lorvatix.mobile.keyboard2.SecureKeyboardController;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.base.GridSipEditTextBase;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.SipResult;

public class HKECloudSipEditText extends GridSipEditTextBase {


    public HKECloudSipEditText(Context context) {
        super(context);
        init();
    }

    public HKECloudSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HKECloudSipEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs only after super has returned, so keyboardController is already built. The hashFlag
     * value set here is the one getEncryptData reads when it closes the JSON.
     */
    public final void init() {

        keyboardController.cryptor.resetState();

        keyboardController.config.outputValueType = 0;
        keyboardController.setOption(0);


        keyboardController.config.hashFlag = 1;
    }

    /**
     * 将加密结果包装为带版本号的JSON
     * @return 加密结果
     */
    @Override
    public SipResult getEncryptData() throws CodeException{
        // If the input is shorter than config.minLength, this throws a CodeException carrying the
        // message for config.errorLanguage, and nothing is read from the cryptor.
        int inputLength = getInputLength();
        SecureKeyboardController controller = keyboardController;
        if (inputLength < controller.config.minLength) {
            throw new CodeException(537071617, ErrorMessages.getMessage(537071617, keyboardController.config.errorLanguage));
        }
        SipResult result = new SipResult();
        result.encryptInput = controller.cryptor.getEncryptInput();
        result.encryptRandomNum = controller.cryptor.getEncryptRandomNum();
        String encryptInput = result.getEncryptInput();
        // A null encrypted input passes through unchanged. For input abc with hashFlag 1 the
        // result is {"pwd":"abc","ver":"<version>"}. Any other flag adds ,"hash":false before the
        // closing brace.
        if (encryptInput != null) {
            StringBuilder builder = new StringBuilder("{\"pwd\":\"");
            builder.append(encryptInput).append("\",\"ver\":\"").append(SipEditTextBase.getVersion()).append("\"");
            encryptInput = builder.append(keyboardController.config.hashFlag == 1 ? "}" : ",\"hash\":false}").toString();
        }
        String encryptRandomNum = result.getEncryptRandomNum();
        return new SipResult(encryptInput, encryptRandomNum);
    }

    /**
     * Compare {@link GridSipEditTextBase} and {@link HKECloudSipEditText} to judge the input
     *
     * @param o {@link GridSipEditTextBase} and {@link HKECloudSipEditText}
     * @return true if consistent.
     */
    @Deprecated
    public boolean inputEqualsWith(HKECloudSipEditText o) throws CodeException{
        return inputEquals(o);
    }

}
