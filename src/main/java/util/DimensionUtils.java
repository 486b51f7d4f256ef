package util;

import app.contentref2.ContentRef;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * Reads the content of an @[file://...] or @[base64://...] reference for ContentRefRenderer. The
 * parameter read is __encoding: a charset name to decode the bytes with (UTF-8 when absent), or
 * "base64" to give the bytes as base64 text.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    /** Throws for an encoding that is neither "base64" nor a supported charset; other parameters are ignored. */
    public static void checkParams(Map params) {
        Object encoding = params.get("__encoding");
        if (encoding != null && !"base64".equalsIgnoreCase((String) encoding) && !Charset.isSupported((String) encoding)) {
            throw new IllegalArgumentException("unsupported encoding: " + encoding);
        }
    }

    /**
     * Reads a file named relative to baseDir (or to its parent when baseDir is a file). Absolute
     * paths and paths leaving baseDir throw.
     */
    public static byte[] readFile(ContentRef ref, File baseDir) throws IOException {
        String relativePath = ref.value.trim();
        if (relativePath.isEmpty()) {
            throw new IllegalArgumentException("invalid file path: " + ref.value);
        }
        if (relativePath.startsWith("/")) {
            throw new IllegalArgumentException("absolute file path is not allowed: " + relativePath);
        }
        if (baseDir == null) {
            throw new IllegalArgumentException("content ref baseDir is required for @file://");
        }
        File base = baseDir.getCanonicalFile();
        File root = base.isDirectory() || base.getParentFile() == null ? base : base.getParentFile().getCanonicalFile();
        File target = new File(root, relativePath).getCanonicalFile();
        String rootPath = root.getPath();
        if (!target.getPath().equals(rootPath) && !target.getPath().startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
            throw new IllegalArgumentException("content ref path escapes baseDir: " + relativePath);
        }
        return Files.readAllBytes(target.toPath());
    }

    /** Decodes standard or URL-safe base64, with or without padding; whitespace is ignored. */
    public static byte[] decodeBase64(String value) {
        String compact = value.replaceAll("\\s", "");
        if (compact.isEmpty()) {
            return new byte[0];
        }
        boolean urlSafe = compact.indexOf('-') >= 0 || compact.indexOf('_') >= 0;
        return (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(compact);
    }

    public static String decodeText(String encoding, byte[] bytes) {
        if (encoding == null || encoding.isEmpty()) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.getEncoder().encodeToString(bytes);
        }
        return new String(bytes, Charset.forName(encoding));
    }
}
