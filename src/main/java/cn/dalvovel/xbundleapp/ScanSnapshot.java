package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Map;

/**
 * A successful /ai/board round: the parsed round, the resolved {"widgets", "bundles"} entries for
 * its refs, and the alerts the server skipped.
 */
public final class ScanSnapshot extends EmptyBase {
    public final RoundResult header;
    public final Map entries;
    public final ArrayList items;

    public ScanSnapshot(RoundResult header, Map entries, ArrayList items) {
        this.header = header;
        this.entries = entries;
        this.items = items;
    }
}
