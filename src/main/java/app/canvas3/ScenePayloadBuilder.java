/*
 * Flattens a tree of cells into parallel column lists so the tree can be handed over as a payload.
 * appendCell visits cells depth-first in pre-order. Each cell gets a row index equal to the size
 * of cellTypes just before its own row is added. That index tags its property rows and its span
 * rows, and becomes the parent id of its children. Property rows and span rows live in their own
 * lockstep lists, so all lists in a group must always grow together. The Document2 constructor
 * argument is not kept.
 */
package app.canvas3;

import app.canvas2.CornerRadius;
import app.canvas2.Document2;
import app.canvas2.ElviNorCell;
import app.canvas2.ElviNorSpan;
import app.canvas2.ElviNorVectorSpec;

import L4.p_2;

import J5.c_2;

import U4.r_2;

import y4.l_2;
import y4.t_2;

import java.util.ArrayList;
import java.util.Map;

public final class ScenePayloadBuilder {
    public final String name;
    /**
     * Row index of each cell's parent. For the top cell, this is whatever the first appendCell
     * caller passes.
     */
    public final ArrayList<Integer> parentIds = new ArrayList<>();
    /**
     * Position of the cell among its parent's children, counting from 0.
     */
    public final ArrayList<Integer> childIndexes = new ArrayList<>();
    /**
     * Its size before an add is the new cell's row index, so parentIds, childIndexes, cellTypes,
     * cellNames and cellTexts must stay the same length.
     */
    public final ArrayList<String> cellTypes = new ArrayList<>();
    public final ArrayList<String> cellNames = new ArrayList<>();
    /**
     * Holds the cell's id, or an empty string when the id is null. The cell's text goes to a
     * "text" property row instead.
     */
    public final ArrayList<String> cellTexts = new ArrayList<>();
    /**
     * Entry k of propertyCellIndexes, propertyKeys and propertyValues together form one property
     * row. Duplicate keys for a cell are all kept.
     */
    public final ArrayList<Integer> propertyCellIndexes = new ArrayList<>();
    public final ArrayList<String> propertyKeys = new ArrayList<>();
    public final ArrayList<String> propertyValues = new ArrayList<>();
    /**
     * One entry per span across the gradient lists. The owner is the cell row index. gradientTypes
     * holds span.text, which may be null. gradientFirst through gradientSixth hold the span's
     * color, textColor, bgColor, fontSize, typeface and baselineOffset, with null stored as an
     * empty string.
     */
    public final ArrayList<Integer> gradientOwnerIds = new ArrayList<>();
    public final ArrayList<String> gradientTypes = new ArrayList<>();
    public final ArrayList<String> gradientFirst = new ArrayList<>();
    public final ArrayList<String> gradientSecond = new ArrayList<>();
    public final ArrayList<String> gradientThird = new ArrayList<>();
    public final ArrayList<String> gradientFourth = new ArrayList<>();
    public final ArrayList<String> gradientFifth = new ArrayList<>();
    public final ArrayList<String> gradientSixth = new ArrayList<>();

    public ScenePayloadBuilder(Document2 document2, String str) {
        this.name = str;
    }

    /**
     * Emits six keys under a prefix, e.g. prefix "mask" gives "mask.d", "mask.viewBox",
     * "mask.scaleType", "mask.fillRule", "mask.type" and "mask.paint". A null spec emits nothing.
     * Null values are dropped later by addProperty through CellAppender.
     */
    public static void appendPaintProperties(String str, ElviNorVectorSpec elviNorVectorSpec, p_2 function2) {
        if (elviNorVectorSpec == null) {
            return;
        }
        function2.e(str.concat(".d"), elviNorVectorSpec.pathData);
        function2.e(str.concat(".viewBox"), elviNorVectorSpec.viewBox);
        function2.e(str.concat(".scaleType"), elviNorVectorSpec.scaleType);
        function2.e(str.concat(".fillRule"), elviNorVectorSpec.fillRule);
        function2.e(str.concat(".type"), elviNorVectorSpec.type);
        function2.e(str.concat(".paint"), elviNorVectorSpec.paint);
    }

    /**
     * Skips only a null value, so a cell gets rows just for its set properties. An empty string is
     * still stored.
     */
    public static final void addProperty(ScenePayloadBuilder scenePayloadBuilder, int i, String str, String str2) {
        if (str2 == null) {
            return;
        }
        scenePayloadBuilder.propertyCellIndexes.add(Integer.valueOf(i));
        scenePayloadBuilder.propertyKeys.add(str);
        scenePayloadBuilder.propertyValues.add(str2);
    }

    /**
     * i is the parent's row index, i2 the position among siblings, and str the name used when the
     * cell has no sourcePath. The row index is captured before any list grows, so every row this
     * call adds refers back to the same cell.
     */
    public final void appendCell(ElviNorCell elviNorCell, int i, int i2, String str) {
        String str2;
        ArrayList arrayList = this.cellTypes;
        int size = arrayList.size();
        this.parentIds.add(Integer.valueOf(i));
        this.childIndexes.add(Integer.valueOf(i2));
        arrayList.add(elviNorCell.type);
        ArrayList arrayList2 = this.cellNames;
        String str3 = elviNorCell.sourcePath;
        arrayList2.add(str3 != null ? str3 : str);
        ArrayList arrayList3 = this.cellTexts;
        String str4 = elviNorCell.id;
        arrayList3.add(str4 != null ? str4 : "");
        // Every property below is tagged with size. Their order here fixes the order of the rows
        // for this cell.
        addProperty(this, size, "x", elviNorCell.x);
        addProperty(this, size, "y", elviNorCell.y);
        addProperty(this, size, "w", elviNorCell.width);
        addProperty(this, size, "h", elviNorCell.height);
        addProperty(this, size, "rotate", elviNorCell.rotate);
        addProperty(this, size, "shadowRadius", elviNorCell.shadowRadius);
        addProperty(this, size, "shadowDx", elviNorCell.shadowDx);
        addProperty(this, size, "shadowDy", elviNorCell.shadowDy);
        addProperty(this, size, "shadowColor", elviNorCell.shadowColor);
        addProperty(this, size, "maxWidth", elviNorCell.maxWidth);
        addProperty(this, size, "maxHeight", elviNorCell.maxHeight);
        addProperty(this, size, "hide", elviNorCell.hide);
        addProperty(this, size, "paddingL", elviNorCell.paddingL);
        addProperty(this, size, "paddingR", elviNorCell.paddingR);
        addProperty(this, size, "paddingT", elviNorCell.paddingT);
        addProperty(this, size, "paddingB", elviNorCell.paddingB);
        Map emptyMap = t_2.a;
        String str5 = elviNorCell.bgUrl;
        // A URL for which r_2.J0 holds is treated like null and adds no row. Otherwise the stored
        // value is the image cache key of the URL and its headers (StaticCanvasPayloadUtil.hashKey), not the raw URL.
        if (str5 != null) {
            if (r_2.J0(str5)) {
                str5 = null;
            }
            if (str5 != null) {
                Map map = elviNorCell.bgUrlHeaders;
                if (map == null) {
                    map = emptyMap;
                }
                str2 = app.util.StaticCanvasPayloadUtil.hashKey(str5, map);
            } else {
                str2 = null;
            }
        } else {
            str2 = null;
        }
        addProperty(this, size, "bgUrl", str2);
        addProperty(this, size, "bgColor", elviNorCell.bgColor);
        addProperty(this, size, "borderColor", elviNorCell.borderColor);
        addProperty(this, size, "borderWidth", elviNorCell.borderWidth);
        CornerRadius cornerRadius = elviNorCell.cornerRadius;
        addProperty(this, size, "cornerRadius.leftT", cornerRadius != null ? cornerRadius.leftTop : null);
        addProperty(this, size, "cornerRadius.leftB", cornerRadius != null ? cornerRadius.leftBottom : null);
        addProperty(this, size, "cornerRadius.rightT", cornerRadius != null ? cornerRadius.rightTop : null);
        addProperty(this, size, "cornerRadius.rightB", cornerRadius != null ? cornerRadius.rightBottom : null);
        addProperty(this, size, "click", elviNorCell.click);
        addProperty(this, size, "events", elviNorCell.events);
        addProperty(this, size, "points", elviNorCell.points);
        addProperty(this, size, "color", elviNorCell.color);
        addProperty(this, size, "fillColor", elviNorCell.fillColor);
        addProperty(this, size, "strokeColor", elviNorCell.strokeColor);
        addProperty(this, size, "coverageColor", elviNorCell.coverageColor);
        addProperty(this, size, "lineWidth", elviNorCell.lineWidth);
        addProperty(this, size, "d", elviNorCell.pathData);
        addProperty(this, size, "viewBox", elviNorCell.viewBox);
        addProperty(this, size, "fillRule", elviNorCell.fillRule);
        addProperty(this, size, "lineCap", elviNorCell.lineCap);
        addProperty(this, size, "lineJoin", elviNorCell.lineJoin);
        addProperty(this, size, "alpha", elviNorCell.alpha);
        addProperty(this, size, "opacity", elviNorCell.opacity);
        addProperty(this, size, "blendMode", elviNorCell.blendMode);
        addProperty(this, size, "zIndex", elviNorCell.zIndex);
        addProperty(this, size, "clip", elviNorCell.clip);
        addProperty(this, size, "translateX", elviNorCell.translateX);
        addProperty(this, size, "translateY", elviNorCell.translateY);
        addProperty(this, size, "scaleX", elviNorCell.scaleX);
        addProperty(this, size, "scaleY", elviNorCell.scaleY);
        addProperty(this, size, "pivotX", elviNorCell.pivotX);
        addProperty(this, size, "pivotY", elviNorCell.pivotY);
        addProperty(this, size, "startAngle", elviNorCell.startAngle);
        addProperty(this, size, "sweepAngle", elviNorCell.sweepAngle);
        addProperty(this, size, "useCenter", elviNorCell.useCenter);
        addProperty(this, size, "text", elviNorCell.text);
        addProperty(this, size, "textColor", elviNorCell.textColor);
        addProperty(this, size, "maxLines", elviNorCell.maxLines);
        addProperty(this, size, "lineSpacing", elviNorCell.lineSpacing);
        addProperty(this, size, "fontSize", elviNorCell.fontSize);
        addProperty(this, size, "typeface", elviNorCell.typeface);
        addProperty(this, size, "alignmentH", elviNorCell.alignmentH);
        addProperty(this, size, "alignmentV", elviNorCell.alignmentV);
        addProperty(this, size, "lineBreak", elviNorCell.lineBreak);
        // Follows the same rule as bgUrl, using urlHeaders, and an absent header map becomes the
        // empty map.
        String str6 = elviNorCell.url;
        if (str6 != null) {
            if (r_2.J0(str6)) {
                str6 = null;
            }
            if (str6 != null) {
                Map map2 = elviNorCell.urlHeaders;
                if (map2 == null) {
                    map2 = emptyMap;
                }
                str6 = app.util.StaticCanvasPayloadUtil.hashKey(str6, map2);
            } else {
                str6 = null;
            }
        }
        addProperty(this, size, "url", str6);
        // Added for every cell, whether or not it has a url, since the value is a non-null
        // constant.
        addProperty(this, size, "imageWarningField", "url");
        addProperty(this, size, "scaleType", elviNorCell.scaleType);
        // The clip path and the mask each use their own appender, but both point at this cell's
        // row index.
        appendPaintProperties("clipPath", elviNorCell.clipPath, new CellAppender(this, size, 0));
        appendPaintProperties("mask", elviNorCell.mask, new CellAppender(this, size, 1));
        Iterable spans = elviNorCell.spans;
        // Span rows are written before any child is visited, so a cell's spans are contiguous in
        // the gradient lists.
        if (spans != null) {
            for (ElviNorSpan span : (Iterable<ElviNorSpan>) spans) {
                this.gradientOwnerIds.add(Integer.valueOf(size));
                this.gradientTypes.add(span.text);
                String first = span.color;
                this.gradientFirst.add(first != null ? first : "");
                String second = span.textColor;
                this.gradientSecond.add(second != null ? second : "");
                String third = span.bgColor;
                this.gradientThird.add(third != null ? third : "");
                String fourth = span.fontSize;
                this.gradientFourth.add(fourth != null ? fourth : "");
                String fifth = span.typeface;
                this.gradientFifth.add(fifth != null ? fifth : "");
                String sixth = span.baselineOffset;
                this.gradientSixth.add(sixth != null ? sixth : "");
            }
        }
        Iterable children = elviNorCell.children;
        if (children == null) {
            return;
        }
        // i3 can only become negative after integer overflow, and that case ends in the call and
        // throw below.
        int i3 = 0;
        for (Object obj : children) {
            int i4 = i3 + 1;
            if (i3 < 0) {
                l_2.Z();
                throw null;
            }
            ElviNorCell childCell = (ElviNorCell) obj;
            String childName = childCell.sourcePath;
            // A child without sourcePath is named after its parent plus its position, e.g. the
            // third child of "scene" becomes "scene.2".
            if (childName == null) {
                childName = str + "." + i3;
            }
            // The recursion completes the whole subtree of one child before the next sibling gets
            // its row. The stack depth grows with tree depth.
            appendCell(childCell, size, i3, childName);
            i3 = i4;
        }
    }
}
