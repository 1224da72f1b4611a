package com.lorvatix.mobile.keyboard2;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

import java.util.Collections;
import java.util.List;

/**
 * Parcelable keyboard options. writeToParcel and the Parcel constructor must keep the same field
 * order, since fields are read by position with no tags.
 */
public final class KeyboardConfig implements Parcelable {

    public boolean enabled = true;

    public int style = 2;

    public int offset = 0;

    public String title = null;

    public String hint = null;

    public int minLength = 0;

    public int maxLength = 100;

    public int columns = 1;

    public int sleepDelay = 0;

    public boolean allowCopy = false;

    public boolean showPassword = false;

    public boolean vibrate = false;

    public boolean randomizeKeys = false;

    public DisorderType disorderType = DisorderType.NONE;

    public boolean autoShow = false;

    public SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;

    public String keyboardTitle;

    public String placeholder;

    public int[] keyCodes;
    public int[] shiftCodes;
    public int[] digitCodes;
    public int[] symbolCodes;
    public int[] spaceCodes;
    public int[] deleteCodes;
    public int[] doneCodes;

    public DisplayMode displayMode = DisplayMode.LIGHT;

    public List<String> customKeys = Collections.emptyList();

    public Boolean forceShow = true;

    public int timeout = 0;

    public boolean visible = true;

    /**
     * The cryptor's output option as last given to setOption; not parceled, like the two below.
     */
    public int keyMode = 0;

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
        enabled = in.readByte() != 0;
        style = in.readInt();
        offset = in.readInt();
        title = in.readString();
        hint = in.readString();
        minLength = in.readInt();
        maxLength = in.readInt();
        columns = in.readInt();
        sleepDelay = in.readInt();
        allowCopy = in.readByte() != 0;
        showPassword = in.readByte() != 0;
        randomizeKeys = in.readByte() != 0;
        int disorder = in.readInt();
        // Enums travel as ordinals with -1 for null, so reordering the enum constants changes the
        // meaning of parceled data; an out-of-range index throws.
        disorderType = disorder == -1 ? null : DisorderType.values()[disorder];
        autoShow = in.readByte() != 0;
        int typeIndex = in.readInt();
        keyboardType = typeIndex == -1 ? null : SIPKeyboardType.values()[typeIndex];
        keyboardTitle = in.readString();
        placeholder = in.readString();
        // Array
        keyCodes = in.createIntArray();
        shiftCodes = in.createIntArray();
        digitCodes = in.createIntArray();
        symbolCodes = in.createIntArray();
        spaceCodes = in.createIntArray();
        deleteCodes = in.createIntArray();
        doneCodes = in.createIntArray();

        int displayModeIndex = in.readInt();
        displayMode = displayModeIndex == -1 ? null : DisplayMode.values()[displayModeIndex];
        customKeys = in.createStringArrayList();
        // forceShow is boxed and read with readValue so a null value survives the round trip.
        forceShow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timeout = in.readInt();
        vibrate = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling.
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
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(style);
        dest.writeInt(offset);
        dest.writeString(title);
        dest.writeString(hint);
        dest.writeInt(minLength);
        dest.writeInt(maxLength);
        dest.writeInt(columns);
        dest.writeInt(sleepDelay);
        dest.writeByte((byte) (allowCopy ? 1 : 0));
        dest.writeByte((byte) (showPassword ? 1 : 0));
        dest.writeByte((byte) (randomizeKeys ? 1 : 0));
        dest.writeInt(disorderType == null ? -1 : disorderType.ordinal());
        dest.writeByte((byte) (autoShow ? 1 : 0));
        dest.writeInt(keyboardType == null ? -1 : keyboardType.ordinal());
        dest.writeString(keyboardTitle);
        dest.writeString(placeholder);
        // Array
        dest.writeIntArray(keyCodes);
        dest.writeIntArray(shiftCodes);
        dest.writeIntArray(digitCodes);
        dest.writeIntArray(symbolCodes);
        dest.writeIntArray(spaceCodes);
        dest.writeIntArray(deleteCodes);
        dest.writeIntArray(doneCodes);

        dest.writeInt(displayMode == null ? -1 : displayMode.ordinal());

        // A null customKeys list comes back as null, not as the empty default.
        dest.writeStringList(customKeys);
        dest.writeValue(forceShow);
        dest.writeInt(timeout);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }
}
