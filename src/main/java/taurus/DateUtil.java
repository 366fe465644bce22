/*
 * Formats a time in milliseconds with a date pattern such as "HH:mm:ss", in the device's zone.
 * A pattern that is not a valid date pattern is reported as a ParseException.
 */
package taurus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(long time, String pattern) throws ParseException {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
        } catch (IllegalArgumentException e) {
            throw new ParseException(pattern, 0);
        }
    }
}
