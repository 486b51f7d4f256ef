package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;

/**
 * One rendered card picture: the bitmap, the host state drawn into it (its badge and tap state,
 * shown as the cell's hostState) and the scene size it was laid out at, in dp.
 */
public final class RenderedCard {
    public final Bitmap bitmap;
    public final TextProvider hits;
    public final double sceneW;
    public final double sceneH;

    public RenderedCard(Bitmap bitmap, TextProvider hits, double sceneW, double sceneH) {
        this.bitmap = bitmap;
        this.hits = hits;
        this.sceneW = sceneW;
        this.sceneH = sceneH;
    }
}
