/*
 * Describes one warning as five strings: a code, a message, and the node id, source path and field
 * it refers to. It gives them value semantics so that warnings can be compared and hashed inside
 * the List fields that ElviNorRenderedBitmap and ElviNorStrategyNode hold.
 */
package app.canvas2;

import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;
import org.bouncycastle.jcajce.provider.digest.a_2;

public final class ElviNorWarning {
    public final String code;
    public final String message;
    public final String nodeId;
    public final String sourcePath;
    public final String field;

    /**
     * The constructor checks no argument, so any of the five strings may be null at this point.
     */
    public ElviNorWarning(String code, String message, String nodeId, String sourcePath, String field) {
        this.code = code;
        this.message = message;
        this.nodeId = nodeId;
        this.sourcePath = sourcePath;
        this.field = field;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorWarning)) {
            return false;
        }
        ElviNorWarning elviNorWarning = (ElviNorWarning) obj;
        // Each field goes through Intrinsics.areEqual, so null on both sides counts as a match,
        // and the check stops at the first difference in declaration order. Two warnings that
        // differ only in message are therefore unequal, even when code and nodeId match.
        return Intrinsics.areEqual(this.code, elviNorWarning.code) && Intrinsics.areEqual(this.message, elviNorWarning.message) && Intrinsics.areEqual(this.nodeId, elviNorWarning.nodeId) && Intrinsics.areEqual(this.sourcePath, elviNorWarning.sourcePath) && Intrinsics.areEqual(this.field, elviNorWarning.field);
    }

    @Override
    public final int hashCode() {
        // code is dereferenced directly, so a null code throws here even though equals accepts it.
        // message goes through HashMix.mixString, and the remaining three fields count as 0 when
        // null.
        int mixString = HashMix.mixString(this.code.hashCode() * 31, 31, this.message);
        String nodeId = this.nodeId;
        int hashCode = (mixString + (nodeId == null ? 0 : nodeId.hashCode())) * 31;
        String sourcePath = this.sourcePath;
        int hashCode2 = (hashCode + (sourcePath == null ? 0 : sourcePath.hashCode())) * 31;
        String field = this.field;
        return hashCode2 + (field != null ? field.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorWarning(code=");
        sb.append(this.code);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", nodeId=");
        sb.append(this.nodeId);
        sb.append(", sourcePath=");
        sb.append(this.sourcePath);
        sb.append(", field=");
        return a_2.g(sb, this.field, ")");
    }
}
