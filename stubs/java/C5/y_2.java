// Stands in for okio's peek source under its shrunk name C5.y_2: reads ahead of a buffered source without consuming it (BufferedSource.peek()).
package C5;

import okio.Source;

public final class y_2 {
    public final Source a;

    public y_2(B_2 upstream) {
        this.a = upstream.a.peek();
    }
}
