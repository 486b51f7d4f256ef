/*
 * Records one node's computed state: identifying strings, integer position fields, layout and
 * visual rectangles, transform values, visibility and hit-test flags, event strings, warnings and
 * ignored field names. The class stores these as given and gives them value semantics: equals
 * compares all of them, hashCode mixes the same fields in the same order, and toString prints each
 * one. Only ignoredFields is null-checked at construction, yet hashCode also dereferences nodeKey.
 * A node built with a null nodeKey is therefore accepted and compares fine, but throws once it is
 * hashed, for example when it is added to a HashSet.
 */
package app.canvas2;

import cn.dalvovel.xbundleapp.LayoutUtils;
import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ElviNorStrategyNode {
    /**
     * nodeKey is the one identifying string that hashCode reads without a null test; nodeId and
     * sourcePath are treated as nullable.
     */
    public final String nodeKey;
    public final String nodeId;
    public final String sourcePath;
    public final String type;
    /**
     * parentIndex, firstChild and childCount are plain ints with no bounds or consistency check;
     * nothing here ties childCount to how many other nodes name this one as parent.
     */
    public final int parentIndex;
    public final int firstChild;
    public final int childCount;
    public final int zIndex;
    public final int order;
    /**
     * The layout and visual boxes are four independent doubles each; no rule here makes the visual
     * box contain or equal the layout box, and negative widths or heights are stored as passed.
     */
    public final double layoutX;
    public final double layoutY;
    public final double layoutW;
    public final double layoutH;
    public final double visualX;
    public final double visualY;
    public final double visualW;
    public final double visualH;
    /**
     * Transform values are stored raw; this class applies no transform and does not convert
     * rotationDeg, so the scale, pivot and rotation fields do not alter the stored rectangles.
     */
    public final double translateX;
    public final double translateY;
    public final double scaleX;
    public final double scaleY;
    public final double pivotX;
    public final double pivotY;
    public final double rotationDeg;
    /**
     * visible and hitTestable are independent flags; nothing here stops a node from being
     * hit-testable while not visible.
     */
    public final boolean visible;
    public final boolean hitTestable;
    /**
     * click and events are kept as strings and compared as text; this class does not parse them.
     */
    public final String click;
    public final String events;
    public final List<ElviNorWarning> warnings;
    /**
     * ignoredFields is the only list guaranteed non-null, by the constructor check.
     */
    public final List<String> ignoredFields;

    public ElviNorStrategyNode(String nodeKey, String nodeId, String sourcePath, String type, int parentIndex, int firstChild, int childCount, int zIndex, int order, double layoutX, double layoutY, double layoutW, double layoutH, double visualX, double visualY, double visualW, double visualH, double translateX, double translateY, double scaleX, double scaleY, double pivotX, double pivotY, double rotationDeg, boolean visible, boolean hitTestable, String click, String events, List warnings, List ignoredFields) {
        // The Kotlin parameter check throws on a null ignoredFields before any field is assigned.
        // Every other argument, including nodeKey and warnings, passes unchecked.
        Intrinsics.checkNotNullParameter(ignoredFields, "ignoredFields");
        this.nodeKey = nodeKey;
        this.nodeId = nodeId;
        this.sourcePath = sourcePath;
        this.type = type;
        this.parentIndex = parentIndex;
        this.firstChild = firstChild;
        this.childCount = childCount;
        this.zIndex = zIndex;
        this.order = order;
        this.layoutX = layoutX;
        this.layoutY = layoutY;
        this.layoutW = layoutW;
        this.layoutH = layoutH;
        this.visualX = visualX;
        this.visualY = visualY;
        this.visualW = visualW;
        this.visualH = visualH;
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.rotationDeg = rotationDeg;
        this.visible = visible;
        this.hitTestable = hitTestable;
        this.click = click;
        this.events = events;
        this.warnings = warnings;
        this.ignoredFields = ignoredFields;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorStrategyNode)) {
            return false;
        }
        ElviNorStrategyNode elviNorStrategyNode = (ElviNorStrategyNode) obj;
        // The condition is one short-circuit chain in declaration order, so the first mismatching
        // field ends the comparison. Doubles use Double.compare, so NaN equals NaN and 0.0 differs
        // from -0.0. The two lists compare element by element, in order, through their own equals.
        if (!Intrinsics.areEqual(this.nodeKey, elviNorStrategyNode.nodeKey) || !Intrinsics.areEqual(this.nodeId, elviNorStrategyNode.nodeId) || !Intrinsics.areEqual(this.sourcePath, elviNorStrategyNode.sourcePath) || !Intrinsics.areEqual(this.type, elviNorStrategyNode.type) || this.parentIndex != elviNorStrategyNode.parentIndex || this.firstChild != elviNorStrategyNode.firstChild || this.childCount != elviNorStrategyNode.childCount || this.zIndex != elviNorStrategyNode.zIndex || this.order != elviNorStrategyNode.order || Double.compare(this.layoutX, elviNorStrategyNode.layoutX) != 0 || Double.compare(this.layoutY, elviNorStrategyNode.layoutY) != 0 || Double.compare(this.layoutW, elviNorStrategyNode.layoutW) != 0 || Double.compare(this.layoutH, elviNorStrategyNode.layoutH) != 0 || Double.compare(this.visualX, elviNorStrategyNode.visualX) != 0 || Double.compare(this.visualY, elviNorStrategyNode.visualY) != 0 || Double.compare(this.visualW, elviNorStrategyNode.visualW) != 0 || Double.compare(this.visualH, elviNorStrategyNode.visualH) != 0 || Double.compare(this.translateX, elviNorStrategyNode.translateX) != 0 || Double.compare(this.translateY, elviNorStrategyNode.translateY) != 0 || Double.compare(this.scaleX, elviNorStrategyNode.scaleX) != 0 || Double.compare(this.scaleY, elviNorStrategyNode.scaleY) != 0 || Double.compare(this.pivotX, elviNorStrategyNode.pivotX) != 0 || Double.compare(this.pivotY, elviNorStrategyNode.pivotY) != 0 || Double.compare(this.rotationDeg, elviNorStrategyNode.rotationDeg) != 0 || this.visible != elviNorStrategyNode.visible || this.hitTestable != elviNorStrategyNode.hitTestable || !Intrinsics.areEqual(this.click, elviNorStrategyNode.click) || !Intrinsics.areEqual(this.events, elviNorStrategyNode.events) || !Intrinsics.areEqual(this.warnings, elviNorStrategyNode.warnings) || !Intrinsics.areEqual(this.ignoredFields, elviNorStrategyNode.ignoredFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // nodeKey seeds the hash directly, which is where a null nodeKey throws.
        int hashCode = (this.nodeKey.hashCode() * 31);
        String nodeId = this.nodeId;
        int hashCode2 = (hashCode + (nodeId == null ? 0 : nodeId.hashCode())) * 31;
        String sourcePath = this.sourcePath;
        // type, click and events go through HashMix.mixString, and warnings goes through
        // HashMix.mixList. The order follows equals. A new field must be added to equals,
        // hashCode and toString at the same position.
        int mixString = HashMix.mixString((hashCode2 + (sourcePath == null ? 0 : sourcePath.hashCode())) * 31, 31, this.type);
        // The five int position fields follow in equals order, each passed with 31 to
        // HashMix.mixInt.
        int mixInt = HashMix.mixInt(this.parentIndex, mixString, 31);
        int mixInt2 = HashMix.mixInt(this.firstChild, mixInt, 31);
        int mixInt3 = HashMix.mixInt(this.childCount, mixInt2, 31);
        int mixInt4 = HashMix.mixInt(this.zIndex, mixInt3, 31);
        int mixInt5 = HashMix.mixInt(this.order, mixInt4, 31);
        int mixDouble = HashMix.mixDouble(this.layoutX, mixInt5, 31);
        int mixDouble2 = HashMix.mixDouble(this.layoutY, mixDouble, 31);
        int mixDouble3 = HashMix.mixDouble(this.layoutW, mixDouble2, 31);
        int mixDouble4 = HashMix.mixDouble(this.layoutH, mixDouble3, 31);
        int mixDouble5 = HashMix.mixDouble(this.visualX, mixDouble4, 31);
        int mixDouble6 = HashMix.mixDouble(this.visualY, mixDouble5, 31);
        int mixDouble7 = HashMix.mixDouble(this.visualW, mixDouble6, 31);
        int mixDouble8 = HashMix.mixDouble(this.visualH, mixDouble7, 31);
        int mixDouble9 = HashMix.mixDouble(this.translateX, mixDouble8, 31);
        int mixDouble10 = HashMix.mixDouble(this.translateY, mixDouble9, 31);
        int mixDouble11 = HashMix.mixDouble(this.scaleX, mixDouble10, 31);
        int mixDouble12 = HashMix.mixDouble(this.scaleY, mixDouble11, 31);
        int mixDouble13 = HashMix.mixDouble(this.pivotX, mixDouble12, 31);
        int mixDouble14 = HashMix.mixDouble(this.pivotY, mixDouble13, 31);
        int mixDouble15 = HashMix.mixDouble(this.rotationDeg, mixDouble14, 31);
        // visible is folded in first and hitTestable second, matching their order in equals.
        int hashFlagged = LayoutUtils.hashFlagged(LayoutUtils.hashFlagged(mixDouble15, 31, this.visible), 31, this.hitTestable);
        // ignoredFields is added last, with no further step. Its List hashCode depends on element
        // order, so the same names in a different order give a different hash and also make equals
        // false.
        return this.ignoredFields.hashCode() + HashMix.mixList(this.warnings, HashMix.mixString(HashMix.mixString(hashFlagged, 31, this.click), 31, this.events), 31);
    }

    @Override
    public final String toString() {
        // The printed label is ElviNorStrategyNodeResult rather than the class name.
        StringBuilder sb = new StringBuilder("ElviNorStrategyNodeResult(nodeKey=");
        // Every field is printed in equals order; the warnings list prints through its own
        // toString, which shows each ElviNorWarning's text form.
        sb.append(this.nodeKey);
        sb.append(", nodeId=");
        sb.append(this.nodeId);
        sb.append(", sourcePath=");
        sb.append(this.sourcePath);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", parentIndex=");
        sb.append(this.parentIndex);
        sb.append(", firstChild=");
        sb.append(this.firstChild);
        sb.append(", childCount=");
        sb.append(this.childCount);
        sb.append(", zIndex=");
        sb.append(this.zIndex);
        sb.append(", order=");
        sb.append(this.order);
        sb.append(", layoutX=");
        sb.append(this.layoutX);
        sb.append(", layoutY=");
        sb.append(this.layoutY);
        sb.append(", layoutW=");
        sb.append(this.layoutW);
        sb.append(", layoutH=");
        sb.append(this.layoutH);
        sb.append(", visualX=");
        sb.append(this.visualX);
        sb.append(", visualY=");
        sb.append(this.visualY);
        sb.append(", visualW=");
        sb.append(this.visualW);
        sb.append(", visualH=");
        sb.append(this.visualH);
        sb.append(", translateX=");
        sb.append(this.translateX);
        sb.append(", translateY=");
        sb.append(this.translateY);
        sb.append(", scaleX=");
        sb.append(this.scaleX);
        sb.append(", scaleY=");
        sb.append(this.scaleY);
        sb.append(", pivotX=");
        sb.append(this.pivotX);
        sb.append(", pivotY=");
        sb.append(this.pivotY);
        sb.append(", rotationDeg=");
        sb.append(this.rotationDeg);
        sb.append(", visible=");
        sb.append(this.visible);
        sb.append(", hitTestable=");
        sb.append(this.hitTestable);
        sb.append(", click=");
        sb.append(this.click);
        sb.append(", events=");
        sb.append(this.events);
        sb.append(", warnings=");
        sb.append(this.warnings);
        sb.append(", ignoredFields=");
        sb.append(this.ignoredFields);
        sb.append(")");
        return sb.toString();
    }
}
