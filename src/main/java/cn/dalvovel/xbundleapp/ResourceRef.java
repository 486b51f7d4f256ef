/*
 * Immutable record of a resource: its rid, a millisecond time, a label, an enabled flag and a
 * FileHandle source, each stored as given.
 */
package cn.dalvovel.xbundleapp;

public final class ResourceRef {

    public final String rid;

    public final long timeMillis;
    public final String label;

    public final boolean enabled;

    public final FileHandle source;

    public ResourceRef(String rid, long timeMillis, String label, boolean enabled, FileHandle source) {
        super();
        // Only rid goes through M4.j_2.e before it is stored; label and source are not passed
        // through it.
        M4.j_2.e(rid, "rid");
        this.rid = rid;
        this.timeMillis = timeMillis;
        this.label = label;
        this.enabled = enabled;
        this.source = source;
    }

}
