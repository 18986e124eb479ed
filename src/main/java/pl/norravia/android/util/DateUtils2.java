/*
 * Parses year-month-day text into a Date at midnight in the default time zone; text that does not
 * start with a match throws ParseException.
 */
package pl.norravia.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing.
 */
public class DateUtils2 {
    public static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
    }
}
