/*
 * Gives typed read access to a bundle's metadata map, including the nested share map read for its
 * sid and ref. A value of the wrong type is treated as absent.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

/** @noinspection unchecked*/
public final class BundleMetadata {

    public final Map map;

    public final PayloadState refs;

    public BundleMetadata(Map metadata, SignatureFacts validation, PayloadState refs) {
        this.map = metadata;
        this.refs = refs;
    }

    /**
     * Any Number is cut down to an int, so 2.7 gives 2; a version that is missing or not a number
     * gives 0.
     */
    public final int getVersion() {
        Object value = map.get("version");
        Number num = value instanceof Number ? (Number) value : null;
        return num != null ? num.intValue() : 0;
    }

    /**
     * An id that is missing or not a string gives an empty string.
     */
    public final String getId() {
        Object value = map.get("id");
        String id = value instanceof String ? (String) value : null;
        return id != null ? id : "";
    }


    /**
     * Returns null when share is absent or is not a map.
     */
    public final Map getShare() {
        Object value = map.get("share");
        return value instanceof Map ? (Map) value : null;
    }

    /**
     * Returns an empty string when share or its sid is missing, while getRef returns null in the
     * same case, so callers must check the two differently.
     */
    public final String getSid() {
        Map share = getShare();
        String sid = null;
        Object value = null;
        if (share != null) {
            value = share.get("sid");
        }
        if (value instanceof String) {
            sid = (String) value;
        }
        return sid != null ? sid : "";
    }

    public final String getRef() {
        Map share = getShare();
        String ref = null;
        Object value = null;
        if (share != null) {
            value = share.get("ref");
        }
        if (value instanceof String) {
            ref = (String) value;
        }
        return ref;
    }

}
