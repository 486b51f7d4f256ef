/*
 * Applies one of five operations to its argument using the captured values map, picked by mode.
 * Mode 0 merges JobPackagePrefs entries into a LinkedHashMap and mode 1 replaces its content; both
 * return Unit. Mode 2 formats a name as name=value. Higher modes take a match object and return
 * the text for its placeholder: mode 3 throws when the field is missing, and the last mode returns
 * "". Any throwable is passed on unchanged through sneakyThrow, checked or not.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function1 over a value map, chosen by {@code mode}: merging into or replacing a map,
 * formatting {@code key=value}, or filling template placeholders from a regex match.
 */
public final class TemplateValueFunction implements Function1 {
    public final int mode;

    public final Map values;

    public TemplateValueFunction(Map map, int i) {
        this.mode = i;
        this.values = map;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            String str;
            switch (this.mode) {
            case 0:
                LinkedHashMap linkedHashMap = (LinkedHashMap) obj;
                Intrinsics.checkNotNullParameter(linkedHashMap, "m");
                for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
                    String key = (String) entry.getKey();
                    JobStore.JobPackagePrefs prefs = (JobStore.JobPackagePrefs) entry.getValue();
                    // Existing keys win: a target of {a:x} merged with values {a:y, b:z} gives
                    // {a:x, b:z}.
                    if (!linkedHashMap.containsKey(key)) {
                        linkedHashMap.put(key, prefs);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                LinkedHashMap linkedHashMap2 = (LinkedHashMap) obj;
                Intrinsics.checkNotNullParameter(linkedHashMap2, "m");
                linkedHashMap2.clear();
                linkedHashMap2.putAll(this.values);
                return Unit.INSTANCE;
            case 2:
                String name = (String) obj;
                Intrinsics.checkNotNullParameter(name, "it");
                Object value = this.values.get(name);
                // A missing or null value prints as empty, so "port" mapped to 80 gives "port=80"
                // and an absent name gives "port=".
                return name + "=" + String.valueOf(value == null ? "" : value);
            case 3:
                U4.l_2 match = (U4.l_2) obj;
                Intrinsics.checkNotNullParameter(match, "m");
                String group = match.a.group();
                Intrinsics.checkNotNullExpressionValue(group, "group(...)");
                String field = U4.r_2.C0(U4.r_2.B0(2, group));
                String str2 = (String) this.values.get(field);
                if (str2 != null) {
                    return str2;
                }
                // A missing or null field stops with A3.r_2 naming the field, so no partial text
                // is returned.
                throw new A3.r_2("template field '" + field + "' missing");
            default:
                U4.l_2 placeholder = (U4.l_2) obj;
                Intrinsics.checkNotNullParameter(placeholder, "m");
                Map map = this.values;
                if (map != null) {
                    // The key is element 1 of the list from placeholder.a(), passed through
                    // U4.r_2.e1; a null map resolves every placeholder to "".
                    str = (String) map.get(U4.r_2.e1((String) ((java.util.List) placeholder.a()).get(1)).toString());
                } else {
                    str = null;
                }
                return str == null ? "" : str;
            }
        } catch (Throwable thrown) {
            // The original throwable keeps its type and stack trace.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates. The method
        // never returns; the throw at the call site only satisfies Java's flow rules.
        throw (T) thrown;
    }
}
