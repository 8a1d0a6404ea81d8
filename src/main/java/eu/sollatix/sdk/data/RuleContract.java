/*
 * Converts a LimeRule to and from one flat row of the rules table, spreading the nested
 * notification, content and beacon info over their own columns. The rule's own id is written to
 * the _ID column and read back from it. Content columns are written only when the rule has
 * content, and fromCursor treats a null content_type as no content. Any added column has to be
 * handled in both methods.
 */
package eu.sollatix.sdk.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tjeannin.provigen.ProviGenBaseContract;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * @hide
 */
public class RuleContract implements ProviGenBaseContract {

	/**
	 * Derived from LimeProvider.CONTENT_URI when the class is initialized, like the other
	 * contracts' URIs.
	 */
	@ContentUri
	public static Uri CONTENT_URI = Uri.parse(LimeProvider.CONTENT_URI+"/rules");

	@Column(Column.Type.TEXT)
	public static final String TITLE = "title";

	@Column(Column.Type.TEXT)
	public static final String PEREX = "perex";

	@Column(Column.Type.TEXT)
	public static final String IMAGE = "image_url";

	/**
	 * Holds the notification event type as an int: 0, 1 or 2 for NONE, ENTER and EXIT.
	 */
	@Column(Column.Type.INTEGER)
	public static final String NOTIFICATION_TYPE = "notificationType";

	@Column(Column.Type.TEXT)
	public static final String NOTIFICATION = "notification";
	
	@Column(Column.Type.TEXT)
	public static final String CONTENT_TYPE = "content_type";
	
	@Column(Column.Type.TEXT)
	public static final String CONTENT_NAME = "content_name";
	
	@Column(Column.Type.TEXT)
	public static final String CONTENT_PAYLOAD = "content_payload";

	@Column(Column.Type.INTEGER)
	public static final String CONTENT_ID = "content_id";
	
	@Column(Column.Type.INTEGER)
	public static final String BEACON_SERVER_ID = "beaconServerId";

	@Column(Column.Type.TEXT)
	public static final String UUID = "uuid";

	@Column(Column.Type.INTEGER)
	public static final String MAJOR = "major";

	@Column(Column.Type.INTEGER)
	public static final String MINOR = "minor";

	@Column(Column.Type.TEXT)
	public static final String SHARE = "share_url";

	/**
	 * Filled from BeaconInfo.getId(); fromCursor does not read it, because getId recomputes the
	 * value from uuid, major and minor.
	 */
	@Column(Column.Type.TEXT)
	public static final String BEACON_ID = "beaconId";

	public static LimeRule fromCursor(Cursor cursor) {
		LimeRule rule = new LimeRule();
		// Reads the rule id from _ID, where toContentValues stored it.
		rule.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
		rule.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
		rule.setPerex(cursor.getString(cursor.getColumnIndex(PEREX)));
		rule.setImageUrl(cursor.getString(cursor.getColumnIndex(IMAGE)));
		rule.setShareUrl(cursor.getString(cursor.getColumnIndex(SHARE)));

		LimeRule.Notification notification = new LimeRule.Notification();
		notification.setText(cursor.getString(cursor.getColumnIndex(NOTIFICATION)));
		// The int is not checked against the EventType values, so any stored number reaches the
		// Notification as is.
		notification.setEventType(cursor.getInt(cursor.getColumnIndex(NOTIFICATION_TYPE)));
		rule.setNotification(notification);
		
		// content_type alone decides whether content exists. If it is null, the other content
		// columns are ignored and the rule's content stays null, so a rule saved with content
		// whose type is null loads with no content.
		if (!cursor.isNull(cursor.getColumnIndex(CONTENT_TYPE))) {
			LimeRule.Content content = new LimeRule.Content();
			content.setType(cursor.getString(cursor.getColumnIndex(CONTENT_TYPE)));
			content.setName(cursor.getString(cursor.getColumnIndex(CONTENT_NAME)));
			content.setPayload(cursor.getString(cursor.getColumnIndex(CONTENT_PAYLOAD)));
			content.setId(cursor.getLong(cursor.getColumnIndex(CONTENT_ID)));
			rule.setContent(content);
		}

		// Beacon info is created even when its columns are null, so rules loaded here always have
		// non-null beacon info and notification.
		LimeRule.BeaconInfo beaconInfo = new LimeRule.BeaconInfo();
		beaconInfo.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
		beaconInfo.setMajor(cursor.getInt(cursor.getColumnIndex(MAJOR)));
		beaconInfo.setMinor(cursor.getInt(cursor.getColumnIndex(MINOR)));
		beaconInfo.setServerId(cursor.getLong(cursor.getColumnIndex(BEACON_SERVER_ID)));
		rule.setBeacon(beaconInfo);

		return rule;
	}

	public static ContentValues toContentValues(LimeRule rule) {
		ContentValues values = new ContentValues();

		values.put(RuleContract.TITLE, rule.getTitle());
		values.put(RuleContract.PEREX, rule.getPerex());
		values.put(RuleContract.IMAGE, rule.getImageUrl());
		values.put(RuleContract.SHARE, rule.getShareUrl());
		// The notification and beacon-info getters are called without null checks, so the rule
		// must have both set; rules built by fromCursor always do.
		values.put(RuleContract.NOTIFICATION, rule.getNotification().getText());
		values.put(RuleContract.NOTIFICATION_TYPE, rule.getNotification().getEventType());
		// Without content, the four content columns are left out of the values: an insert leaves
		// them unset, and an update keeps whatever content the row already held.
		if (rule.getContent() != null) {
			values.put(RuleContract.CONTENT_TYPE, rule.getContent().getType());
			values.put(RuleContract.CONTENT_NAME, rule.getContent().getName());
			values.put(RuleContract.CONTENT_PAYLOAD, rule.getContent().getPayload());
			values.put(RuleContract.CONTENT_ID, rule.getContent().getId());
		}
		values.put(RuleContract.BEACON_SERVER_ID, rule.getBeaconInfo().getServerId());
		values.put(RuleContract.BEACON_ID, rule.getBeaconInfo().getId());
		values.put(RuleContract.UUID, rule.getBeaconInfo().getUuid());
		values.put(RuleContract.MAJOR, rule.getBeaconInfo().getMajor());
		values.put(RuleContract.MINOR, rule.getBeaconInfo().getMinor());

		// The row's _ID is taken from the rule's own id instead of being left to the database,
		// which keeps each row addressable by rule id.
		values.put(BaseColumns._ID, rule.getId());

		return values;
	}
}
