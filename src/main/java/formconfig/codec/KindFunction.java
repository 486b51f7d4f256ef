package formconfig.codec;

import java.util.List;

import formconfig.model.CascaderItem;

/**
 * Tells whether a tree picker's node is a leaf (TreePickerController.filter, built by C4/b_2):
 * kind 1, a cascader whose items are all configured: a node marked a leaf, or one without
 * configured children; kind 2, an image list whose children load on demand: only a node marked a
 * leaf.
 */
public final class KindFunction implements L4.l_2 {
    public final int kind;

    public KindFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object g(Object node) {
        CascaderItem item = (CascaderItem) node;
        if (Boolean.TRUE.equals(item.isLeaf)) {
            return true;
        }
        if (kind == 1) {
            List<CascaderItem> children = item.children;
            return children == null || children.isEmpty();
        }
        return false;
    }
}
