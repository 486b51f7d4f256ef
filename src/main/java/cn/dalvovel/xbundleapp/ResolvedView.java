package cn.dalvovel.xbundleapp;

import java.util.List;

/**
 * A shared board link resolved against the installed bundles (WidgetUrlCodec.buildBoard): the
 * board to show, the credential entries its widgets ask for, and the items that were skipped.
 */
public final class ResolvedView {
    public final ViewInfo view;
    /** One CredentialEntry2 per widget of the link that takes parameters. */
    public final List entries;
    public final List skipped;

    public ResolvedView(ViewInfo view, List entries, List skipped) {
        this.view = view;
        this.entries = entries;
        this.skipped = skipped;
    }
}
