/*
 * Carries the optional attributes of a vector path as raw strings and turns them into a JSON
 * object, besides giving them value semantics. toJson writes only the attributes that are set, and
 * equals, hashCode and toString treat every field as nullable.
 */
package app.canvas2;

import kotlin.jvm.internal.Intrinsics;
import org.bouncycastle.jcajce.provider.digest.a_2;
import org.json.JSONException;
import org.json.JSONObject;

public final class ElviNorVectorSpec {
    /**
     * pathData is the one field whose name differs from its external key: toJson writes it under
     * d, and toString labels it d= as well.
     */
    public final String pathData;
    public final String viewBox;
    public final String scaleType;
    public final String fillRule;
    public final String type;
    public final String paint;

    public ElviNorVectorSpec(String pathData, String viewBox, String scaleType, String fillRule, String type, String paint) {
        this.pathData = pathData;
        this.viewBox = viewBox;
        this.scaleType = scaleType;
        this.fillRule = fillRule;
        this.type = type;
        this.paint = paint;
    }

    /**
     * Builds a fresh JSONObject on each call, with one string entry per non-null field. A null
     * field is left out rather than written as JSON null, so a spec with only viewBox set yields
     * an object holding just the viewBox key, and an all-null spec yields an empty object.
     * JSONException is declared because org.json's put declares it.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String pathData = this.pathData;
        if (pathData != null) {
            // The key is d, not pathData, so any reader of this JSON must look up d.
            jSONObject.put("d", pathData);
        }
        String viewBox = this.viewBox;
        if (viewBox != null) {
            jSONObject.put("viewBox", viewBox);
        }
        String scaleType = this.scaleType;
        if (scaleType != null) {
            jSONObject.put("scaleType", scaleType);
        }
        String fillRule = this.fillRule;
        if (fillRule != null) {
            jSONObject.put("fillRule", fillRule);
        }
        String type = this.type;
        if (type != null) {
            jSONObject.put("type", type);
        }
        String paint = this.paint;
        if (paint != null) {
            jSONObject.put("paint", paint);
        }
        return jSONObject;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorVectorSpec)) {
            return false;
        }
        ElviNorVectorSpec elviNorVectorSpec = (ElviNorVectorSpec) obj;
        // Each field goes through Intrinsics.areEqual, so a field that is null on both sides
        // counts as a match.
        return Intrinsics.areEqual(this.pathData, elviNorVectorSpec.pathData) && Intrinsics.areEqual(this.viewBox, elviNorVectorSpec.viewBox) && Intrinsics.areEqual(this.scaleType, elviNorVectorSpec.scaleType) && Intrinsics.areEqual(this.fillRule, elviNorVectorSpec.fillRule) && Intrinsics.areEqual(this.type, elviNorVectorSpec.type) && Intrinsics.areEqual(this.paint, elviNorVectorSpec.paint);
    }

    @Override
    public final int hashCode() {
        String pathData = this.pathData;
        // Every field counts as 0 when null, so an all-null spec hashes to 0.
        int hashCode = (pathData == null ? 0 : pathData.hashCode()) * 31;
        String viewBox = this.viewBox;
        int hashCode2 = (hashCode + (viewBox == null ? 0 : viewBox.hashCode())) * 31;
        String scaleType = this.scaleType;
        int hashCode3 = (hashCode2 + (scaleType == null ? 0 : scaleType.hashCode())) * 31;
        String fillRule = this.fillRule;
        int hashCode4 = (hashCode3 + (fillRule == null ? 0 : fillRule.hashCode())) * 31;
        String type = this.type;
        int hashCode5 = (hashCode4 + (type == null ? 0 : type.hashCode())) * 31;
        String paint = this.paint;
        return hashCode5 + (paint != null ? paint.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorVectorSpec(d=");
        sb.append(this.pathData);
        sb.append(", viewBox=");
        sb.append(this.viewBox);
        sb.append(", scaleType=");
        sb.append(this.scaleType);
        sb.append(", fillRule=");
        sb.append(this.fillRule);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", paint=");
        return a_2.g(sb, this.paint, ")");
    }
}
