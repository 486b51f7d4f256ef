// Stands in for coil's EXIF result (internal in coil.decode) under its shrunk name Q0.h: a = mirrored, b = rotation in
// degrees, c = no flip and no rotation.
package Q0;

public final class h {
    public static final h c = new h(false, 0);

    public final boolean a;
    public final int b;

    public h(boolean flipped, int rotationDegrees) {
        this.a = flipped;
        this.b = rotationDegrees;
    }
}
