/*
 * Holds one action entry: a title, an optional icon, destructive and enabled flags, and a
 * Function0 to run. equals and hashCode cover all five fields, and toString labels the record
 * "Act".
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TvSendRecord {
    public final String title;
    public final String icon;   // null = no icon
    public final boolean destructive;
    public final boolean enabled;
    /**
     * Not null-checked in the constructor, but hashCode calls run.hashCode(), so a record with a
     * null run throws when hashed.
     */
    public final Function0 run;

    public TvSendRecord(Function0 run, String title, String icon, boolean destructive, boolean enabled) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.enabled = enabled;
        this.title = title;
        this.icon = icon;
        this.destructive = destructive;
        this.run = run;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvSendRecord)) {
            return false;
        }
        TvSendRecord tvSendRecord = (TvSendRecord) obj;
        // run is compared by the function object's own equals, so two records with the same text
        // but separately made functions may still differ.
        return Intrinsics.areEqual(this.title, tvSendRecord.title)
            && Intrinsics.areEqual(this.icon, tvSendRecord.icon)
            && this.destructive == tvSendRecord.destructive
            && this.enabled == tvSendRecord.enabled
            && Intrinsics.areEqual(this.run, tvSendRecord.run);
    }

    @Override
    public final int hashCode() {
        // Folds title, icon and the two flags with multiplier 31, then adds run's hash; a null
        // icon is handled by HashMix.mixNullable.
        return this.run.hashCode()
            + LayoutUtils.hashFlagged(
                LayoutUtils.hashFlagged(
                    HashMix.mixNullable(this.title.hashCode() * 31, 31, this.icon),
                    31,
                    this.destructive),
                31,
                this.enabled);
    }

    @Override
    public final String toString() {
        return "Act(title="
            + this.title
            + ", icon="
            + this.icon
            + ", destructive="
            + this.destructive
            + ", enabled="
            + this.enabled
            + ", run="
            + this.run
            + ")";
    }
}
