package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import java.util.Locale;

/**
 * Display and locale helpers shared by the form views: dp to px, the app's language tag and
 * first day of week, a context in that language, and the date pattern used by the date fields.
 */
public final class DensityUtils {
    /** The app's language tag (set at start and on each configuration change); null or empty = system. */
    public static volatile String localeTag;

    /** First day of the week, ISO (Monday = 1); null = the system locale's. */
    public static volatile Integer firstDayOfWeek;

    private DensityUtils() {
    }

    public static void applyLocaleTag(String tag) {
        localeTag = tag;
    }

    /** dp to px with the system display density, truncated as the views do. */
    public static int dp(int value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density);
    }

    /** dp to px with the context's display density. */
    public static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public static int m(int value) {
        return dp(value);
    }

    public static int dpToPx(Context context, int value) {
        return dp(context, value);
    }

    /** The context, in the app's language when a language tag is set. */
    public static Context localizedContext(Context context) {
        String tag = localeTag;
        if (tag == null || tag.isEmpty()) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(config);
    }

    /**
     * A date pattern as written in a form (where YYYY and DD mean year and day of month, as in
     * most date libraries) in DateTimeFormatter's letters; quoted text is kept as it is.
     */
    public static String normalizePattern(String pattern) {
        StringBuilder sb = new StringBuilder(pattern.length());
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == 'Y') {
                c = 'y';
            } else if (!quoted && c == 'D') {
                c = 'd';
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
