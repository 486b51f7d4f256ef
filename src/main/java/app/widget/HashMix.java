package app.widget;

/**
 * Hash-mix steps for the data classes' hashCode ((acc + field hash) * factor, a primitive field
 * hashes as its box does) and the short string concats that go with their messages.
 */
public final class HashMix {
    private HashMix() {
    }

    /** One hash step for any non-null field: (acc + value.hashCode()) * factor. */
    public static int mix(Object value, int acc, int factor) {
        return (acc + value.hashCode()) * factor;
    }

    /** One hash step for a string field, accumulator first. */
    public static int mix(int acc, int factor, String s) {
        return (acc + s.hashCode()) * factor;
    }

    public static int mixString(int acc, int factor, String s) {
        return mix(acc, factor, s);
    }

    /** Same step as mixString, for a field of any type. */
    public static int combineHash(int acc, int factor, Object value) {
        return (acc + value.hashCode()) * factor;
    }

    /** One hash step for a field that may be null (null hashes as 0). */
    public static int mixNullable(int acc, int factor, Object value) {
        return (acc + (value == null ? 0 : value.hashCode())) * factor;
    }

    public static int mixInt(int value, int acc, int factor) {
        return (Integer.hashCode(value) + acc) * factor;
    }

    public static int combine(int value, int acc, int factor) {
        return mixInt(value, acc, factor);
    }

    public static int g(int value, int acc, int factor) {
        return mixInt(value, acc, factor);
    }

    public static int hashInt(Object value, int acc, int factor) {
        return mix(value, acc, factor);
    }

    public static int mixHash(Object value, int acc, int factor) {
        return mix(value, acc, factor);
    }

    public static int mixList(Object list, int acc, int factor) {
        return mix(list, acc, factor);
    }

    public static int mixObject(Object value, int acc, int factor) {
        return mix(value, acc, factor);
    }

    public static int mixDouble(double value, int acc, int factor) {
        return (Double.hashCode(value) + acc) * factor;
    }

    public static int hashDouble(double value, int acc, int factor) {
        return mixDouble(value, acc, factor);
    }

    public static int hashLong(long value, int acc, int factor) {
        return (Long.hashCode(value) + acc) * factor;
    }

    /** a + b + c. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String buildName(String prefix, String name, String suffix) {
        return concat(prefix, name, suffix);
    }

    /** A message builder holding prefix + index + suffix, for the caller to go on appending. */
    public static StringBuilder messageWithIndex(String prefix, int index, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(suffix);
        return sb;
    }
}
