/*
 * Holds a scene and an ordered list of cells, and serializes them to a JSON string tagged with a
 * fixed version of 3. toJson writes the scene's width, height and dark flag, adds corner and
 * pixelRatioHint only when they are non-null, then appends each cell's own JSON in list order.
 * Equality and hashing cover the scene and the cell list, and the version constant also enters the
 * hash.
 */
package app.canvas2;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Document2 {
    public final Scene scene;
    public final List<ElviNorCell> cells;

    /**
     * Only cells is null-checked; scene is stored as given, yet toJson, equals and hashCode all
     * dereference it.
     */
    public Document2(Scene scene, List cells) {
        Intrinsics.checkNotNullParameter(cells, "cells");
        this.scene = scene;
        this.cells = cells;
    }

    public final String toJson() {
        try {
            JSONObject root = new JSONObject().put("version", 3);
            Scene scene = this.scene;
            // Android's org.json rejects a NaN or infinite double in put with JSONException, so a
            // non-finite width or height makes toJson throw instead of returning.
            JSONObject sceneSize = new JSONObject().put("width", scene.width).put("height", scene.height);
            Intrinsics.checkNotNullExpressionValue(sceneSize, "put(...)");
            Double corner = scene.corner;
            // A null corner leaves the key out entirely rather than writing a JSON null;
            // pixelRatioHint below follows the same rule.
            if (corner != null) {
                sceneSize.put("corner", corner);
            }
            JSONObject sceneJson = sceneSize.put("dark", scene.dark);
            Intrinsics.checkNotNullExpressionValue(sceneJson, "put(...)");
            Double pixelRatioHint = scene.pixelRatioHint;
            if (pixelRatioHint != null) {
                sceneJson.put("pixelRatioHint", pixelRatioHint);
            }
            JSONObject withScene = root.put("scene", sceneJson);
            JSONArray cellsJson = new JSONArray();
            Iterator it = this.cells.iterator();
            while (it.hasNext()) {
                // Each element is cast to ElviNorCell; any other type throws
                // ClassCastException, which is rethrown as is.
                cellsJson.put(((ElviNorCell) it.next()).toJson());
            }
            String json = withScene.put("cells", cellsJson).toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            return json;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Document2)) {
            return false;
        }
        Document2 document2 = (Document2) obj;
        document2.getClass();
        if (!this.scene.equals(document2.scene)) {
            return false;
        }
        if (Intrinsics.areEqual(this.cells, document2.cells)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // The fixed version 3 enters the hash as 3 * 31 = 93, so the result is (scene.hashCode() +
        // 93) * 31 + cells.hashCode().
        return this.cells.hashCode() + ((this.scene.hashCode() + (Integer.hashCode(3) * 31)) * 31);
    }

    public final String toString() {
        return "ElviNorDocument(version=3, scene=" + this.scene + ", cells=" + this.cells + ")";
    }

    // Passes checked JSON exceptions on unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so callers need no throws clause;
        // the unchecked cast is erased and does no runtime check, so the original throwable
        // propagates. Callers write throw rethrow(...) so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
