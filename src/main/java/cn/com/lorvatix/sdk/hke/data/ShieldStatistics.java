/*
 * Holds an immutable pair of counts, users and certificates, set by the constructor and sent
 * through a Parcel as two ints in field order.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ShieldStatistics implements Parcelable {

    /**
     * Both counts are stored as given; nothing rejects negative values.
     */
    public ShieldStatistics(int userCount, int certCount) {
        this.userCount = userCount;
        this.certCount = certCount;
    }

    /**
     * Reads userCount before certCount, mirroring writeToParcel. Swapping the order on either side
     * would silently swap the two counts with no error.
     */
    public ShieldStatistics(Parcel in) {
        this.userCount = in.readInt();
        this.certCount = in.readInt();
    }

    public int getUserCount() {
        return userCount;
    }

    public int getCertCount() {
        return certCount;
    }

    /**
     * 用户总数
     */
    public final int userCount;

    /**
     * 证书总数
     */
    public final int certCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userCount);
        dest.writeInt(this.certCount);
    }

    public static final Creator<ShieldStatistics> CREATOR = new Creator<ShieldStatistics>() {
        @Override
        public ShieldStatistics createFromParcel(Parcel in) {
            return new ShieldStatistics(in);
        }

        @Override
        public ShieldStatistics[] newArray(int size) {
            return new ShieldStatistics[size];
        }
    };
}
