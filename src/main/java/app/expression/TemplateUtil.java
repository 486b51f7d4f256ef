/*
 * Reads, writes and deletes values inside nested maps and lists addressed by path strings, and
 * fills `${path}` placeholders in text templates. resolveTemplate finds each placeholder and hands
 * its inner path to lookupPath. lookupPath walks the tokens from tokenizePath through maps, lists,
 * arrays and collections, and sends a leading "@name" segment to resolveBuiltin. resolveBuiltin
 * checks the shared providers map before builtins and caches results per EvalContext. setByPath
 * and removeByPath change the given structure in place, while setAtPath and deleteAtPath rebuild
 * copies along a PathOp list made by toPathOps. setByPath, removeByPath and lookupPath catch
 * exceptions instead of letting them propagate.
 */
package app.expression;

import formconfig.view.EvalContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import sort.EntryComparator;
import support.SupplierFactory;

public abstract class TemplateUtil {
    public static volatile String[] names;
    /**
     * resolveBuiltin looks names up here before builtins, so an entry here overrides a builtin
     * with the same name; the concurrent map lets other threads register entries while lookups
     * run.
     */
    public static final ConcurrentHashMap<String, InfoCollector> providers = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, InfoCollector> builtins = new ConcurrentHashMap<>();
    public static volatile LinkedHashMap<String, Object> defaults = null;
    /**
     * The inner text may not contain braces or '$', so in "${a${b}}" only the innermost "${b}"
     * matches.
     */
    public static final Pattern placeholderPattern = Pattern.compile("\\$\\{([^\\{\\}\\$]+)\\}");

    static {
        Pattern.compile("\\[([^\\[\\]]*)\\]");
        ThreadLocal.withInitial(new SupplierFactory(8));
        // Keys keep the "@" prefix because lookupPath passes the whole first segment, such as
        // "@time", to resolveBuiltin.
        builtins.put("@time", new InfoCollector(0));
        builtins.put("@app", new InfoCollector(1));
        builtins.put("@env", new InfoCollector(2));
        builtins.put("@device", new InfoCollector(3));
    }

    /**
     * Writes value at a dotted/bracketed path, creating intermediate maps or lists as needed.
     */
    public static void setByPath(String path, HashMap<String, Object> root, Object value) {
        // current moves one container deeper on each loop pass.
        Object current = root;
        if (TextUtils2.isNullOrEmpty(path) || root == null) {
            return;
        }
        try {
            ArrayList<Setting> segments = parsePath(path);
            if (segments.isEmpty()) {
                return;
            }
            int i = 0;
            // The loop stops before the last segment and peeks at the next segment to decide the
            // shape of any container it creates. For "a[0].b", "a" gets a new ArrayList because
            // the next segment is an index, slot 0 gets a HashMap because "b" is a key, and then
            // "b" is stored in that map.
            while (i < segments.size() - 1) {
                Setting segment = segments.get(i);
                i++;
                Setting nextSegment = segments.get(i);
                if (current instanceof List) {
                    // A named segment cannot address a list, so the path ends silently without
                    // writing anything.
                    if (!segment.isIndex) {
                        return;
                    }
                    int index = segment.index;
                    if (index < 0) {
                        return;
                    }
                    List list = (List) current;
                    // Every missing slot up to the index is padded with a container shaped for the
                    // next segment, not only the target slot.
                    while (list.size() <= index) {
                        list.add(nextSegment.isIndex ? new ArrayList() : new HashMap());
                    }
                    current = list.get(index);
                    // A scalar or null already in the slot is replaced and its value lost, so the
                    // path can continue.
                    if (!(current instanceof Map) && !(current instanceof List)) {
                        current = nextSegment.isIndex ? new ArrayList() : new HashMap();
                        list.set(index, current);
                    }
                } else if (current instanceof Map) {
                    Map map = (Map) current;
                    // A map reached by an index segment is keyed by the string form of the index,
                    // so "m[2]" on a map uses the key "2".
                    String key = segment.isIndex ? String.valueOf(segment.index) : segment.key;
                    current = map.get(key);
                    // As with lists, a non-container value under the key is overwritten by a new
                    // container.
                    if (!(current instanceof Map) && !(current instanceof List)) {
                        current = nextSegment.isIndex ? new ArrayList() : new HashMap();
                        map.put(key, current);
                    }
                } else {
                    return;
                }
            }
            Setting last = segments.get(segments.size() - 1);
            // A final map stores the value under the key, while a final container that is neither
            // a map nor a list receives nothing.
            if (!(current instanceof List)) {
                if (current instanceof Map) {
                    ((Map) current).put(last.isIndex ? String.valueOf(last.index) : last.key, value);
                }
                return;
            }
            // A named last segment cannot address a list, so nothing is written.
            if (!last.isIndex) {
                return;
            }
            int index = last.index;
            if (index >= 0) {
                List list = (List) current;
                // Gaps before the target index are filled with empty maps
                while (list.size() < index) {
                    list.add(new HashMap());
                }
                // The value is appended when the index equals the size and overwrites otherwise.
                // For a list of size 1 and index 3, two maps are added first and then the value
                // becomes element 3.
                if (list.size() == index) {
                    list.add(value);
                    return;
                }
                list.set(index, value);
            }
        } catch (Exception e) {
            // Changes made before the failure stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Uses isWhitespace rather than String.trim, which only strips characters up to ' '; it
     * returns the same instance when nothing needs removing.
     */
    public static String trimWhitespace(String str) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        int i = 0;
        while (i < length && isWhitespace(str.charAt(i))) {
            i++;
        }
        // Bounded by i, so a string made only of whitespace becomes an empty substring.
        while (length > i && isWhitespace(str.charAt(length - 1))) {
            length--;
        }
        return (i == 0 && length == str.length()) ? str : str.substring(i, length);
    }

    /**
     * Returns "" for null and prefers the language tag; the fallback turns underscores into
     * hyphens, for example "en_US" into "en-US".
     */
    public static String localeToString(Locale locale) {
        if (locale == null) {
            return "";
        }
        String languageTag = locale.toLanguageTag();
        if (!TextUtils2.isNullOrEmpty(languageTag)) {
            return languageTag;
        }
        return locale.toString().replace('_', '-');
    }

    /**
     * Returns a copy of node with the element at the given path removed; node itself is left untouched.
     */
    public static Object deleteAtPath(Object node, ArrayList<PathOp> path, int depth) {
        // path must hold at least depth+1 ops, so an empty list throws; callers start at depth 0.
        PathOp pathOp = path.get(depth);
        boolean isLast = depth == path.size() - 1;
        // For a key op, a node is copied only if it is a map that contains the key; otherwise the
        // node comes back unchanged, so a missing path deletes nothing. Each level copies into a
        // LinkedHashMap, which keeps key order and leaves shared structure untouched.
        if (pathOp.kind == 0) {
            if (node instanceof Map) {
                Map map = (Map) node;
                if (map.containsKey(pathOp.key)) {
                    LinkedHashMap copy = new LinkedHashMap(map);
                    String key = pathOp.key;
                    if (isLast) {
                        copy.remove(key);
                    } else {
                        copy.put(key, deleteAtPath(copy.get(key), path, depth + 1));
                    }
                    return copy;
                }
            }
            return node;
        }
        // Arrays are copied into an ArrayList, so the result for an array node is a list, not an
        // array.
        ArrayList items = null;
        if (node instanceof List) {
            items = new ArrayList((List) node);
        } else if (node instanceof Object[]) {
            items = new ArrayList(Arrays.asList((Object[]) node));
        }
        if (items == null) {
            return node;
        }
        // A kind-2 op aims at the last element, for example index 2 for size 3. On an empty list
        // this gives -1, which the range check below turns into no change.
        int index = pathOp.kind == 2 ? items.size() - 1 : pathOp.index;
        if (index < 0 || index >= items.size()) {
            return node;
        }
        if (isLast) {
            items.remove(index);
        } else {
            items.set(index, deleteAtPath(items.get(index), path, depth + 1));
        }
        return items;
    }

    /**
     * Returns a copy of node with value stored at the given path, creating containers along the way.
     */
    public static Object setAtPath(Object node, ArrayList<PathOp> path, int depth, Object value) {
        // Unlike deleteAtPath, a node that is not a container, including null, is replaced by a
        // new empty map or list, so scalars along the path are discarded.
        PathOp pathOp = path.get(depth);
        boolean isLast = depth == path.size() - 1;
        if (pathOp.kind == 0) {
            LinkedHashMap copy = node instanceof Map ? new LinkedHashMap((Map) node) : new LinkedHashMap();
            String key = pathOp.key;
            copy.put(key, !isLast ? setAtPath(copy.get(key), path, depth + 1, value) : value);
            return copy;
        }
        ArrayList items = node instanceof List ? new ArrayList((List) node) : node instanceof Object[] ? new ArrayList(Arrays.asList((Object[]) node)) : new ArrayList();
        // A kind-2 op on an empty list uses slot 0; on a non-empty list it overwrites the last
        // element and does not append.
        int index = pathOp.kind == 2 ? items.isEmpty() ? 0 : items.size() - 1 : pathOp.index;
        if (index < 0) {
            return node;
        }
        // Pads with nulls, so setting index 2 in an empty list gives [null, null, value].
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, !isLast ? setAtPath(items.get(index), path, depth + 1, value) : value);
        return items;
    }

    /**
     * Changes the map in place. Brackets become dots before splitting, so "a[1].b" turns into
     * ["a", "1", "b"]; no escapes are recognised.
     */
    public static void removeByPath(String path, Map<String, Object> map) {
        if (TextUtils2.isNullOrEmpty(path) || map == null) {
            return;
        }
        try {
            String[] parts = path.replaceAll("\\[", ".").replaceAll("\\]", "").split("\\.");
            // split drops trailing empty strings, so a path such as "." yields zero parts.
            if (parts.length == 0) {
                return;
            }
            Object current = map;
            for (int i = 0; i < parts.length - 1; i++) {
                String part = parts[i];
                // A list part that is not a number, or an index out of range, yields null and ends
                // the walk silently.
                if (current instanceof Map) {
                    current = ((Map) current).get(part);
                } else if (current instanceof List) {
                    int index = -1;
                    try {
                        index = Integer.parseInt(part);
                    } catch (Exception e) {
                    }
                    current = (index < 0 || index >= ((List) current).size()) ? null : ((List) current).get(index);
                }
                if (current == null) {
                    return;
                }
            }
            String lastPart = parts[parts.length - 1];
            if (TextUtils2.isNullOrEmpty(lastPart)) {
                return;
            }
            // The parsed index is an int, so List.remove removes by position, not by matching an
            // element.
            if (current instanceof Map) {
                ((Map) current).remove(lastPart);
            } else if (current instanceof List) {
                int index = -1;
                try {
                    index = Integer.parseInt(lastPart);
                } catch (Exception e) {
                }
                if (index < 0 || index >= ((List) current).size()) {
                    return;
                }
                ((List) current).remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts path tokens into operations: 0 = map key, 1 = list index, 2 = last list element.
     */
    public static ArrayList<PathOp> toPathOps(String str) {
        // Only bracketed tokens can become index ops, so "a.0" addresses the map key "0" while
        // "a[0]" addresses list slot 0. For example "a[2].b" yields key a, index 2, key b.
        // Bracketed text that is neither digits nor "@last" becomes a key. A digit string too long
        // for an int makes parseInt throw here, and this method does not catch it.
        ArrayList<PathOp> ops = new ArrayList<>();
        for (LabeledFlag labeledFlag : tokenizePath(str)) {
            if (labeledFlag.bracketed && ("@last".equals(labeledFlag.text) || labeledFlag.text.matches("\\d+"))) {
                if ("@last".equals(labeledFlag.text)) {
                    ops.add(new PathOp(2, -1, null));
                } else {
                    ops.add(new PathOp(1, Integer.parseInt(labeledFlag.text), null));
                }
            } else {
                ops.add(new PathOp(0, -1, labeledFlag.text));
            }
        }
        return ops;
    }

    public static boolean isWhitespace(char c) {
        // Compares against a fixed set of character codes, the last clause being a contiguous
        // range; trimWhitespace relies on it.
        return c == ' ' || c == '\t' || c == '\n' || c == 11 || c == '\f' || c == '\r' || c == 133 || c == 160 || c == 5760 || c == 8232 || c == 8233 || c == 8239 || c == 8287 || c == 12288 || c == 65279 || (c >= 8192 && c <= 8202);
    }

    /**
     * Replaces every ${path} placeholder; a template that is a single placeholder yields the raw value.
     */
    public static Object resolveTemplate(String str, Map<String, Object> map, EvalContext evalContext) {
        if (TextUtils2.isNullOrEmpty(str)) {
            return str;
        }
        // Matching runs on the trimmed text, so a lone placeholder surrounded by spaces still
        // returns the raw value. If nothing matches, the original untrimmed str is returned.
        String trimmed = trimWhitespace(str);
        boolean replaced = false;
        Matcher matcher = placeholderPattern.matcher(trimmed);
        String result = trimmed;
        while (matcher.find()) {
            String group = matcher.group();
            Object lookupPath = lookupPath(matcher.group(1), map, evalContext);
            // A template that is a single placeholder returns the looked-up object itself, so
            // "${items}" can yield a List while "n=${count}" always yields a String.
            if (trimmed.equals(group)) {
                return lookupPath;
            }
            // String.replace substitutes every occurrence of this placeholder at once. The matcher
            // scans the trimmed input, not result, so inserted text is never scanned again for
            // placeholders.
            result = result.replace(group, ValueFormatter.toText(lookupPath));
            replaced = true;
        }
        return !replaced ? str : result;
    }

    public static Object lookupPath(String path, Map<String, Object> map, EvalContext evalContext) {
        if (TextUtils2.isNullOrEmpty(path)) {
            return null;
        }
        try {
            // Escapes are resolved by tokenizePath and the bracket flag is dropped here, so "a.0"
            // and "a[0]" look up the same way.
            ArrayList<LabeledFlag> tokens = tokenizePath(path);
            String[] segments = new String[tokens.size()];
            for (int i = 0; i < segments.length; i++) {
                segments[i] = tokens.get(i).text;
            }
            if (segments.length == 0) {
                return null;
            }
            String first = segments[0];
            Object current;
            if ("@self".equals(first)) {
                current = map;
            } else if (!TextUtils2.isNullOrEmpty(first) && first.startsWith("@") && !"@self".equals(first) && !"@last".equals(first) && first.indexOf(46) < 0 && first.indexOf(91) < 0 && first.indexOf(93) < 0) {
                // Keys present in the map take precedence over built-in providers
                if (map != null) {
                    Object value = map.get(first);
                    // A key explicitly mapped to null counts as present, so it hides the builtin
                    // and yields null.
                    if (value == null && !map.containsKey(first)) {
                        current = resolveBuiltin(first, evalContext);
                    } else {
                        current = value;
                    }
                } else {
                    current = resolveBuiltin(first, evalContext);
                }
            } else if (map != null) {
                current = map.get(first);
            } else {
                current = null;
            }
            if (segments.length == 1) {
                return current;
            }
            // Any later "@" segment other than "@last" gives null, so builtins are reachable only
            // as the first segment.
            for (int i = 1; i < segments.length; i++) {
                String segment = segments[i];
                if ("@self".equals(segment)) {
                    return null;
                }
                if (segment.startsWith("@") && !"@last".equals(segment)) {
                    return null;
                }
                if (current == null) {
                    return null;
                }
                // "@last" works on lists, arrays and other collections; for a general Collection
                // the last element follows its toArray order.
                if ("@last".equals(segment)) {
                    if (current instanceof List) {
                        List list = (List) current;
                        if (list.isEmpty()) {
                            return null;
                        }
                        current = list.get(list.size() - 1);
                    } else if (current instanceof Object[]) {
                        Object[] array = (Object[]) current;
                        if (array.length == 0) {
                            return null;
                        }
                        current = array[array.length - 1];
                    } else if (current instanceof Collection) {
                        Object[] array = ((Collection) current).toArray();
                        if (array.length == 0) {
                            return null;
                        }
                        current = array[array.length - 1];
                    } else {
                        return null;
                    }
                } else {
                    // Non-numeric segments become -1 and are treated as map keys; "-1" also parses
                    // negative and is used as the key "-1".
                    int index;
                    try {
                        index = Integer.parseInt(segment);
                    } catch (Exception e) {
                        index = -1;
                    }
                    if (index < 0) {
                        if (current instanceof Map) {
                            current = ((Map) current).get(segment);
                        } else {
                            return null;
                        }
                    } else if (current instanceof List) {
                        List list = (List) current;
                        if (index >= list.size()) {
                            return null;
                        }
                        current = list.get(index);
                    } else if (current instanceof Object[]) {
                        Object[] array = (Object[]) current;
                        if (index >= array.length) {
                            return null;
                        }
                        current = array[index];
                    } else if (current instanceof Collection) {
                        Object[] array = ((Collection) current).toArray();
                        if (index >= array.length) {
                            return null;
                        }
                        current = array[index];
                    } else if (current instanceof Map) {
                        Map nested = (Map) current;
                        Object value = nested.get(segment);
                        // A numeric segment missing as a key falls back to the n-th value in sorted order
                        if (value == null) {
                            Object[] values = sortedValues(nested);
                            value = index < values.length ? values[index] : null;
                        }
                        current = value;
                    } else {
                        return null;
                    }
                }
            }
            return current;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the entries and sorts the copy with EntryComparator, so the map itself is not
     * reordered; the values come back in that sorted order.
     */
    public static Object[] sortedValues(Map map) {
        ArrayList entries = new ArrayList(map.entrySet());
        Collections.sort(entries, new EntryComparator(5));
        ArrayList values = new ArrayList(entries.size());
        for (Object entry : entries) {
            values.add(((Map.Entry) entry).getValue());
        }
        return values.toArray();
    }

    /**
     * Splits a path on '.' and '[...]'; a backslash escapes '.', '[', ']' and itself.
     */
    public static ArrayList<LabeledFlag> tokenizePath(String str) {
        // str must not be null. Empty segments are dropped, so "a..b" gives [a, b] and "a[]" gives
        // [a]. For example "a[0].b\.c" yields (a, false), (0, true), (b.c, false).
        ArrayList<LabeledFlag> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        int i = 0;
        boolean hasText = false;
        while (i < length) {
            char ch = str.charAt(i);
            // Outside brackets a backslash escapes only '.', '[', ']' and '\'; before any other
            // character it is kept literally, as is a trailing lone backslash.
            if (ch == '\\' && i + 1 < length) {
                char escaped = str.charAt(i + 1);
                if (escaped == '.' || escaped == '[' || escaped == ']' || escaped == '\\') {
                    sb.append(escaped);
                    i += 2;
                } else {
                    sb.append('\\');
                    i++;
                }
                hasText = true;
            } else if (ch == '.') {
                if (hasText) {
                    tokens.add(new LabeledFlag(sb.toString(), false));
                }
                sb.setLength(0);
                hasText = false;
                i++;
            } else if (ch == '[') {
                if (hasText) {
                    tokens.add(new LabeledFlag(sb.toString(), false));
                }
                sb.setLength(0);
                hasText = false;
                i++;
                StringBuilder inner = new StringBuilder();
                // Inside brackets a backslash escapes any character and the text is not trimmed.
                // An unclosed bracket takes the rest of the string as its token.
                while (i < length && str.charAt(i) != ']') {
                    if (str.charAt(i) == '\\' && i + 1 < length) {
                        inner.append(str.charAt(i + 1));
                        i += 2;
                        continue;
                    }
                    inner.append(str.charAt(i));
                    i++;
                }
                if (inner.length() > 0) {
                    tokens.add(new LabeledFlag(inner.toString(), true));
                }
                if (i < length) {
                    i++;
                }
            } else {
                sb.append(ch);
                hasText = true;
                i++;
            }
        }
        if (hasText) {
            tokens.add(new LabeledFlag(sb.toString(), false));
        }
        return tokens;
    }

    /**
     * Evaluates a registered "@name" provider; with a context each provider runs at most once.
     */
    public static Object resolveBuiltin(String name, EvalContext evalContext) {
        // Providers take precedence over builtins with the same name, and an unknown name yields
        // null.
        InfoCollector resolveContinuation = providers.get(name);
        if (resolveContinuation == null) {
            resolveContinuation = builtins.get(name);
        }
        if (resolveContinuation == null) {
            return null;
        }
        if (evalContext != null) {
            // The context's resolved and cache fields must hold a HashSet and a HashMap, or these
            // casts fail. Membership is tracked in resolved separately from cache, so even a null
            // result is reused and not collected again.
            HashSet resolved = (HashSet) evalContext.resolved;
            boolean contains = resolved.contains(name);
            HashMap cache = (HashMap) evalContext.cache;
            if (contains) {
                return cache.get(name);
            }
            LinkedHashMap value = resolveContinuation.collect();
            resolved.add(name);
            cache.put(name, value);
            return value;
        }
        // Without a context, collect runs on every call.
        return resolveContinuation.collect();
    }

    /**
     * Unlike tokenizePath, it recognises no escapes and trims each segment. Text in brackets that
     * is all digits becomes an index, other non-empty bracket text becomes a key, and empty
     * brackets are dropped. For example " a [ 3 ].b" gives key a, index 3, key b, while "[-1]"
     * gives the key "-1". Text left in an unclosed bracket is discarded at the end. A digit string
     * too long for an int makes parseInt throw, which setByPath catches.
     */
    public static ArrayList<Setting> parsePath(String str) {
        ArrayList<Setting> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        StringBuilder bracketText = new StringBuilder();
        boolean inBracket = false;
        int i = 0;
        while (i < str.length()) {
            char ch = str.charAt(i);
            if (inBracket) {
                if (ch == ']') {
                    String text = bracketText.toString().trim();
                    if (text.matches("\\d+")) {
                        segments.add(new Setting(text, Integer.parseInt(text), true));
                    } else if (!text.isEmpty()) {
                        segments.add(new Setting(text, -1, false));
                    }
                    bracketText.setLength(0);
                    inBracket = false;
                    i++;
                } else {
                    bracketText.append(ch);
                    i++;
                }
            } else if (ch == '[') {
                String text = sb.toString().trim();
                if (!text.isEmpty()) {
                    segments.add(new Setting(text, -1, false));
                }
                sb.setLength(0);
                bracketText.setLength(0);
                inBracket = true;
                i++;
            } else if (ch == '.') {
                String text = sb.toString().trim();
                if (!text.isEmpty()) {
                    segments.add(new Setting(text, -1, false));
                }
                sb.setLength(0);
                i++;
            } else {
                sb.append(ch);
                i++;
            }
        }
        String text = sb.toString().trim();
        if (!text.isEmpty()) {
            segments.add(new Setting(text, -1, false));
        }
        return segments;
    }
}
