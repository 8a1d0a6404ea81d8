package eu.sollatix.sdk.beacon;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

/**
 * iBeacon identified by proximity UUID, major and minor. Equality and the id use only these three,
 * the UUID in lower case, so scanned beacons match beacons rebuilt from the server or the DB.
 */
public class IBeacon implements Parcelable {

    private String mUuid;
    private int mMajor;
    private int mMinor;
    private int mRssi;
    private int mTxPower;
    private double mRunningAverageRssi;

    public IBeacon(String uuid, int major, int minor) {
        mUuid = uuid.toLowerCase(Locale.US);
        mMajor = major;
        mMinor = minor;
    }

    /**
     * Looks for the Apple manufacturer data (0x4C 0x00 0x02 0x15) among the AD structures: 16 bytes
     * proximity UUID, major and minor big-endian, then tx power. The UUID comes out as
     * "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx". Returns null for any other advertisement.
     */
    @Nullable
    public static IBeacon fromScanData(byte[] scanRecord, int rssi, BluetoothDevice device) {
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int len = scanRecord[i] & 0xff;
            int d = i + 2;
            if (len >= 26 && d + 24 < scanRecord.length && (scanRecord[i + 1] & 0xff) == 0xff
                    && scanRecord[d] == 0x4c && scanRecord[d + 1] == 0x00
                    && scanRecord[d + 2] == 0x02 && scanRecord[d + 3] == 0x15) {
                ByteBuffer b = ByteBuffer.wrap(scanRecord, d + 4, 21);
                IBeacon beacon = new IBeacon(new UUID(b.getLong(), b.getLong()).toString(),
                        b.getShort() & 0xffff, b.getShort() & 0xffff);
                beacon.mTxPower = b.get();
                beacon.mRssi = rssi;
                return beacon;
            }
            i += len + 1;
        }
        return null;
    }

    public String getProximityUuid() {
        return mUuid;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRunningAverageRssi(double runningAverageRssi) {
        mRunningAverageRssi = runningAverageRssi;
    }

    /**
     * Stable id made of uuid, major and minor, e.g. "f7826da6-...:1:2".
     */
    public String getId() {
        return mUuid + ":" + mMajor + ":" + mMinor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IBeacon)) return false;
        IBeacon beacon = (IBeacon) o;
        return mMajor == beacon.mMajor && mMinor == beacon.mMinor && mUuid.equals(beacon.mUuid);
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return "IBeacon{" +
                "mUuid='" + mUuid + '\'' +
                ", mMajor=" + mMajor +
                ", mMinor=" + mMinor +
                ", mRssi=" + mRssi +
                ", mTxPower=" + mTxPower +
                ", mRunningAverageRssi=" + mRunningAverageRssi +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in IBeacon(Parcel).
        dest.writeString(mUuid);
        dest.writeInt(mMajor);
        dest.writeInt(mMinor);
        dest.writeInt(mRssi);
        dest.writeInt(mTxPower);
        dest.writeDouble(mRunningAverageRssi);
    }

    private IBeacon(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt());
        mRssi = in.readInt();
        mTxPower = in.readInt();
        mRunningAverageRssi = in.readDouble();
    }

    public static final Parcelable.Creator<IBeacon> CREATOR =
            new Parcelable.Creator<IBeacon>() {
                @Override
                public IBeacon createFromParcel(Parcel source) {
                    return new IBeacon(source);
                }

                @Override
                public IBeacon[] newArray(int size) {
                    return new IBeacon[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
