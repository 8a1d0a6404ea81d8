/*
 * Converts analytics events to and from rows of the analytics table. toContentValues stores the
 * name, the timestamp and the parameter list serialized by Gson as JSON text. fromCursor reads the
 * same three columns and rebuilds the list, so both methods must agree on column names and on the
 * shape of the Param list.
 */
package eu.sollatix.sdk.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tjeannin.provigen.ProviGenBaseContract;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @hide
 */
public class AnalyticsContract implements ProviGenBaseContract {

	/**
	 * Built from LimeProvider.CONTENT_URI when this class is initialized, so initProvider must
	 * have run first; otherwise the base is null and concatenation yields a path starting with the
	 * text null.
	 */
	@ContentUri
	public static Uri CONTENT_URI = Uri.parse(LimeProvider.CONTENT_URI+"/analytics");

	@Column(Column.Type.TEXT)
	public static final String NAME = "name";

	@Column(Column.Type.TEXT)
	public static final String PARAMETERS = "params";

	@Column(Column.Type.TEXT)
	public static final String TIME = "time";

	public static LimeAnalyticsEvent fromCursor(Cursor cursor) {
		LimeAnalyticsEvent analyticsEvent;

		analyticsEvent = new LimeAnalyticsEvent(
				cursor.getString(cursor.getColumnIndex(NAME)));

		String paramJson = cursor.getString(cursor.getColumnIndex(PARAMETERS));
		// The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
		// order to build Param objects rather than plain maps.
		Type listType = new TypeToken<List<LimeAnalyticsEvent.Param>>() {}.getType();
		List<LimeAnalyticsEvent.Param> params = new Gson().fromJson(paramJson, listType);
		analyticsEvent.setTimeStamp(cursor.getLong(cursor.getColumnIndex(TIME)));
		analyticsEvent.setParameters(params);
		return analyticsEvent;
	}

	public static ContentValues toContentValues(LimeAnalyticsEvent event) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(AnalyticsContract.NAME, event.getName());
		contentValues.put(AnalyticsContract.TIME, event.getTimeStamp());
		contentValues.put(AnalyticsContract.PARAMETERS,
				new Gson().toJson(event.getParameters()));

		return contentValues;
	}

}
