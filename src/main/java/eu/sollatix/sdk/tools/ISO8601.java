package eu.sollatix.sdk.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 time stamps in UTC with milliseconds, e.g. "2016-03-01T12:30:05.250Z", so a time stamp
 * survives the trip to text and back.
 */
public class ISO8601 {

    /**
     * A new format per call, since SimpleDateFormat is not thread safe.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public static String now() {
        return fromTimestamp(System.currentTimeMillis());
    }

    public static String fromTimestamp(long timestamp) {
        return format().format(new Date(timestamp));
    }

    public static long toTimestamp(String iso8601) throws ParseException {
        return format().parse(iso8601).getTime();
    }
}
