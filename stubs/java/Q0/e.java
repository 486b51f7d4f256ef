// Stands in for coil.decode.BitmapFactoryDecoder's state under its shrunk name Q0.e (a = source, b = options,
// d = EXIF orientation policy); coil keeps these fields private, so this holder carries them.
package Q0;

import coil.decode.ExifOrientationPolicy;
import coil.decode.ImageSource;
import coil.request.Options;

public final class e {
    public final ImageSource a;
    public final Options b;
    public final ExifOrientationPolicy d;

    public e(ImageSource source, Options options, ExifOrientationPolicy exifOrientationPolicy) {
        this.a = source;
        this.b = options;
        this.d = exifOrientationPolicy;
    }
}
