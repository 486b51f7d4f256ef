// Stand-in for the canvas runtime's SVG rasterizer engine (svg.SvgRasterizer; SvgImageLoader names it raster.SvgRasterizer): a plain renderer that lets the code run.
package svg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rasterizes SVG bytes to PNG at a target size. This stand-in draws no vector content: it returns
 * a transparent PNG of the target size (or of the document's own width/height when the target is
 * not positive), or null when the bytes are not an SVG document.
 */
public final class SvgRasterizer {
    private static final Pattern SIZE = Pattern.compile("\\b(width|height)\\s*=\\s*\"\\s*([0-9]+(?:\\.[0-9]+)?)");

    public final int poolSize;

    public SvgRasterizer(int poolSize) {
        this.poolSize = poolSize;
    }

    public static byte[] rasterize(int width, int height, byte[] svg) {
        String text = new String(svg, StandardCharsets.UTF_8);
        int start = text.indexOf("<svg");
        if (start < 0) {
            return null;
        }
        int end = text.indexOf('>', start);
        String root = end < 0 ? text.substring(start) : text.substring(start, end);
        int docWidth = 0;
        int docHeight = 0;
        Matcher m = SIZE.matcher(root);
        while (m.find()) {
            int value = (int) Double.parseDouble(m.group(2));
            if (m.group(1).equals("width")) {
                docWidth = value;
            } else {
                docHeight = value;
            }
        }
        int w = width > 0 ? width : docWidth;
        int h = height > 0 ? height : docHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
