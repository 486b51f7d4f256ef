package cn.dalvovel.xbundleapp;

/**
 * Fixed set of report reasons, each carrying the lowercase label string that names it.
 */
public enum ReportReason {
    ILLEGAL("illegal"),
    FRAUD("fraud"),
    INFRINGE("infringe"),
    MISLEADING("misleading"),
    SPAM("spam"),
    MALICIOUS("malicious"),
    OTHER("other");

    public final String label;

    ReportReason(String label) {
        this.label = label;
    }
}
