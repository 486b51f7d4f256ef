package app.imagecache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A resolved board as it is opened: its header, its content (the resolved view and its entries),
 * the bundles and widgets the resolve named, and the region it was resolved for. Images the board
 * shows are fetched through it, each URL once.
 */
public final class ImageLoader {
    public final Object header;
    public final Object content;
    public final Map bundles;
    public final String region;
    public final Map widgets;
    private final Map<String, byte[]> fetched = new ConcurrentHashMap<>();
    /** An svg's root tag, whether it has a viewBox, and its numeric width and height (SvgImageLoader gives a root without a viewBox one). */
    public final U4.o_2 svgRootRegex = new U4.o_2("<svg\\b[^>]*>", java.util.regex.Pattern.CASE_INSENSITIVE);
    public final U4.o_2 viewBoxRegex = new U4.o_2("\\sviewBox\\s*=", java.util.regex.Pattern.CASE_INSENSITIVE);
    public final U4.o_2 widthRegex = new U4.o_2("\\swidth\\s*=\\s*[\"']\\s*([0-9]+(?:\\.[0-9]+)?)", java.util.regex.Pattern.CASE_INSENSITIVE);
    public final U4.o_2 heightRegex = new U4.o_2("\\sheight\\s*=\\s*[\"']\\s*([0-9]+(?:\\.[0-9]+)?)", java.util.regex.Pattern.CASE_INSENSITIVE);

    public ImageLoader(Object header, Object content, Map bundles, String region, Map widgets) {
        this.header = header;
        this.content = content;
        this.bundles = bundles;
        this.region = region;
        this.widgets = widgets;
    }

    /**
     * Bytes of url, from this board's earlier fetches when it was fetched before.
     */
    public final byte[] fetch(String url, Map headers) throws IOException {
        byte[] bytes = fetched.get(url);
        if (bytes == null) {
            bytes = load(url, headers);
            fetched.put(url, bytes);
        }
        return bytes;
    }

    /**
     * Reads url over HTTP(S) with the given request headers; 15 s to connect and to read.
     */
    public static byte[] load(String url, Map headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (headers != null) {
                for (Object entry : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }
}
