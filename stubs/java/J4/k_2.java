// Stand-in for kotlin.io.FileTreeWalk under its shrunk name J4.k_2, whose callers read its shrunk fields a (start) and
// b (direction) and build it with an onEnter filter and a maxDepth; the walk itself is the real FileTreeWalk.
package J4;

import java.io.File;
import java.util.Iterator;
import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class k_2 implements Sequence<File> {
    public final File a;
    public final FileWalkDirection b;
    private final FileTreeWalk walk;

    public k_2(File start, FileWalkDirection direction, Function1 onEnter, int maxDepth) {
        this.a = start;
        this.b = direction;
        FileTreeWalk base = FilesKt.walk(start, direction);
        this.walk = (onEnter == null ? base : base.onEnter(onEnter)).maxDepth(maxDepth);
    }

    @Override
    public Iterator<File> iterator() {
        return walk.iterator();
    }
}
