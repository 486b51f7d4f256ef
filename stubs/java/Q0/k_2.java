// Stands in for coil's set of image MIME types that carry EXIF orientation (internal in coil.decode) under its shrunk name Q0.k_2 (a).
package Q0;

import java.util.Set;

public final class k_2 {
    public static final Set<String> a = Set.of("image/jpeg", "image/webp", "image/heic", "image/heif");

    private k_2() {
    }
}
