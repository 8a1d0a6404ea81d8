/*
 * Converts beacons to and from rows of the beaconsCache table. toContentValues writes the beacon
 * id along with uuid, major and minor. fromCursor rebuilds an IBeacon from only uuid, major and
 * minor, so the stored id column is never read back here.
 */
package eu.sollatix.sdk.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tjeannin.provigen.ProviGenBaseContract;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import eu.sollatix.sdk.beacon.IBeacon;

/**
 * @hide
 */
public class BeaconContract implements ProviGenBaseContract {

	/**
	 * Derived from LimeProvider.CONTENT_URI when the class is initialized, so initProvider has to
	 * run before this class is first used.
	 */
	@ContentUri
	public static Uri CONTENT_URI = Uri.parse(LimeProvider.CONTENT_URI + "/beaconsCache");

	@Column(Column.Type.TEXT)
	public static final String BEACON_ID = "beaconId";

	@Column(Column.Type.TEXT)
	public static final String UUID = "uuid";

	@Column(Column.Type.INTEGER)
	public static final String MAJOR = "major";

	@Column(Column.Type.INTEGER)
	public static final String MINOR = "minor";

	public static IBeacon fromCursor(Cursor cursor) {
		IBeacon beacon;

		beacon = new IBeacon(
				cursor.getString(cursor.getColumnIndex(UUID)),
				cursor.getInt(cursor.getColumnIndex(MAJOR)),
				cursor.getInt(cursor.getColumnIndex(MINOR))
		);
		return beacon;
	}

	public static ContentValues toContentValues(IBeacon beacon) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(BeaconContract.BEACON_ID, beacon.getId());
		contentValues.put(BeaconContract.UUID, beacon.getProximityUuid());
		contentValues.put(BeaconContract.MAJOR, beacon.getMajor());
		contentValues.put(BeaconContract.MINOR, beacon.getMinor());

		return contentValues;

	}
}
