package board;

import cn.dalvovel.xbundleapp.Board;
import cn.dalvovel.xbundleapp.BoardLayoutSolver;

import java.util.ArrayList;
import java.util.List;

/**
 * One board as the TV send screen (TvSendActivity) sends it: the board, its TV layout, the widgets
 * that go (pairs of DashItem and the GridPos the layout solver gives it), the widgets left out
 * because the TV can't fetch their bundle, and the store bundles the TV will fetch.
 */
public final class BoardBundle {
    public final Board board;
    public final BoardLayoutSolver solver;
    public final ArrayList items;
    public final ArrayList skipped;
    public final List<String> bundleIds;

    public BoardBundle(Board board, BoardLayoutSolver solver, ArrayList items, ArrayList skipped, List<String> bundleIds) {
        this.board = board;
        this.solver = solver;
        this.items = items;
        this.skipped = skipped;
        this.bundleIds = bundleIds;
    }
}
