/*
 * Holds the options that configure the secure keyboard and carries them across a Parcel.
 * writeToParcel and the Parcel constructor move the fields in one fixed sequence that differs from
 * declaration order, so a field added or moved must change in both at the same spot. Enums travel
 * as ordinals, with -1 for null. showBubble, outputValueType and hashFlag are not parceled, so a
 * copy rebuilt from a Parcel has their initial values.
 */
package com.lorvatix.mobile.keyboard2;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

import java.util.Collections;
import java.util.List;

public final class KeyboardConfig implements Parcelable {

    public boolean encryptState = true;

    public int style = 2;

    public int offset = 0;

    public String serverRandom = null;

    public String inputRegex = null;

    public int minLength = 0;

    public int maxLength = 100;

    public int cipherType = 1;

    public int sleepDelay = 0;

    public boolean keyAnimation = false;

    public boolean buttonClickSound = false;

    public boolean vibrate = false;

    public boolean lastCharacterShown = false;

    public DisorderType disorderType = DisorderType.NONE;

    public boolean outsideDisappear = false;

    public SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;

    public String doneKeyText;

    public String backKeyText;

    public int[] doneKeyColors;
    public int[] deleteKeyColors;
    public int[] switchUpperKeyColors;
    public int[] switchLetterKeyColors;
    public int[] switchSymbolKeyColors;
    public int[] doneKeyTextColors;
    public int[] backKeyTextColors;

    public DisplayMode displayMode = DisplayMode.LIGHT;

    /**
     * Starts as the immutable empty list, so calling add on a fresh config throws
     * UnsupportedOperationException. After unparceling it holds whatever list
     * createStringArrayList built.
     */
    public List<String> customKeys = Collections.emptyList();

    /**
     * A Boolean rather than a boolean, so it can be null; writeValue, and readValue with a class
     * loader, carry that null through a Parcel.
     */
    public Boolean forceShow = true;

    public int errorLanguage = 0;

    public boolean accessibilityEnabled = true;

    /**
     * The cryptor's output option as last given to setOption; not parceled, like the two below.
     */
    public int outputValueType = 0;

    /**
     * 1 leaves the "hash" field out of the HKE fields' cipher JSON.
     */
    public int hashFlag = 0;

    public boolean showBubble = true;

    public KeyboardConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public KeyboardConfig(Parcel in) {
        encryptState = in.readByte() != 0;
        style = in.readInt();
        offset = in.readInt();
        serverRandom = in.readString();
        inputRegex = in.readString();
        minLength = in.readInt();
        maxLength = in.readInt();
        cipherType = in.readInt();
        sleepDelay = in.readInt();
        keyAnimation = in.readByte() != 0;
        buttonClickSound = in.readByte() != 0;
        lastCharacterShown = in.readByte() != 0;
        int disorder = in.readInt();
        // Ordinal lookup: -1 restores null and any other value indexes values(). Both ends
        // therefore need the same constant order, and an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        disorderType = disorder == -1 ? null : DisorderType.values()[disorder];
        outsideDisappear = in.readByte() != 0;
        int typeIndex = in.readInt();
        keyboardType = typeIndex == -1 ? null : SIPKeyboardType.values()[typeIndex];
        doneKeyText = in.readString();
        backKeyText = in.readString();
        // Array
        doneKeyColors = in.createIntArray();
        deleteKeyColors = in.createIntArray();
        switchUpperKeyColors = in.createIntArray();
        switchLetterKeyColors = in.createIntArray();
        switchSymbolKeyColors = in.createIntArray();
        doneKeyTextColors = in.createIntArray();
        backKeyTextColors = in.createIntArray();

        int displayModeIndex = in.readInt();
        displayMode = displayModeIndex == -1 ? null : DisplayMode.values()[displayModeIndex];
        customKeys = in.createStringArrayList();
        forceShow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        errorLanguage = in.readInt();
        // vibrate and accessibilityEnabled are read last because writeToParcel writes them last,
        // not at the place where vibrate is declared.
        vibrate = in.readByte() != 0;
        accessibilityEnabled = in.readByte() != 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild instances; createFromParcel only calls the
     * Parcel constructor.
     */
    public static final Creator<KeyboardConfig> CREATOR = new Creator<KeyboardConfig>() {
        @Override
        public KeyboardConfig createFromParcel(Parcel in) {
            return new KeyboardConfig(in);
        }

        @Override
        public KeyboardConfig[] newArray(int size) {
            return new KeyboardConfig[size];
        }
    };

    public final DisplayMode getDisplayMode() {
        return displayMode;
    }

    public final SIPKeyboardType getKeyboardType() {
        return keyboardType;
    }

    @Override
    public final int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (encryptState ? 1 : 0));
        dest.writeInt(style);
        dest.writeInt(offset);
        dest.writeString(serverRandom);
        dest.writeString(inputRegex);
        dest.writeInt(minLength);
        dest.writeInt(maxLength);
        dest.writeInt(cipherType);
        dest.writeInt(sleepDelay);
        dest.writeByte((byte) (keyAnimation ? 1 : 0));
        dest.writeByte((byte) (buttonClickSound ? 1 : 0));
        dest.writeByte((byte) (lastCharacterShown ? 1 : 0));
        // A null enum is written as -1, so the reader can tell it apart from ordinal 0.
        dest.writeInt(disorderType == null ? -1 : disorderType.ordinal());
        dest.writeByte((byte) (outsideDisappear ? 1 : 0));
        dest.writeInt(keyboardType == null ? -1 : keyboardType.ordinal());
        dest.writeString(doneKeyText);
        dest.writeString(backKeyText);
        // Array
        dest.writeIntArray(doneKeyColors);
        dest.writeIntArray(deleteKeyColors);
        dest.writeIntArray(switchUpperKeyColors);
        dest.writeIntArray(switchLetterKeyColors);
        dest.writeIntArray(switchSymbolKeyColors);
        dest.writeIntArray(doneKeyTextColors);
        dest.writeIntArray(backKeyTextColors);

        dest.writeInt(displayMode == null ? -1 : displayMode.ordinal());

        // writeStringList and writeIntArray record a null list or array as a marker that the
        // matching create call turns back into null.
        dest.writeStringList(customKeys);
        dest.writeValue(forceShow);
        dest.writeInt(errorLanguage);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (accessibilityEnabled ? 1 : 0));
    }
}
