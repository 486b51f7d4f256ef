/*
 * Immutable value describing a view: an id, a revision, a title, a description and two lists.
 * equals compares all six fields, hashCode chains them through HashMix with factor 31, toString
 * prints them as "View(...)", and copy builds a changed instance.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ViewInfo {

    public final String viewId;

    public final String title;

    public final String description;

    public final List items;

    public final List sources;
    public final int revision;

    /**
     * id, name and desc must be non-null; the two lists are stored by reference without checks.
     */
    public ViewInfo(String id, int rev, String name, String desc, List list, List list2) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(desc, "desc");
        viewId = id;
        revision = rev;
        title = name;
        description = desc;
        items = list;
        sources = list2;
    }

    /**
     * Bit 16 of mask keeps the original items, otherwise list is used; sources is always replaced
     * by arrayList, whatever the mask. For example, copy(v, null, newSources, 16) keeps v's items
     * and swaps only the sources.
     */
    public static ViewInfo copy(ViewInfo viewInfo, List list, ArrayList arrayList, int mask) {
        String id = viewInfo.viewId;
        int rev = viewInfo.revision;
        String name = viewInfo.title;
        String desc = viewInfo.description;

        List dummy = (mask & 16) != 0 ? viewInfo.items : list;
        viewInfo.getClass();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(desc, "desc");
        // items must end up non-null, so a mask without bit 16 together with a null list throws
        // here.
        Intrinsics.checkNotNullParameter(dummy, "items");
        return new ViewInfo(id, rev, name, desc, dummy, arrayList);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ViewInfo)) {
            return false;
        } else {
            ViewInfo viewInfo = (ViewInfo) obj;
            // The ids are compared first, so views with different ids are unequal without the
            // other fields being checked.
            return Intrinsics.areEqual(this.viewId, viewInfo.viewId)
                    ? this.revision == viewInfo.revision
                            && Intrinsics.areEqual(this.title, viewInfo.title)
                            && Intrinsics.areEqual(this.description, viewInfo.description)
                            && Intrinsics.areEqual(this.items, viewInfo.items)
                            && Intrinsics.areEqual(this.sources, viewInfo.sources)
                    : false;
        }
    }

    @Override
    public final int hashCode() {
        // Starts from the id hash times 31, then folds in revision, title, description and items
        // in that order before adding the sources hash; sources must be non-null here.
        int idHash = this.viewId.hashCode() * 31;
        // 复合哈希
        int textHash = HashMix.mixString(
                HashMix.mixString(HashMix.mixInt(this.revision, idHash, 31), 31, this.title),
                31,
                this.description);
        int itemsHash = HashMix.mixObject(this.items, textHash, 31);
        return this.sources.hashCode() + itemsHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("View(id=");

        sb.append(viewId);
        sb.append(", rev=");
        sb.append(revision);
        sb.append(", name=");
        sb.append(title);
        sb.append(", desc=");
        sb.append(description);
        sb.append(", items=");
        sb.append(items);
        sb.append(", sources=");
        sb.append(sources);
        sb.append(")");
        return sb.toString();
    }
}
