package scopes;

import java.util.Map;
import java.util.WeakHashMap;

/** The scope each route source (form host) uses, kept while the source lives. */
public final class ScopeResolver {
    private static final Map<Object, Object> scopes = new WeakHashMap<>();

    private ScopeResolver() {
    }

    /** Sets the source's scope when one is given; returns the scope the source has now, or null. */
    public static synchronized Object resolve(Object source, Object scope) {
        if (scope != null) {
            scopes.put(source, scope);
        }
        return scopes.get(source);
    }
}
