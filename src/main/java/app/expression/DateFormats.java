/*
 * Caches SimpleDateFormat instances by default time zone and pattern in the map held by the
 * thread-local formats field, building each one with US locale, a Gregorian calendar in that zone
 * and strict parsing.
 */
package app.expression;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import support.SupplierFactory;

public abstract class DateFormats {

    public static final ThreadLocal formats =
            ThreadLocal.withInitial(new SupplierFactory(7));

    public static SimpleDateFormat getDateFormat(String pattern) {
        TimeZone timezone = TimeZone.getDefault();
        String timezoneString = timezone.getID();
        // Including the zone ID means that a change of default zone builds a new formatter instead
        // of reusing one bound to the old zone.
        String key = timezoneString + '\1' + pattern;
        Map<String, SimpleDateFormat> map = (Map<String, SimpleDateFormat>) formats.get();
        SimpleDateFormat sdf = map.get(key);
        if (sdf == null) {
            sdf = new SimpleDateFormat(pattern, Locale.US);
            Calendar calendar = new GregorianCalendar(timezone, Locale.US);
            sdf.setCalendar(calendar);
            sdf.setLenient(false);
            map.put(key, sdf);
        }
        return sdf;
    }
}
