/*
 * A coroutine body that fetches the bytes for one ImageResolveRequest and returns them,
 * rasterizing svg content to png. j picks a source by scheme (data, http or https, file) and
 * decides from the URI or the leading bytes whether the content is svg. It then gives an svg root
 * without a viewBox a built one and renders at the request's target size. i makes a fresh copy
 * bound to a new continuation, and e runs that copy's j.
 */
package cn.dalvovel.xbundleapp;

import android.util.Base64;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;

import app.imagecache.ImageLoader;
import svg.SvgRasterizer;
import app.canvas2.ImageResolveRequest;
import app.canvas2.ImageResolveResult;

/** Loads the bytes for one image resolve request; svg content is rasterized to png. */
public final class SvgImageLoader extends E4.j_2 implements L4.p_2 {
    public final ImageLoader loader;
    public final ImageResolveRequest request;

    public SvgImageLoader(ImageLoader imageLoader, ImageResolveRequest imageResolveRequest, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.loader = imageLoader;
        this.request = imageResolveRequest;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((SvgImageLoader) i((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new SvgImageLoader(loader, request, continuation);
    }

    @Override
    public final Object j(Object obj) {
        try {
            x4.a_2.d(obj);
            ImageResolveRequest request = this.request;
            String str = request.uri;
            Map map = request.headers;
            ImageLoader loader = this.loader;
            byte[] bytesToDecode = null;
            String img;
            img = U4.r_2.e1(str).toString();
            String uri;
            // Scheme checks use this lower-cased copy, but fetching and file access use img with
            // its original case.
            uri = img.toLowerCase(Locale.ROOT);
            if (U4.z_2.x0(uri, "data:", false)) {
                // The meta part runs from index 5, just past "data:", up to the comma, and the
                // payload follows it; a URI without a comma is rejected.
                int commaIndex = U4.r_2.G0(img, ',', 0, false, 6);
                if (commaIndex < 0) {
                    throw new IllegalArgumentException("invalid data uri");
                }
                String meta = img.substring(5, commaIndex);
                String payload = img.substring(commaIndex + 1);
                if (U4.r_2.z0(meta.toLowerCase(Locale.ROOT), "base64", false)) {
                    // Flag 0 is Base64.DEFAULT.
                    bytesToDecode = Base64.decode(payload, 0);
                } else {
                    // Escaping '+' first keeps literal plus signs, which URLDecoder would
                    // otherwise turn into spaces.
                    String decoded = URLDecoder.decode(payload.replace("+", "%2B"), "UTF-8");
                    bytesToDecode = decoded.getBytes(U4.a_2.a);
                }
            } else if (U4.z_2.x0(uri, "http://", false) || U4.z_2.x0(uri, "https://", false)) {
                String withoutQuery = U4.r_2.Z0(uri, '?', uri);
                String path = U4.r_2.Z0(withoutQuery, '#', withoutQuery);
                // Svg-looking URLs skip loader.fetch and go straight to the static
                // ImageLoader.load.
                if (U4.z_2.r0(path, ".svg", false) || U4.r_2.z0(path, ".svg", false)) {
                    bytesToDecode = ImageLoader.load(img, map);
                } else {
                    Object fetched;
                    try {
                        // A throw from fetch is caught and wrapped rather than propagated; when
                        // x4.h.a returns non-null for the result, the static ImageLoader.load is
                        // used instead.
                        fetched = loader.fetch(img, map);
                    } catch (Throwable th) {
                        fetched = x4.a_2.b(th);
                    }
                    if (x4.h.a(fetched) != null) {
                        fetched = ImageLoader.load(img, map);
                    }
                    bytesToDecode = (byte[]) fetched;
                }
            } else {
                if (!U4.z_2.x0(uri, "file://", false)) {
                    throw new IllegalArgumentException("unsupported image scheme: ".concat(str));
                }
                bytesToDecode = J4.m_2.R(new File(new URI(img)));
            }
            // svg by URL or data type, otherwise by sniffing the first bytes
            String uri2;
            // This check reads str, the raw request URI, not the processed img.
            uri2 = str.toLowerCase(Locale.ROOT);
            boolean z = U4.z_2.x0(uri2, "data:image/svg", false) || U4.r_2.z0(uri2, ".svg", false);
            if (!z) {
                byte[] bArr = bytesToDecode;
                // Sniffing decodes at most the first 2048 bytes (all 500 of a 500-byte file, for
                // instance) and looks for "<svg" in lower case.
                String lowerCase = new String(bArr, 0, Math.min(2048, bArr.length), U4.a_2.a).toLowerCase(Locale.ROOT);
                z = U4.r_2.z0(lowerCase, "<svg", false);
            }
            if (!z) {
                // Non-svg bytes are returned as fetched, with no content type given.
                return new ImageResolveResult(bytesToDecode);
            }
            // An svg root without viewBox gets one built from its width/height attrs.
            String utf8 = null;
            Object decodedText;
            try {
                // Decoding is wrapped, so a failure only skips the viewBox step and the original
                // bytes still go to the rasterizer.
                decodedText = new String(bytesToDecode, U4.a_2.a);
            } catch (Throwable th2) {
                decodedText = x4.a_2.b(th2);
            }
            if (!(decodedText instanceof kotlin.Result.Failure)) {
                utf8 = (String) decodedText;
            }
            if (utf8 != null) {
                U4.l_2 rootMatch = ((U4.o_2) loader.svgRootRegex).b(utf8, 0);
                if (rootMatch != null) {
                    String value = rootMatch.a.group();
                    // The root tag is rewritten only when it has no viewBox and both width and
                    // height yield a number from capture group 1; otherwise the bytes stay
                    // unchanged.
                    if (!((U4.o_2) loader.viewBoxRegex).a(value)) {
                        U4.l_2 widthMatch = ((U4.o_2) loader.widthRegex).b(value, 0);
                        if (widthMatch != null) {
                            String widthText = (String) ((java.util.List) widthMatch.a()).get(1);
                            Float width = widthText != null ? U4.x_2.n0(widthText) : null;
                            if (width != null) {
                                float widthValue = width;
                                U4.l_2 heightMatch = ((U4.o_2) loader.heightRegex).b(value, 0);
                                if (heightMatch != null) {
                                    String heightText = (String) ((java.util.List) heightMatch.a()).get(1);
                                    Float height = heightText != null ? U4.x_2.n0(heightText) : null;
                                    if (height != null) {
                                        // The new tag is U4.r_2.C0 of the matched tag plus a
                                        // viewBox holding the two values, printed as Java float
                                        // text such as 24.0.
                                        String replacement = U4.r_2.C0(value) + " viewBox=\"0 0 " + widthValue + " " + height.floatValue() + "\">";
                                        R4.a_2 range = rootMatch.b();
                                        // range.b is taken as inclusive, hence the +1. The text
                                        // before start and from end on is copied around the
                                        // replacement.
                                        int end = range.b + 1;
                                        int start = range.a_4;
                                        if (end < start) {
                                            throw new IndexOutOfBoundsException("End index (" + end
                                                    + ") is less than start index (" + start + ").");
                                        }
                                        StringBuilder sb = new StringBuilder();
                                        sb.append((CharSequence) utf8, 0, start);
                                        sb.append((CharSequence) replacement);
                                        sb.append((CharSequence) utf8, end, utf8.length());
                                        String string = sb.toString();
                                        bytesToDecode = string.getBytes(U4.a_2.a);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Target sizes are cast to int, and a null result becomes an IllegalStateException.
            byte[] bsRasterize = SvgRasterizer.rasterize((int) request.targetWidth, (int) request.targetHeight, bytesToDecode);
            if (bsRasterize == null) {
                throw new IllegalStateException("svg rasterize failed");
            }
            return new ImageResolveResult(bsRasterize, "image/png");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
