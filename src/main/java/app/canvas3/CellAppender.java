/*
 * Turns a key/value pair into one property row of a ScenePayloadBuilder, tagged with the cell row
 * index fixed at construction. ScenePayloadBuilder.appendCell creates one for the clip path and
 * one for the mask, and appendPaintProperties emits its prefixed keys through it.
 */
package app.canvas3;

import L4.p_2;

import M4.j_2;

import x4.u_2;

public final class CellAppender extends M4.h implements p_2 {
    public final int kind;
    public final ScenePayloadBuilder owner;
    public final int cellIndex;

    public CellAppender(ScenePayloadBuilder scenePayloadBuilder, int i, int i2) {
        super(2, kotlin.jvm.internal.Intrinsics.Kotlin.class, "add", "appendCell$add(Lcom/renvinia/elvinor/render/ElviNorPreparedScenePayloadBuilder;ILjava/lang/String;Ljava/lang/String;)V", 0);
        this.kind = i2;
        this.owner = scenePayloadBuilder;
        this.cellIndex = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        String key = (String) obj;
        String stringParam = (String) obj2;
        // Both kind values run identical code, so kind does not change the result. A null value
        // adds no row, because addProperty returns early.
        switch (this.kind) {
            case 0:
                j_2.e(key, "p0");
                ScenePayloadBuilder.addProperty(this.owner, this.cellIndex, key, stringParam);
                return u_2.a;
            default:
                j_2.e(key, "p0");
                ScenePayloadBuilder.addProperty(this.owner, this.cellIndex, key, stringParam);
                return u_2.a;
        }
    }
}
