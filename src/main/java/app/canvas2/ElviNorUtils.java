package app.canvas2;

import U4.r_2;
import U4.z_2;
import com.bumptech.glide.c_2;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import x4.a_2;
import y4.k_2;
import y4.w_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class ElviNorUtils {
    /**
     * Built once at class load. All three ImageAssets receive the same byteArray reference, so
     * they share one pixel buffer.
     */
    public static final Object checkerSource;

    static {
        // The 64 values are 16 pixels of 4 bytes each, matching the 4×4 size and the 16-byte
        // stride (4 pixels × 4 bytes) given below. Values above 127 wrap to negative when cast to
        // byte; for example, 255 becomes -1.
        int[] checkerValues = {255, 106, 0, 255, 255, 214, 10, 255, 14, 165, 233, 255, 15, 23, 42, 255, 255, 214, 10, 255, 255, 106, 0, 255, 15, 23, 42, 255, 14, 165, 233, 255, 14, 165, 233, 255, 15, 23, 42, 255, 255, 106, 0, 255, 255, 214, 10, 255, 15, 23, 42, 255, 14, 165, 233, 255, 255, 214, 10, 255, 255, 106, 0, 255};
        ArrayList checkerBytes = new ArrayList(64);
        for (int i = 0; i < 64; i++) {
            checkerBytes.add(Byte.valueOf((byte) checkerValues[i]));
        }
        byte[] byteArray = k_2.F0(checkerBytes);
        ImageAsset imageAsset = new ImageAsset("memory://checker", 4, 4, 16, byteArray);
        Pair pair = new Pair("memory://checker", imageAsset);
        ImageAsset backgroundAsset = new ImageAsset("memory://checker#accept=image/png&variant=bg", 4, 4, 16, byteArray);
        Pair backgroundPair = new Pair("memory://checker#accept=image/png&variant=bg", backgroundAsset);
        ImageAsset heroAsset = new ImageAsset("memory://checker#accept=image/png&variant=hero", 4, 4, 16, byteArray);
        checkerSource = w_2.H0(pair, backgroundPair, new Pair("memory://checker#accept=image/png&variant=hero", heroAsset));
    }

    /**
     * Rejects input longer than 33554432 bytes (32 × 1024 × 1024) before any decoding starts. A
     * failed decode and a failed format conversion both end in IllegalStateException. The result's
     * stride is width × 4, with no row padding.
     */
    public static final ImageAsset decodeImageAsset(String id, byte[] bytes) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        if (bytes.length > 33554432) {
            throw new IllegalArgumentException("resource_too_large");
        }
        int length = bytes.length;
        // BitmapFactory returns null for data it cannot decode, which skips this block and reaches
        // the throw at the end.
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, length);
        if (decoded != null) {
            Bitmap bitmap;
            // Bitmaps in any other config are copied to an immutable ARGB_8888 bitmap; if the copy
            // comes back null, the same decode error is thrown.
            if (decoded.getConfig() == Bitmap.Config.ARGB_8888) {
                bitmap = decoded;
            } else {
                bitmap = decoded.copy(Bitmap.Config.ARGB_8888, false);
                if (bitmap == null) {
                    throw new IllegalStateException("image bytes could not be decoded");
                }
            }
            // Only the original is recycled here, and only when a separate copy exists; bitmap
            // itself is recycled after its pixels have been read.
            if (bitmap != decoded) {
                decoded.recycle();
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one ARGB int per pixel, row by row, because the stride passed to getPixels
            // equals width.
            int[] colors = new int[width * height];
            bitmap.getPixels(colors, 0, width, 0, 0, width, height);
            byte[] pixels = new byte[(width * height) * 4];
            // ARGB colors become RGBA bytes with the color channels premultiplied by alpha
            for (int index = 0; index < width * height; index++) {
                int color = colors[index];
                int alpha = (color >>> 24) & 255;
                // Adding 127 before the division by 255 rounds to nearest. Red 200 with alpha 128
                // gives (25600 + 127) / 255 = 100. Alpha 255 leaves a channel unchanged, and alpha
                // 0 turns it to 0.
                pixels[4 * index] = (byte) (((((color >>> 16) & 255) * alpha) + 127) / 255);
                pixels[(4 * index) + 1] = (byte) (((((color >>> 8) & 255) * alpha) + 127) / 255);
                pixels[(4 * index) + 2] = (byte) (((((color >>> 0) & 255) * alpha) + 127) / 255);
                // Java bytes are signed, so alpha 255 is stored as -1; readers must mask each byte
                // with 0xff.
                pixels[(4 * index) + 3] = (byte) alpha;
            }
            // The pixels have been copied into the byte array, so the bitmap is released before
            // the asset is built.
            bitmap.recycle();
            return new ImageAsset(id, width, height, width * 4, pixels);
        }
        throw new IllegalStateException("image bytes could not be decoded");
    }

    /**
     * Both rejection paths throw IllegalArgumentException with the same message, so callers cannot
     * tell them apart by the message.
     */
    public static final ParsedDataUrl parseDataUrl(String url) throws UnsupportedEncodingException {
        if (z_2.x0(url, "data:", false)) {
            int commaIndex = r_2.G0(url, ',', 0, false, 6);
            if (commaIndex >= 0) {
                // Index 5 skips the five characters of "data:". The header runs up to commaIndex,
                // and the payload is everything after it, so any later commas stay inside the
                // payload.
                String header = url.substring(5, commaIndex);
                Intrinsics.checkNotNullExpressionValue(header, "substring(...)");
                String payload = url.substring(commaIndex + 1);
                Intrinsics.checkNotNullExpressionValue(payload, "substring(...)");
                List parts = r_2.T0(header, new char[]{';'});
                Object first = k_2.n0(parts);
                String firstPart = (String) first;
                // A null or empty first header part yields a null mimeType rather than an empty
                // string.
                String mimeType = (String) (firstPart == null || firstPart.length() == 0 ? null : first);
                byte[] bytes;
                // "base64" must be a header part of its own; List.contains matches it exactly and
                // case-sensitively.
                if (parts.contains("base64")) {
                    // Flag 0 is Base64.DEFAULT. Malformed base64 makes Android's decoder throw
                    // IllegalArgumentException.
                    bytes = Base64.decode(payload, 0);
                } else {
                    Charset charset = Charsets.UTF_8;
                    // Percent escapes become raw bytes; '+' and other characters keep their
                    // UTF-8 bytes.
                    bytes = percentDecode(payload, charset);
                }
                Intrinsics.checkNotNull(bytes);
                return new ParsedDataUrl(mimeType, bytes);
            }
            throw new IllegalArgumentException("ElviNor invalid data url.");
        }
        throw new IllegalArgumentException("ElviNor invalid data url.");
    }

    /**
     * Works on the encoded bytes, not on chars, so each %XY becomes exactly one byte. For example,
     * "a%20b" traces as 'a', then '%' with hi 2 and lo 0 writing 0x20, then 'b'.
     */
    private static byte[] percentDecode(String payload, Charset charset) {
        byte[] raw = payload.getBytes(charset);
        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%') {
                // A '%' needs two more bytes after it. With fewer bytes, or a non-hex digit, lo
                // stays -1 and the input is rejected; a trailing "%4" is one such case.
                int hi = i + 2 < raw.length ? Character.digit(raw[i + 1], 16) : -1;
                int lo = hi >= 0 ? Character.digit(raw[i + 2], 16) : -1;
                if (lo < 0) {
                    throw new IllegalArgumentException("ElviNor invalid data url.");
                }
                out.write((hi << 4) | lo);
                // Together with the loop's own i++, this moves past both hex digits to the next
                // unread byte.
                i += 2;
            } else {
                out.write(raw[i]);
            }
        }
        return out.toByteArray();
    }

    // 32-bit FNV-1a hash of the bytes, written in base 16
    public static final String hashKey(byte[] bytes) {
        // -2128831035 is the offset basis written as a signed int. An empty array skips the loop
        // and returns that basis.
        int hash = -2128831035;
        for (byte b : bytes) {
            // Operator precedence makes this hash ^ (b & 0xff), so negative bytes enter as 128 to
            // 255. Int multiplication wraps modulo 2^32, as the hash needs.
            hash = (hash ^ b & 0xff) * 16777619;
        }
        c_2.n(16);
        // Masking with 0xffffffffL reads the int as unsigned, so a negative hash still yields a
        // non-negative value and no minus sign.
        return r_2.N0(8, a_2.f(16, hash & 0xffffffffL));
    }
}
