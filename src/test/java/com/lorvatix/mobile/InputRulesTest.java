/*
 * Drives the secure input fields under Robolectric through helpers from Keys. Each field is
 * attached to an activity, its keyboard is opened and keys are typed, and then its length, text or
 * decrypted output is checked. Encrypted fields are read back through decrypt, so the plain text
 * can be compared with what was typed; fields with encryption off are read through getText. The
 * tests cover length limits, input patterns, amount and ID rules, the public key and output type,
 * and how grid fields draw their cells.
 */
package com.lorvatix.mobile;

import static com.lorvatix.mobile.Keys.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.AmountSipEditText;
import com.lorvatix.mobile.sipedit.GridSipEditText;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.base.GridSipEditTextBase;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipedit.hke.HKELocalGridSipEditText;
import com.lorvatix.mobile.sipedit.hke.HKELocalSipEditText;
import com.lorvatix.mobile.sipkeyboard.PublicKeyVersionType;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {
    private static final String PUBLIC_KEY =
            "9rEa5Fl1wLZY+3c4MfiEBvGmpw7hrCiKO/QMbhK3qyDFg3/l+1smZQONuEmyFWnem7FMcTrrl9JLVZxfsZVEyg==";

    /**
     * An HKE field's encrypt input is JSON whose pwd member holds the cipher; decrypting it gives
     * the typed text.
     */
    private static String pin(SipEditTextBase field) throws Exception {
        return decrypt(JSONObject.parseObject(field.getEncryptData().getEncryptInput()).getString("pwd"));
    }

    @Test
    public void maxAndMinLengthHold() throws Exception {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        // With a maximum of 3 below a minimum of 4, typing stops at three characters and reading
        // the cipher then fails with the length error.
        field.setPasswordMaxLength(3);
        field.setPasswordMinLength(4);
        open(field);
        type(field, "abcd");
        assertEquals(3, field.getInputLength());
        try {
            field.getEncryptData();
            fail();
        } catch (CodeException e) {
            assertEquals(537071617, e.getCode());
            assertEquals("密码长度不在有效范围内", e.getMessage());
        }
        // Error messages follow setErrorLanguage, as the English text below shows.
        field.setErrorLanguage(SipEditTextBase.LANGUAGE_EN_US);
        field.setPasswordMinLength(3);
        assertEquals("abc", pin(field));

        // A maximum below the input clears it, in the text and in the cipher alike.
        field.setPasswordMaxLength(2);
        assertEquals(0, field.getInputLength());
        type(field, "xy");
        // Two characters fail against a minimum of 4 and pass once the minimum is 0.
        field.setPasswordMinLength(4);
        try {
            field.getEncryptData();
            fail();
        } catch (CodeException e) {
            assertEquals("password length is out of range", e.getMessage());
        }
        field.setPasswordMinLength(0);
        assertEquals("xy", pin(field));
    }

    @Test
    public void inputRegexRefusesKeysItDoesNotMatch() throws Exception {
        HKELocalSipEditText field = onScreen(new HKELocalSipEditText(activity()));
        open(field);
        type(field, "q");
        // Setting the pattern clears the earlier q. Each key is then matched on its own: a and @
        // are refused, and 1, B and 2 are kept.
        field.setInputRegex("[0-9A-Z]");
        assertEquals(0, field.getInputLength());
        type(field, "a1B@2");
        assertEquals("1B2", pin(field));

        // A new pattern clears the input; one that does not compile refuses every key.
        field.setInputRegex("[");
        // The cipher attribute at index 4 drops to zero with the clear, as the input length does.
        assertEquals(0, field.getCipherAttributes()[4]);
        // Under a pattern that does not compile, even a digit is refused.
        type(field, "3");
        assertEquals(0, field.getInputLength());
    }

    @Test
    public void amountFieldKeepsPrecisionIntegerDigitsAndOnePoint() {
        AmountSipEditText amount = onScreen(new AmountSipEditText(activity()));
        amount.setEncryptState(false);
        amount.setDecimalPrecision(2);
        amount.setIntPartMaxLen(3);
        open(amount);
        // A leading point is refused, so .0 gives 0. In 5.1.23 the second point and the third
        // decimal are refused, giving 5.12.
        type(amount, ".0");
        assertEquals("0", amount.getText().toString());
        type(amount, "5.1.23");
        assertEquals("5.12", amount.getText().toString());
        tap(amount, KeyType.DELETE);
        assertEquals("5.1", amount.getText().toString());

        amount.clear();
        // With three integer digits allowed, the 4 is refused and the point and 5 still follow, so
        // 1234.5 gives 123.5.
        type(amount, "1234.5");
        assertEquals("123.5", amount.getText().toString());
        // Plain input never reaches the cryptor.
        assertEquals(0, amount.getCipherAttributes()[4]);
    }

    @Test
    public void idAndNumberKeyboardsKeepTheirFilters() {
        SipEditText id = onScreen(new SipEditText(activity()));
        id.setSipKeyboardType(SIPKeyboardType.IDENTITY_KEYBOARD);
        id.setEncryptState(false);
        open(id);
        // X is refused as the first character. After sixteen digits, 2 becomes the seventeenth and
        // X the eighteenth; the 3 after them is refused.
        type(id, "X1101051949123100");
        assertEquals("1101051949123100", id.getText().toString());
        type(id, "2X3");
        assertEquals("11010519491231002X", id.getText().toString());

        SipEditText number = onScreen(new SipEditText(activity()));
        number.setSipKeyboardType(SIPKeyboardType.NUMBER_KEYBOARD);
        number.setEncryptState(false);
        // A maximum of 4 keeps 9081 of 90817; this keyboard has no point key, so pressing one
        // makes the helper fail with an AssertionError.
        number.setPasswordMaxLength(4);
        open(number);
        type(number, "90817");
        assertEquals("9081", number.getText().toString());
        try {
            key(number, ".");
            fail("the number keyboard has no point");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void plainSipEditTextTakesItsKeyAndOutputType() throws Exception {
        SipEditText field = onScreen(new SipEditText(activity()));
        try {
            // A key string that is not a valid key is refused with a CodeException.
            field.setEncodedPublicKey(PublicKeyVersionType.PRODUCT, "AAAA");
            fail();
        } catch (CodeException expected) {
        }
        field.setEncodedPublicKey(PublicKeyVersionType.PRODUCT, PUBLIC_KEY);
        field.setServerRandom("r");
        // With OUTPUT_VALUE_HASH the decrypted value is the hex SM3 hash of the text followed by
        // the server random r; with the original type it is the text followed by r, Ab1r.
        field.setOutputValueType(SipEditTextBase.OUTPUT_VALUE_HASH);
        open(field);
        type(field, "Ab1");

        // SM3 of Ab1 is computed here with Bouncy Castle, independently of the field.
        byte[] text = "Ab1".getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(text, 0, text.length);
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        assertEquals(Hex.toHexString(hash) + "r", decrypt(field.getEncryptData().getEncryptInput()));

        field.setOutputValueType(SipEditTextBase.OUTPUT_VALUE_ORIGINAL);
        assertEquals("Ab1r", decrypt(field.getEncryptData().getEncryptInput()));
        // With encryption off, getEncryptData returns null.
        field.setEncryptState(false);
        assertNull(field.getEncryptData());
    }

    @Test
    public void gridFieldsDrawTheirCellsAndHoldTheirLength() throws Exception {
        // Both grid classes must keep the same rules, so each is checked in turn.
        for (GridSipEditTextBase grid : new GridSipEditTextBase[]{
                new GridSipEditText(activity()), new HKELocalGridSipEditText(activity())}) {
            onScreen(grid);
            // A maximum of 10 is capped at 6, one per cell, so the seventh typed digit is refused.
            grid.setPasswordMaxLength(10);
            assertEquals(6, grid.getPasswordMaxLength());
            open(grid);
            grid.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
            type(grid, "1234567");
            assertEquals(6, grid.getInputLength());
            final List<String> drawn = new ArrayList<>();
            // This canvas records each separator line and each mask by its x position, so the
            // layout is compared by numbers instead of pixels.
            grid.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                    drawn.add("|" + (int) startX);
                }

                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawn.add(text + (int) x);
                }
            });
            // For the 300-pixel bitmap, (300 - 3) / 6 is 49 in integer division. Separators then
            // step by 49 from 52, and masks step by 49 from 27, one per cell.
            assertEquals((300 - 3) / 6, grid.cellWidth);
            // Five separators between six cells, each cell holding one mask at its centre.
            assertEquals(List.of("|52", "|101", "|150", "|199", "|248", "•27", "•76", "•125", "•174", "•223", "•272"), drawn);
        }
    }
}
