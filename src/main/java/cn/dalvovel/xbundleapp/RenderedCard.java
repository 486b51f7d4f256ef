package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;
import java.util.List;

/**
 * One rendered card picture: the bitmap, its hit areas (the tappable nodes, in scene units, read
 * as the cell's hitRegions) and the scene size it was laid out at, in dp.
 */
public final class RenderedCard {
    public final Bitmap bitmap;
    public final List<CanvasHit> hits;
    public final double sceneW;
    public final double sceneH;

    public RenderedCard(Bitmap bitmap, List<CanvasHit> hits, double sceneW, double sceneH) {
        this.bitmap = bitmap;
        this.hits = hits;
        this.sceneW = sceneW;
        this.sceneH = sceneH;
    }
}
