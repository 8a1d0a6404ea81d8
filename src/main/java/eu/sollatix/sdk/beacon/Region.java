/*
 * Describes a beacon region by a UUID with an optional major and minor, where a null major or
 * minor matches any value in contains. equals and hashCode compare all three fields exactly. The
 * Parcelable support writes and reads them in the same order.
 */
package eu.sollatix.sdk.beacon;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Region implements Parcelable {

    String mUuid;

    Integer mMajor;
    Integer mMinor;

    public Region(@NonNull String uuid) {
        mUuid = uuid;
    }

    public Region(@NonNull String uuid, @Nullable Integer major, @Nullable Integer minor) {
        mUuid = uuid;
        mMajor = major;
        mMinor = minor;
    }

    public String getUuid() {
        return mUuid;
    }

    public Integer getMajor() {
        return mMajor;
    }

    public Integer getMinor() {
        return mMinor;
    }

    /**
     * The UUID matches ignoring case. Example: Region("abc", 5, null) contains ("ABC", 5, 7) but
     * not ("abc", 6, 7).
     */
    public boolean contains(String uuid, Integer major, Integer minor) {
        return this.mUuid.equalsIgnoreCase(uuid)
                && (mMajor == null || mMajor.equals(major))
                && (mMinor == null || mMinor.equals(minor));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Region)) return false;

        Region region = (Region) o;

        if (mMajor != null ? !mMajor.equals(region.mMajor) : region.mMajor != null) return false;
        if (mMinor != null ? !mMinor.equals(region.mMinor) : region.mMinor != null) return false;
        // This UUID comparison is case-sensitive, unlike contains, so regions whose UUIDs differ
        // only in case are unequal.
        if (!mUuid.equals(region.mUuid)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals and counts null as 0, so equal regions hash alike.
        int result = mUuid.hashCode();
        result = 31 * result + (mMajor != null ? mMajor.hashCode() : 0);
        result = 31 * result + (mMinor != null ? mMinor.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUuid);
        // writeValue keeps a null major or minor through the parcel round trip.
        dest.writeValue(this.mMajor);
        dest.writeValue(this.mMinor);
    }

    private Region(Parcel in) {
        this.mUuid = in.readString();
        // Reads must follow the order used in writeToParcel.
        this.mMajor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mMinor = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Region> CREATOR =
            new Parcelable.Creator<Region>() {
                @Override
                public Region createFromParcel(Parcel source) {
                    return new Region(source);
                }

                @Override
                public Region[] newArray(int size) {
                    return new Region[size];
                }
            };

    @Override
    public String toString() {
        return "Region{" +
                "mUuid='" + mUuid + '\'' +
                ", mMajor=" + mMajor +
                ", mMinor=" + mMinor +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
