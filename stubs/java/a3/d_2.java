// Stands in for kotlinx.serialization's shared char-array pool (CharArrayPoolBase) under its shrunk name, whose
// fields the app's JSON writer reads and writes itself: a = chars held in the pool, b = the pooled arrays.
package a3;

import kotlin.collections.ArrayDeque;

public final class d_2 {
    public int a;
    public final ArrayDeque<char[]> b = new ArrayDeque<>();
}
