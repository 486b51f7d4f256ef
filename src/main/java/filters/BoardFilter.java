package filters;

import cn.dalvovel.xbundleapp.BoardConfig;
import kotlin.jvm.functions.Function1;

/**
 * Which boards a normalized state drops (kind 29): a placeholder board that is still empty.
 */
public final class BoardFilter implements Function1 {
    public final int kind;

    public BoardFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        BoardConfig board = (BoardConfig) item;
        return board.pinned && board.items.isEmpty();
    }
}
