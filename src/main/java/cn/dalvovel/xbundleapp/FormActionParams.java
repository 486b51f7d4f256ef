/*
 * A string-keyed HashMap that serves as refresh-request parameters. Each Object-keyed lookup or
 * removal checks the key type first. A String key is forwarded to a String overload that calls the
 * HashMap implementation. A non-String key returns false, null or the supplied default without
 * touching the map. size and the collection views are routed through getSize, getEntries, getKeys
 * and getValues.
 */
package cn.dalvovel.xbundleapp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FormActionParams extends HashMap<String, Object> implements app.action.RefreshRequest {
    public Set<Map.Entry<String, Object>> getEntries() {
        return super.entrySet();
    }

    public Set<String> getKeys() {
        return super.keySet();
    }

    public int getSize() {
        return super.size();
    }

    public Collection<Object> getValues() {
        return super.values();
    }

    public final boolean containsKey(Object obj) {
        if (obj instanceof String) {
            return containsKey((String) obj);
        }
        return false;
    }

    public boolean containsKey(String str) {
        return super.containsKey(str);
    }

    public final Object get(Object obj) {
        if (obj instanceof String) {
            return get((String) obj);
        }
        return null;
    }

    public Object get(String str) {
        return super.get(str);
    }

    /**
     * For a non-String key, the caller's default is returned just as it would be for a missing
     * key.
     */
    public final Object getOrDefault(Object obj, Object obj2) {
        if (obj instanceof String) {
            return getOrDefault((String) obj, obj2);
        }
        return obj2;
    }

    public Object getOrDefault(String str, Object obj) {
        return super.getOrDefault(str, obj);
    }

    public final Object remove(Object obj) {
        if (obj instanceof String) {
            return remove((String) obj);
        }
        return null;
    }

    public Object remove(String str) {
        return super.remove(str);
    }

    /**
     * Deletes only when the key currently maps to a value equal to obj2. Non-String keys give
     * false.
     */
    public final boolean remove(Object obj, Object obj2) {
        if (obj instanceof String) {
            return remove((String) obj, obj2);
        }
        return false;
    }

    public boolean remove(String str, Object obj) {
        return super.remove(str, obj);
    }

    /**
     * These are the backing HashMap's live views, so removals through them change this map.
     */
    public final Set<Map.Entry<String, Object>> entrySet() {
        return getEntries();
    }

    public final Set<String> keySet() {
        return getKeys();
    }

    public final int size() {
        return getSize();
    }

    public final Collection<Object> values() {
        return getValues();
    }
}
