package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

/**
 * Draws the share picture of one dashboard card (the share preview's page renderer, whatever the
 * variant asked): the card's snapshot scaled to its column count, its title above, the subtitle
 * and the caption below, with rounded corners.
 */
public final class SnapshotRenderer implements Function1 {
    public final DashBoardController board;
    public final Bitmap snapshot;
    public final String title;
    public final String subtitle;
    /** The card's width in grid columns. */
    public final int size;
    public final boolean dark;
    public final String caption;

    public SnapshotRenderer(DashBoardController board, Bitmap snapshot, String title, String subtitle, int size, boolean dark, String caption) {
        this.board = board;
        this.snapshot = snapshot;
        this.title = title;
        this.subtitle = subtitle;
        this.size = size;
        this.dark = dark;
        this.caption = caption;
    }

    @Override
    public Object invoke(Object variant) {
        return AppHelper.composeWidgetImage(board.activity, snapshot, title, subtitle != null ? subtitle : "", size,
                caption != null ? caption : "", true);
    }
}
