/*
 * Holds a result of a data map, a failure flag and an optional error message. Its equals, hashCode
 * and toString each cover all three fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class XPageCanvasDependsResult {
    public final Object data;

    public final boolean failed;

    public final String errorMsg;

    /**
     * data must not be null (checked at runtime), while errorMsg may be null. The parameter order
     * differs from the field order: errorMsg comes first.
     */
    public XPageCanvasDependsResult(String errorMsg, Map data, boolean failed) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.failed = failed;
        this.errorMsg = errorMsg;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XPageCanvasDependsResult)) {
            return false;
        }
        XPageCanvasDependsResult other = (XPageCanvasDependsResult) obj;
        if (!Intrinsics.areEqual(this.data, other.data) || this.failed != other.failed || !Intrinsics.areEqual(this.errorMsg, other.errorMsg)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes data's hash (times 31) with the failed flag through ViewUtils.hashFlagged, then
        // adds errorMsg's hash, using 0 for a null message. It uses the same three fields that
        // equals compares.
        int iHashFlagged = ViewUtils.hashFlagged(this.data.hashCode() * 31, 31, this.failed);
        String str = this.errorMsg;
        return iHashFlagged + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("XPageCanvasDependsResult(data=")
                .append(this.data).append(", failed=").append(this.failed).append(", errorMsg="), this.errorMsg, ")");
    }
}
