/*
 * Value pairing a Rect with a carded flag, compared and hashed on both.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

public final class CardStage {
    public final boolean carded;
    public final Rect rect;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardStage)) {
            return false;
        }
        CardStage cardStage = (CardStage) obj;
        if (!Intrinsics.areEqual(this.rect, cardStage.rect) || this.carded != cardStage.carded) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the rect hash times 31 plus the flag's hash, so rect must be non-null here.
        int hashCode = this.rect.hashCode() * 31;
        return Boolean.hashCode(this.carded) + hashCode;
    }

    @Override
    public final String toString() {
        return "Stage(rect=" + this.rect + ", carded=" + this.carded + ')';
    }

    /**
     * The Rect is kept by reference, so changing it later changes equality and the hash.
     */
    public CardStage(Rect rect2, boolean z) {
        this.rect = rect2;
        this.carded = z;
    }
}
