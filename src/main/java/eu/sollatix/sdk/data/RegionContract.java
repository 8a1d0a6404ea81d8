/*
 * Declares to ProviGen a content URI and one text column, from which it builds the regions table
 * inside the SDK's provider.
 */
package eu.sollatix.sdk.data;

import android.net.Uri;

import com.tjeannin.provigen.ProviGenBaseContract;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * Region UUIDs from the last config fetch.
 *
 * @hide
 */
public class RegionContract implements ProviGenBaseContract {

	/**
	 * Built by appending "/regions" to the provider's base URI.
	 */
	@ContentUri
	public static Uri CONTENT_URI = Uri.parse(LimeProvider.CONTENT_URI + "/regions");

	@Column(Column.Type.TEXT)
	public static final String UUID = "uuid";
}
