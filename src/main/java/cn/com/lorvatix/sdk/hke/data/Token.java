/*
 * Holds a key/value pair that can travel as a Parcelable or as a string of the form key::value,
 * with a null part written as NULL. fromString reverses toString, and equals and hashCode compare
 * both parts, so tokens can be matched or used as map keys.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.lorvatix.sdk.hke.util.Constants;

public final class Token implements Parcelable {

    public Token(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Token() {
    }

    public String key;

    public String value;

    public Token(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires the exact Token class rather than an instanceof match. Each part is then
        // compared through Constants.isEquals.
        if (obj == null || Token.class != obj.getClass()) return false;

        Token other = (Token) obj;
        return Constants.isEquals(this.key, other.key)
                && Constants.isEquals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        // A null part counts as 0, so Token(null, null) hashes to 0, and a key with hash k paired
        // with a null value hashes to 31k.
        return ((key != null) ? key.hashCode() : 0) * 31
                + ((value != null) ? value.hashCode() : 0);
    }

    @Override
    public String toString() {

        return (key != null ? key : "NULL") + "::" + (value != null ? value : "NULL");
    }

    /**
     * Splits at the first "::", so "a::b::c" gives key "a" and value "b::c". A part spelled NULL
     * becomes null, so a real key of "NULL" does not survive the round trip. Null input, or input
     * with no separator, returns null.
     */
    public static Token fromString(String tokenStr) {
        if (tokenStr == null) return null;

        int index = tokenStr.indexOf("::");
        if (index == -1) return null;

        String key = tokenStr.substring(0, index);
        String value = tokenStr.substring(index + "::".length());

        return new Token(
                Constants.isEquals("NULL", key) ? null : key,
                Constants.isEquals("NULL", value) ? null : value
        );
    }
}
