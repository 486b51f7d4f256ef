package app.ui;

import formconfig.model.CascaderItem;

/** One item of the current level as a row of a tree picker's list (TreeAdapter). */
public final class Node {
    public final CascaderItem item;

    public Node(CascaderItem item) {
        this.item = item;
    }
}
