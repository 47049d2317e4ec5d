package com.ixlera.sdk.core.utils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GSON TypeAdapter for {@link Date}.
 */
public final class Iso8601DateAdapter extends TypeAdapter<Date> {

    public Iso8601DateAdapter() {
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Always written in UTC with milliseconds, in the form yyyy-MM-ddTHH:mm:ss.SSSZ.
            out.value(formatDate(value, true, utc));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        try {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    return parseDate(date, new ParsePosition(0));
            }

        } catch (ParseException e) {
            // Wrapped so that Gson callers see a JsonParseException rather than a checked
            // ParseException.
            throw new JsonParseException(e);
        }
    }

    /**
     * Used only by write(); TimeZone.getTimeZone("UTC") resolves to offset 0, so the output always
     * ends in 'Z'.
     */
    private final TimeZone utc = TimeZone.getTimeZone("UTC");

    /**
     * The third argument is an exclusive end index, not a count. Digits are accumulated negatively
     * and negated at the end: "0931" runs 0, -9, -93, -931 and returns 931.
     */
    private static int parseDigits(String str, int offset, int length) throws NumberFormatException {
        int n = 0;
        // Fails when the end index is past the string or the start is past the end.
        if (offset < 0 || length > str.length() || offset > length) {
            throw new NumberFormatException(str);
        }
        while (offset < length) {
            int digit = Character.digit(str.charAt(offset), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + str);
            }
            offset++;
            n = n * 10 - digit;
        }
        return -n;
    }

    private static String formatDate(Date date, boolean ms, TimeZone tz) {
        Calendar calendar = new GregorianCalendar(tz, Locale.US);
        calendar.setTime(date);

        // estimate capacity of buffer as close as we can
        int capacity = "yyyy-MM-ddThh:mm:ss".length();
        capacity += ms ? ".sss".length() : 0;
        // This is only a size hint; the builder grows if the real offset text is longer.
        capacity += tz.getRawOffset() == 0 ? "Z".length() : "+hh:mm".length();
        StringBuilder formatted = new StringBuilder(capacity);

        padInt(formatted, calendar.get(Calendar.YEAR), "yyyy".length());
        formatted.append('-');
        // Calendar months are zero-based, hence the +1.
        padInt(formatted, calendar.get(Calendar.MONTH) + 1, "MM".length());
        formatted.append('-');
        padInt(formatted, calendar.get(Calendar.DAY_OF_MONTH), "dd".length());
        formatted.append('T');
        padInt(formatted, calendar.get(Calendar.HOUR_OF_DAY), "hh".length());
        formatted.append(':');
        padInt(formatted, calendar.get(Calendar.MINUTE), "mm".length());
        formatted.append(':');
        padInt(formatted, calendar.get(Calendar.SECOND), "ss".length());
        if (ms) {
            formatted.append('.');
            padInt(formatted, calendar.get(Calendar.MILLISECOND), "sss".length());
        }

        // Uses the actual offset at this instant, including daylight saving. For example,
        // -19800000 ms becomes -330 minutes, which is written as "-05:30".
        int offset = tz.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            // abs is applied after splitting, so the sign is written separately.
            int hours = Math.abs((offset / (60 * 1000)) / 60);
            int minutes = Math.abs((offset / (60 * 1000)) % 60);
            formatted.append(offset < 0 ? '-' : '+');
            padInt(formatted, hours, "hh".length());
            formatted.append(':');
            padInt(formatted, minutes, "mm".length());
        } else {
            formatted.append('Z');
        }

        return formatted.toString();
    }

    private static Date parseDate(String date, ParsePosition pos) throws ParseException {
        Exception fail = null;
        try {
            int offset = pos.getIndex();

            // extract year
            int year = parseDigits(date, offset, offset += 4);
            // Separators are optional, so both "yyyyMMdd" and "yyyy-MM-dd" are accepted.
            if (checkOffset(date, offset, '-')) {
                offset += 1;
            }

            // extract month
            int month = parseDigits(date, offset, offset += 2);
            if (checkOffset(date, offset, '-')) {
                offset += 1;
            }

            // extract day
            int day = parseDigits(date, offset, offset += 2);

            // default time value
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0; // always use 0 otherwise returned date will include millis of current time

            // Without 'T' no time is read, and a time zone indicator must still follow the date,
            // otherwise parsing fails below.
            boolean hasT = checkOffset(date, offset, 'T');

            if (hasT) {

                // extract hours, minutes, seconds and milliseconds
                hour = parseDigits(date, offset += 1, offset += 2);
                if (checkOffset(date, offset, ':')) offset += 1;

                minutes = parseDigits(date, offset, offset += 2);
                if (checkOffset(date, offset, ':')) offset += 1;

                // second and milliseconds can be optional
                if (date.length() > offset) {
                    char c = date.charAt(offset);
                    if (c != 'Z' && c != '+' && c != '-') {
                        seconds = parseDigits(date, offset, offset += 2);
                        // milliseconds can be optional in the format
                        if (checkOffset(date, offset, '.')) {
                            // Exactly three fraction digits are read. Any further digit lands on
                            // the zone check and fails there.
                            milliseconds = parseDigits(date, offset += 1, offset += 3);
                        }
                    }
                }
            }

            // extract timezone
            String timezoneId;
            if (date.length() <= offset) {
                throw new IllegalArgumentException("No time zone indicator");
            }
            char timezoneIndicator = date.charAt(offset);
            if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // Everything after the sign is taken as the offset, so "+05:30" becomes
                // "GMT+05:30".
                String timezoneOffset = date.substring(offset);
                timezoneId = "GMT" + timezoneOffset;
                offset += timezoneOffset.length();
            } else if (timezoneIndicator == 'Z') {
                timezoneId = "GMT";
                offset += 1;
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator " + timezoneIndicator);
            }

            TimeZone timezone = TimeZone.getTimeZone(timezoneId);
            // Unknown IDs fall back to "GMT", and custom IDs are normalised to "GMT+hh:mm". So
            // "+0530" or "+05" fail here, and only "+hh:mm" is accepted.
            if (!timezone.getID().equals(timezoneId)) {
                throw new IndexOutOfBoundsException();
            }

            Calendar calendar = new GregorianCalendar(timezone);
            // Non-lenient mode makes out-of-range fields such as month 13 throw
            // IllegalArgumentException on getTime(), which is caught below.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);

            // The position is advanced only on success.
            pos.setIndex(offset);
            return calendar.getTime();
            // If we get a ParseException it'll already have the right message/offset.
            // Other exception types can convert here.
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            fail = e;
        }
        String input = (date == null) ? null : ('\'' + date + '\'');
        // The reported error index is the unchanged start position.
        throw new ParseException("Failed to parse date [" + input + "]: " + fail.getMessage(), pos.getIndex());
    }

    /**
     * Zero-pad a number to a specified length
     *
     * @param buffer buffer to use for padding
     * @param value the integer value to pad if necessary.
     * @param length the length of the string we should zero-pad
     */
    private static void padInt(StringBuilder buffer, int value, int length) {
        String strValue = Integer.toString(value);
        // Only shorter values are padded: 7 with length 2 gives "07". Longer values are written in
        // full.
        for (int i = length - strValue.length(); i > 0; i--) {
            buffer.append('0');
        }
        buffer.append(strValue);
    }

    /**
     * Check if the expected character exist at the given offset
     * in the value.
     *
     * @param value the string to check at the specified offset
     * @param offset the offset to look for the expected character
     * @param expected the expected character
     * @return true if the expected character exist at the given offset
     */
    private static boolean checkOffset(String value, int offset, char expected) {
        // The bounds check returns false at the end of the string instead of throwing.
        return (offset < value.length()) && (value.charAt(offset) == expected);
    }
}
