/*
 * Holds one node of a tree of selectable entries: a required value, an optional label, image and
 * isLeaf flag, and an optional list of child nodes of the same type. CascaderItemSerializer
 * decodes into the mask constructor, which turns absent elements into null and rejects input that
 * lacks value. The five-argument constructor builds items directly. equals and hashCode cover
 * every field, and because children is a list of CascaderItem, comparison descends through the
 * whole subtree.
 */
package formconfig.model;

import kotlinx.serialization.internal.PluginExceptionsKt;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class CascaderItem {
    public static final CascaderItemCompanion Companion = new CascaderItemCompanion();
    public final String label;
    public final String value;
    public final String image;
    public final Boolean isLeaf;
    public final List<CascaderItem> children;

    /**
     * Mask constructor called by the serializer: bit 1 is label, 4 image, 8 isLeaf and 16
     * children. For example, a mask of 19 (1+2+16) keeps label, value and children, and sets image
     * and isLeaf to null even if arguments were passed for them.
     */
    public CascaderItem(int i, String str, String str2, String str3, Boolean bool, List<CascaderItem> list) {
        // bit 2 marks the required "value" field
        if (2 != (i & 2)) {
            // The second argument is the mask of required bits, and the call throws, reporting
            // value as missing against the descriptor.
            PluginExceptionsKt.throwMissingFieldException(i, 2, CascaderItemSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((i & 1) == 0) {
            this.label = null;
        } else {
            this.label = str;
        }
        this.value = str2;
        if ((i & 4) == 0) {
            this.image = null;
        } else {
            this.image = str3;
        }
        if ((i & 8) == 0) {
            this.isLeaf = null;
        } else {
            this.isLeaf = bool;
        }
        if ((i & 16) == 0) {
            this.children = null;
        } else {
            this.children = list;
        }
    }

    public CascaderItem(String str, String str2, String str3, Boolean bool, List<CascaderItem> list) {
        this.label = str;
        this.value = str2;
        this.image = str3;
        this.isLeaf = bool;
        this.children = list;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CascaderItem)) {
            return false;
        }
        CascaderItem cascaderItem = (CascaderItem) other;
        if (!Intrinsics.areEqual(this.label, cascaderItem.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, cascaderItem.value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, cascaderItem.image)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isLeaf, cascaderItem.isLeaf)) {
            return false;
        }
        return Intrinsics.areEqual(this.children, cascaderItem.children);
    }

    @Override
    public int hashCode() {
        String str = this.label;
        int iB = HashMix.combineHash((str == null ? 0 : str.hashCode()) * 31, 31, this.value);
        String str2 = this.image;
        int iHashCode = (iB + (str2 == null ? 0 : str2.hashCode())) * 31;
        Boolean bool = this.isLeaf;
        int iHashCode2 = (iHashCode + (bool == null ? 0 : bool.hashCode())) * 31;
        List<CascaderItem> list = this.children;
        return iHashCode2 + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CascaderItem(label=" + this.label + ", value=" + this.value + ", image=" + this.image + ", isLeaf=" + this.isLeaf + ", children=" + this.children + ")";
    }
}
