/*
 * A String-keyed HashMap that serves as a RefreshRequest; its lookups reject keys of any other
 * type before touching the map.
 */
package cn.dalvovel.xbundleapp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public final class XPageAnyObjectParams extends HashMap<String, Object> implements app.action.RefreshRequest {
    // Object-key lookups forward to the String-key overloads; other key types never match.
    @Override public final boolean containsKey(Object key) { if (!(key instanceof String)) return false; return containsKey((String) key); }
    /**
     * The cast to String selects the more specific String overload, so these calls do not recurse;
     * get(42) returns null, while get("a") reaches HashMap.get.
     */
    @Override public final Object get(Object key) { if (!(key instanceof String)) return null; return get((String) key); }
    @Override public final Object getOrDefault(Object key, Object defaultVal) { if (!(key instanceof String)) return defaultVal; return getOrDefault((String) key, defaultVal); }
    @Override public final Object remove(Object key) { if (!(key instanceof String)) return null; return remove((String) key); }
    @Override public final boolean remove(Object key, Object value) { if (!(key instanceof String)) return false; return remove((String) key, value); }

    /**
     * The String overloads call straight through to HashMap's own methods.
     */
    public boolean containsKey(String key) { return super.containsKey(key); }
    public Object get(String key) { return super.get(key); }
    public Object getOrDefault(String key, Object defaultVal) { return super.getOrDefault(key, defaultVal); }
    public Object remove(String key) { return super.remove(key); }
    public boolean remove(String key, Object value) { return super.remove(key, value); }

    /**
     * The collection views and size go through getEntries, getKeys, getSize and getValues, which
     * return HashMap's views backed by the map.
     */
    @Override public final Set<Entry<String, Object>> entrySet() { return getEntries(); }
    @Override public final Set<String> keySet() { return getKeys(); }
    @Override public final int size() { return getSize(); }
    @Override public final Collection<Object> values() { return getValues(); }

    public Set<Entry<String, Object>> getEntries() { return super.entrySet(); }
    public Set<String> getKeys() { return super.keySet(); }
    public int getSize() { return super.size(); }
    public Collection<Object> getValues() { return super.values(); }
}
