/*
 * Holds one node of a canvas document tree: each cell keeps its layout, drawing, text and image
 * attributes as raw strings, along with optional header maps, corner radii, vector clip and mask
 * specs, text spans and child cells. validate and collectLayers both walk the tree depth-first and
 * derive each child's path the same way, so paths in error messages match paths on image
 * references. collectLayers turns every non-blank background or image URL into an image reference
 * sized by a scale factor, and toJson rebuilds the whole subtree as JSON with short property keys.
 * equals, hashCode and toString cover every field, including the children, so comparison is deep
 * and structural.
 */
package app.canvas2;

import kotlin.text.StringsKt;
import app.util.StaticCanvasPayloadUtil;
import app.widget.HashMix;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ElviNorCell {
    /**
     * toJson writes sourcePath under this key rather than under "sourcePath", so the editor
     * location travels with the cell's JSON under its own distinct name.
     */
    private static final String RESERVED_EDITOR_PATH_PROPERTY_NAME = "__editorPath";

    /**
     * When non-null, this replaces the index-derived path that validate and collectLayers would
     * otherwise build for this cell. It is not appended to the parent's path: a child whose
     * sourcePath is "a.b" reports "a.b" no matter where it sits in the tree.
     */
    public final String sourcePath;
    public final String id;
    /**
     * This is the only field validate checks. toJson writes it unconditionally, while every other
     * attribute is written only when non-null.
     */
    public final String type;
    public final String x;
    public final String y;
    /**
     * Width and height stay strings here. toJson emits them as "w" and "h", and collectLayers
     * converts both through StaticCanvasPayloadUtil.scaled with the caller's scale factor.
     */
    public final String width;
    public final String height;
    public final String rotate;
    public final String shadowRadius;
    public final String shadowDx;
    public final String shadowDy;
    public final String shadowColor;
    public final String maxWidth;
    public final String maxHeight;
    public final String hide;
    public final String paddingL;
    public final String paddingR;
    public final String paddingT;
    public final String paddingB;
    public final String bgUrl;
    /**
     * This may be null. collectLayers then passes an empty map for the background reference, and
     * toJson leaves out the "bgUrlHeaders" key.
     */
    public final Map<String, String> bgUrlHeaders;
    public final String bgColor;
    public final String borderColor;
    public final String borderWidth;
    /**
     * toJson writes this as a nested object whose keys are leftT, leftB, rightT and rightB, each
     * present only if that corner is non-null. A non-null CornerRadius with every corner null
     * therefore still produces an empty "cornerRadius" object.
     */
    public final CornerRadius cornerRadius;
    public final String click;
    public final String events;
    public final String points;
    public final String color;
    public final String fillColor;
    public final String strokeColor;
    public final String coverageColor;
    public final String lineWidth;
    /**
     * This is serialized under the key "d", and toString labels it the same way.
     */
    public final String pathData;
    public final String viewBox;
    public final String fillRule;
    public final String lineCap;
    public final String lineJoin;
    public final String alpha;
    public final String opacity;
    public final String blendMode;
    public final String zIndex;
    public final String clip;
    public final String translateX;
    public final String translateY;
    public final String scaleX;
    public final String scaleY;
    public final String pivotX;
    public final String pivotY;
    public final String startAngle;
    public final String sweepAngle;
    public final String useCenter;
    public final String text;
    public final String textColor;
    public final String maxLines;
    public final String lineSpacing;
    public final String fontSize;
    public final String typeface;
    public final String alignmentH;
    public final String alignmentV;
    public final String lineBreak;
    public final String url;
    public final Map<String, String> urlHeaders;
    public final String scaleType;
    /**
     * clipPath and mask are serialized through their own toJson. They are omitted when the field
     * is null or when that call returns null.
     */
    public final ElviNorVectorSpec clipPath;
    public final ElviNorVectorSpec mask;
    /**
     * toJson emits spans in list order. Each span's text is always written, and the other span
     * attributes are written only when non-null.
     */
    public final List<ElviNorSpan> spans;
    /**
     * A null list marks a leaf and ends recursion in every walker. An empty list still yields an
     * empty "children" array in JSON, and equals treats null and empty as different.
     */
    public final List<ElviNorCell> children;

    /**
     * Every argument is stored exactly as given, with no checks and no copies. The lists and maps
     * are shared with the caller, so later changes through those references show up in this cell's
     * JSON, equality and hash. Nothing is checked until validate is called.
     */
    public ElviNorCell(String sourcePath, String id, String type, String x, String y, String width, String height, String rotate, String shadowRadius, String shadowDx, String shadowDy, String shadowColor, String maxWidth, String maxHeight, String hide, String paddingL, String paddingR, String paddingT, String paddingB, String bgUrl, Map<String, String> bgUrlHeaders, String bgColor, String borderColor, String borderWidth, CornerRadius cornerRadius, String click, String events, String points, String color, String fillColor, String strokeColor, String coverageColor, String lineWidth, String pathData, String viewBox, String fillRule, String lineCap, String lineJoin, String alpha, String opacity, String blendMode, String zIndex, String clip, String translateX, String translateY, String scaleX, String scaleY, String pivotX, String pivotY, String startAngle, String sweepAngle, String useCenter, String text, String textColor, String maxLines, String lineSpacing, String fontSize, String typeface, String alignmentH, String alignmentV, String lineBreak, String url, Map<String, String> urlHeaders, String scaleType, ElviNorVectorSpec clipPath, ElviNorVectorSpec mask, List<ElviNorSpan> spans, List<ElviNorCell> children) {
        this.sourcePath = sourcePath;
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.hide = hide;
        this.paddingL = paddingL;
        this.paddingR = paddingR;
        this.paddingT = paddingT;
        this.paddingB = paddingB;
        this.bgUrl = bgUrl;
        this.bgUrlHeaders = bgUrlHeaders;
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
        this.click = click;
        this.events = events;
        this.points = points;
        this.color = color;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.coverageColor = coverageColor;
        this.lineWidth = lineWidth;
        this.pathData = pathData;
        this.viewBox = viewBox;
        this.fillRule = fillRule;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.alpha = alpha;
        this.opacity = opacity;
        this.blendMode = blendMode;
        this.zIndex = zIndex;
        this.clip = clip;
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.useCenter = useCenter;
        this.text = text;
        this.textColor = textColor;
        this.maxLines = maxLines;
        this.lineSpacing = lineSpacing;
        this.fontSize = fontSize;
        this.typeface = typeface;
        this.alignmentH = alignmentH;
        this.alignmentV = alignmentV;
        this.lineBreak = lineBreak;
        this.url = url;
        this.urlHeaders = urlHeaders;
        this.scaleType = scaleType;
        this.clipPath = clipPath;
        this.mask = mask;
        this.spans = spans;
        this.children = children;
    }

    /**
     * Walks the tree in preorder: this cell first, then each child in list order. The first
     * failure throws, so cells after it are never checked. Example: with path "root" and no child
     * sourcePath values, a bad third child is reported as "root.2", and a bad first child of that
     * child as "root.2.0".
     */
    public void validate(String path) {
        // Trimming means a type of only whitespace, such as "  ", fails just like an empty or null
        // one.
        if (type == null || StringsKt.trim(type).toString().isEmpty()) {
            throw new IllegalArgumentException(
                "ElviNor invalid request: document cell at "
                    + path
                    + " requires a non-empty type."
            );
        }
        // Without children the check stops here; this cell alone has passed.
        if (children != null) {
            for (int index = 0; index < children.size(); index++) {
                ElviNorCell child = children.get(index);
                // The same rule appears in collectLayers, so validation errors and image
                // references name a given cell with the same path.
                String childPath = child.sourcePath != null ? child.sourcePath : path + "." + index;
                child.validate(childPath);
            }
        }
    }

    // Adds an image reference for every non-blank background or image URL in this cell and its children.
    public void collectLayers(String fallbackPath, double scale, ArrayList<ImageReference> sink) {
        // An explicit sourcePath wins over the path passed down by the parent. The resolved value
        // is used both on this cell's references and as the prefix for children without their own
        // sourcePath.
        String path = sourcePath != null ? sourcePath : fallbackPath;
        // Both sizes are computed once and shared by the background and image references, so the
        // two entries for a cell always carry the same scaled dimensions.
        double scaledWidth = StaticCanvasPayloadUtil.scaled(width, scale);
        double scaledHeight = StaticCanvasPayloadUtil.scaled(height, scale);
        // One empty map stands in for any missing header map. A null header map and an empty one
        // therefore reach hashKey and ImageReference in the same form.
        Map<String, String> emptyHeaders = Collections.emptyMap();
        String background = bgUrl;
        // Null, empty and whitespace-only URLs add nothing. The background reference, tagged
        // "bgUrl", is added before the image reference, tagged "url", so within one cell the sink
        // order is fixed.
        if (background != null && !StringsKt.isBlank(background)) {
            Map<String, String> headers = bgUrlHeaders != null ? bgUrlHeaders : emptyHeaders;
            // The key comes from both the URL and the resolved headers. Nothing here removes
            // duplicates: two cells, or both fields of one cell, that name the same URL each add
            // their own entry.
            sink.add(
                new ImageReference(
                    StaticCanvasPayloadUtil.hashKey(background, headers),
                    background,
                    headers,
                    "bgUrl",
                    id,
                    path,
                    scaledWidth,
                    scaledHeight
                )
            );
        }
        // This uses the same blank test and header fallback as the background branch, but reads
        // url and urlHeaders.
        String imageUrl = url;
        if (imageUrl != null && !StringsKt.isBlank(imageUrl)) {
            Map<String, String> headers = urlHeaders != null ? urlHeaders : emptyHeaders;
            sink.add(
                new ImageReference(
                    StaticCanvasPayloadUtil.hashKey(imageUrl, headers),
                    imageUrl,
                    headers,
                    "url",
                    id,
                    path,
                    scaledWidth,
                    scaledHeight
                )
            );
        }
        // A leaf ends the walk after its own references are added.
        if (children == null) {
            return;
        }
        // Children are visited in list order after their parent's references, so the sink is
        // filled in preorder. Example: a root with bgUrl and one child with url yields root
        // "bgUrl", then child "url" at path "<root path>.0".
        for (int index = 0; index < children.size(); index++) {
            ElviNorCell child = children.get(index);
            String childPath = child.sourcePath != null ? child.sourcePath : path + "." + index;
            child.collectLayers(childPath, scale, sink);
        }
    }

    /**
     * Builds a fresh object on each call and recurses into children, so a whole subtree is
     * serialized from any node. Attribute values are written as the stored strings, not as
     * numbers: a width of "10" becomes "w":"10". Null fields are skipped, so the output never
     * separates a null field from an absent one.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Only written when set. Cells whose paths come from their index carry no path in JSON.
        if (sourcePath != null) {
            json.put(RESERVED_EDITOR_PATH_PROPERTY_NAME, sourcePath);
        }
        if (id != null) {
            json.put("id", id);
        }
        json.put("type", type);
        if (x != null) {
            json.put("x", x);
        }
        if (y != null) {
            json.put("y", y);
        }
        if (width != null) {
            json.put("w", width);
        }
        if (height != null) {
            json.put("h", height);
        }
        if (rotate != null) {
            json.put("rotate", rotate);
        }
        if (shadowRadius != null) {
            json.put("shadowRadius", shadowRadius);
        }
        if (shadowDx != null) {
            json.put("shadowDx", shadowDx);
        }
        if (shadowDy != null) {
            json.put("shadowDy", shadowDy);
        }
        if (shadowColor != null) {
            json.put("shadowColor", shadowColor);
        }
        if (maxWidth != null) {
            json.put("maxWidth", maxWidth);
        }
        if (maxHeight != null) {
            json.put("maxHeight", maxHeight);
        }
        if (hide != null) {
            json.put("hide", hide);
        }
        if (paddingL != null) {
            json.put("paddingL", paddingL);
        }
        if (paddingR != null) {
            json.put("paddingR", paddingR);
        }
        if (paddingT != null) {
            json.put("paddingT", paddingT);
        }
        if (paddingB != null) {
            json.put("paddingB", paddingB);
        }
        if (bgUrl != null) {
            json.put("bgUrl", bgUrl);
        }
        // The header map is converted by StaticCanvasPayloadUtil. The key is written only when
        // both the map and the converted result are non-null.
        JSONObject bgHeadersJson = bgUrlHeaders != null ? StaticCanvasPayloadUtil.toJsonObject(bgUrlHeaders) : null;
        if (bgHeadersJson != null) {
            json.put("bgUrlHeaders", bgHeadersJson);
        }
        if (bgColor != null) {
            json.put("bgColor", bgColor);
        }
        if (borderColor != null) {
            json.put("borderColor", borderColor);
        }
        if (borderWidth != null) {
            json.put("borderWidth", borderWidth);
        }
        // Built field by field rather than delegated, so the short corner key names are fixed
        // here.
        if (cornerRadius != null) {
            JSONObject cornerJson = new JSONObject();
            if (cornerRadius.leftTop != null) {
                cornerJson.put("leftT", cornerRadius.leftTop);
            }
            if (cornerRadius.leftBottom != null) {
                cornerJson.put("leftB", cornerRadius.leftBottom);
            }
            if (cornerRadius.rightTop != null) {
                cornerJson.put("rightT", cornerRadius.rightTop);
            }
            if (cornerRadius.rightBottom != null) {
                cornerJson.put("rightB", cornerRadius.rightBottom);
            }
            json.put("cornerRadius", cornerJson);
        }
        if (click != null) {
            json.put("click", click);
        }
        if (events != null) {
            json.put("events", events);
        }
        if (points != null) {
            json.put("points", points);
        }
        if (color != null) {
            json.put("color", color);
        }
        if (fillColor != null) {
            json.put("fillColor", fillColor);
        }
        if (strokeColor != null) {
            json.put("strokeColor", strokeColor);
        }
        if (coverageColor != null) {
            json.put("coverageColor", coverageColor);
        }
        if (lineWidth != null) {
            json.put("lineWidth", lineWidth);
        }
        if (pathData != null) {
            json.put("d", pathData);
        }
        if (viewBox != null) {
            json.put("viewBox", viewBox);
        }
        if (fillRule != null) {
            json.put("fillRule", fillRule);
        }
        if (lineCap != null) {
            json.put("lineCap", lineCap);
        }
        if (lineJoin != null) {
            json.put("lineJoin", lineJoin);
        }
        if (alpha != null) {
            json.put("alpha", alpha);
        }
        if (opacity != null) {
            json.put("opacity", opacity);
        }
        if (blendMode != null) {
            json.put("blendMode", blendMode);
        }
        if (zIndex != null) {
            json.put("zIndex", zIndex);
        }
        if (clip != null) {
            json.put("clip", clip);
        }
        if (translateX != null) {
            json.put("translateX", translateX);
        }
        if (translateY != null) {
            json.put("translateY", translateY);
        }
        if (scaleX != null) {
            json.put("scaleX", scaleX);
        }
        if (scaleY != null) {
            json.put("scaleY", scaleY);
        }
        if (pivotX != null) {
            json.put("pivotX", pivotX);
        }
        if (pivotY != null) {
            json.put("pivotY", pivotY);
        }
        if (startAngle != null) {
            json.put("startAngle", startAngle);
        }
        if (sweepAngle != null) {
            json.put("sweepAngle", sweepAngle);
        }
        if (useCenter != null) {
            json.put("useCenter", useCenter);
        }
        if (text != null) {
            json.put("text", text);
        }
        if (textColor != null) {
            json.put("textColor", textColor);
        }
        if (maxLines != null) {
            json.put("maxLines", maxLines);
        }
        if (lineSpacing != null) {
            json.put("lineSpacing", lineSpacing);
        }
        if (fontSize != null) {
            json.put("fontSize", fontSize);
        }
        if (typeface != null) {
            json.put("typeface", typeface);
        }
        if (alignmentH != null) {
            json.put("alignmentH", alignmentH);
        }
        if (alignmentV != null) {
            json.put("alignmentV", alignmentV);
        }
        if (lineBreak != null) {
            json.put("lineBreak", lineBreak);
        }
        if (url != null) {
            json.put("url", url);
        }
        // Same handling as bgUrlHeaders, applied to the image URL's headers.
        JSONObject urlHeadersJson = urlHeaders != null ? StaticCanvasPayloadUtil.toJsonObject(urlHeaders) : null;
        if (urlHeadersJson != null) {
            json.put("urlHeaders", urlHeadersJson);
        }
        if (scaleType != null) {
            json.put("scaleType", scaleType);
        }
        // The nested spec decides its own JSON form. A null result is treated like a missing spec.
        JSONObject clipPathJson = clipPath != null ? clipPath.toJson() : null;
        if (clipPathJson != null) {
            json.put("clipPath", clipPathJson);
        }
        JSONObject maskJson = mask != null ? mask.toJson() : null;
        if (maskJson != null) {
            json.put("mask", maskJson);
        }
        // A non-null empty list still produces an empty "spans" array.
        if (spans != null) {
            JSONArray spanArray = new JSONArray();
            for (ElviNorSpan element : spans) {
                // JSONObject.put returns the same object, so the text key is set at creation and
                // the optional keys are added to that object.
                JSONObject spanJson = new JSONObject().put("text", element.text);
                if (element.color != null) {
                    spanJson.put("color", element.color);
                }
                if (element.textColor != null) {
                    spanJson.put("textColor", element.textColor);
                }
                if (element.bgColor != null) {
                    spanJson.put("bgColor", element.bgColor);
                }
                if (element.fontSize != null) {
                    spanJson.put("fontSize", element.fontSize);
                }
                if (element.typeface != null) {
                    spanJson.put("typeface", element.typeface);
                }
                if (element.baselineOffset != null) {
                    spanJson.put("baselineOffset", element.baselineOffset);
                }
                spanArray.put(spanJson);
            }
            json.put("spans", spanArray);
        }
        // Each child serializes itself recursively. Array order matches list order, so JSON child
        // indices match the ".index" paths used by validate and collectLayers.
        if (children != null) {
            JSONArray childArray = new JSONArray();
            for (ElviNorCell child : children) {
                childArray.put(child.toJson());
            }
            json.put("children", childArray);
        }
        return json;
    }

    /**
     * Compares all fields one by one with Objects.equals, so two nulls count as equal. Lists and
     * maps compare by content, and children recurse into this method. String attributes compare
     * literally, so "10" and "10.0" differ even if they mean the same size.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof check accepts only ElviNorCell, since the class is final and has no
        // subclasses.
        if (!(o instanceof ElviNorCell)) {
            return false;
        }
        ElviNorCell other = (ElviNorCell) o;
        // The fields appear in declaration order and match hashCode one for one. Adding a field
        // means adding it here and in hashCode, or equal cells could hash differently.
        return Objects.equals(sourcePath, other.sourcePath)
            && Objects.equals(id, other.id)
            && Objects.equals(type, other.type)
            && Objects.equals(x, other.x)
            && Objects.equals(y, other.y)
            && Objects.equals(width, other.width)
            && Objects.equals(height, other.height)
            && Objects.equals(rotate, other.rotate)
            && Objects.equals(shadowRadius, other.shadowRadius)
            && Objects.equals(shadowDx, other.shadowDx)
            && Objects.equals(shadowDy, other.shadowDy)
            && Objects.equals(shadowColor, other.shadowColor)
            && Objects.equals(maxWidth, other.maxWidth)
            && Objects.equals(maxHeight, other.maxHeight)
            && Objects.equals(hide, other.hide)
            && Objects.equals(paddingL, other.paddingL)
            && Objects.equals(paddingR, other.paddingR)
            && Objects.equals(paddingT, other.paddingT)
            && Objects.equals(paddingB, other.paddingB)
            && Objects.equals(bgUrl, other.bgUrl)
            && Objects.equals(bgUrlHeaders, other.bgUrlHeaders)
            && Objects.equals(bgColor, other.bgColor)
            && Objects.equals(borderColor, other.borderColor)
            && Objects.equals(borderWidth, other.borderWidth)
            && Objects.equals(cornerRadius, other.cornerRadius)
            && Objects.equals(click, other.click)
            && Objects.equals(events, other.events)
            && Objects.equals(points, other.points)
            && Objects.equals(color, other.color)
            && Objects.equals(fillColor, other.fillColor)
            && Objects.equals(strokeColor, other.strokeColor)
            && Objects.equals(coverageColor, other.coverageColor)
            && Objects.equals(lineWidth, other.lineWidth)
            && Objects.equals(pathData, other.pathData)
            && Objects.equals(viewBox, other.viewBox)
            && Objects.equals(fillRule, other.fillRule)
            && Objects.equals(lineCap, other.lineCap)
            && Objects.equals(lineJoin, other.lineJoin)
            && Objects.equals(alpha, other.alpha)
            && Objects.equals(opacity, other.opacity)
            && Objects.equals(blendMode, other.blendMode)
            && Objects.equals(zIndex, other.zIndex)
            && Objects.equals(clip, other.clip)
            && Objects.equals(translateX, other.translateX)
            && Objects.equals(translateY, other.translateY)
            && Objects.equals(scaleX, other.scaleX)
            && Objects.equals(scaleY, other.scaleY)
            && Objects.equals(pivotX, other.pivotX)
            && Objects.equals(pivotY, other.pivotY)
            && Objects.equals(startAngle, other.startAngle)
            && Objects.equals(sweepAngle, other.sweepAngle)
            && Objects.equals(useCenter, other.useCenter)
            && Objects.equals(text, other.text)
            && Objects.equals(textColor, other.textColor)
            && Objects.equals(maxLines, other.maxLines)
            && Objects.equals(lineSpacing, other.lineSpacing)
            && Objects.equals(fontSize, other.fontSize)
            && Objects.equals(typeface, other.typeface)
            && Objects.equals(alignmentH, other.alignmentH)
            && Objects.equals(alignmentV, other.alignmentV)
            && Objects.equals(lineBreak, other.lineBreak)
            && Objects.equals(url, other.url)
            && Objects.equals(urlHeaders, other.urlHeaders)
            && Objects.equals(scaleType, other.scaleType)
            && Objects.equals(clipPath, other.clipPath)
            && Objects.equals(mask, other.mask)
            && Objects.equals(spans, other.spans)
            && Objects.equals(children, other.children);
    }

    @Override
    public int hashCode() {
        // Builds the hash by adding each field's hash and multiplying by 31, letting int overflow
        // wrap. Example: a running value of 2 and a field hash of 5 become (2 + 5) * 31 = 217. A
        // null field contributes 0.
        int result = Objects.hashCode(sourcePath) * 31;
        // The id step is folded into HashMix.mix together with type and the factor 31 instead of
        // the plain pattern used on the next lines. Any change here must keep equal cells
        // producing equal hashes.
        result = HashMix.mix((result + Objects.hashCode(id)) * 31, 31, type);
        result = (result + Objects.hashCode(x)) * 31;
        result = (result + Objects.hashCode(y)) * 31;
        result = (result + Objects.hashCode(width)) * 31;
        result = (result + Objects.hashCode(height)) * 31;
        result = (result + Objects.hashCode(rotate)) * 31;
        result = (result + Objects.hashCode(shadowRadius)) * 31;
        result = (result + Objects.hashCode(shadowDx)) * 31;
        result = (result + Objects.hashCode(shadowDy)) * 31;
        result = (result + Objects.hashCode(shadowColor)) * 31;
        result = (result + Objects.hashCode(maxWidth)) * 31;
        result = (result + Objects.hashCode(maxHeight)) * 31;
        result = (result + Objects.hashCode(hide)) * 31;
        result = (result + Objects.hashCode(paddingL)) * 31;
        result = (result + Objects.hashCode(paddingR)) * 31;
        result = (result + Objects.hashCode(paddingT)) * 31;
        result = (result + Objects.hashCode(paddingB)) * 31;
        result = (result + Objects.hashCode(bgUrl)) * 31;
        // Map and list fields hash by content, so changes made through shared references after
        // construction change this value.
        result = (result + Objects.hashCode(bgUrlHeaders)) * 31;
        result = (result + Objects.hashCode(bgColor)) * 31;
        result = (result + Objects.hashCode(borderColor)) * 31;
        result = (result + Objects.hashCode(borderWidth)) * 31;
        result = (result + Objects.hashCode(cornerRadius)) * 31;
        result = (result + Objects.hashCode(click)) * 31;
        result = (result + Objects.hashCode(events)) * 31;
        result = (result + Objects.hashCode(points)) * 31;
        result = (result + Objects.hashCode(color)) * 31;
        result = (result + Objects.hashCode(fillColor)) * 31;
        result = (result + Objects.hashCode(strokeColor)) * 31;
        result = (result + Objects.hashCode(coverageColor)) * 31;
        result = (result + Objects.hashCode(lineWidth)) * 31;
        result = (result + Objects.hashCode(pathData)) * 31;
        result = (result + Objects.hashCode(viewBox)) * 31;
        result = (result + Objects.hashCode(fillRule)) * 31;
        result = (result + Objects.hashCode(lineCap)) * 31;
        result = (result + Objects.hashCode(lineJoin)) * 31;
        result = (result + Objects.hashCode(alpha)) * 31;
        result = (result + Objects.hashCode(opacity)) * 31;
        result = (result + Objects.hashCode(blendMode)) * 31;
        result = (result + Objects.hashCode(zIndex)) * 31;
        result = (result + Objects.hashCode(clip)) * 31;
        result = (result + Objects.hashCode(translateX)) * 31;
        result = (result + Objects.hashCode(translateY)) * 31;
        result = (result + Objects.hashCode(scaleX)) * 31;
        result = (result + Objects.hashCode(scaleY)) * 31;
        result = (result + Objects.hashCode(pivotX)) * 31;
        result = (result + Objects.hashCode(pivotY)) * 31;
        result = (result + Objects.hashCode(startAngle)) * 31;
        result = (result + Objects.hashCode(sweepAngle)) * 31;
        result = (result + Objects.hashCode(useCenter)) * 31;
        result = (result + Objects.hashCode(text)) * 31;
        result = (result + Objects.hashCode(textColor)) * 31;
        result = (result + Objects.hashCode(maxLines)) * 31;
        result = (result + Objects.hashCode(lineSpacing)) * 31;
        result = (result + Objects.hashCode(fontSize)) * 31;
        result = (result + Objects.hashCode(typeface)) * 31;
        result = (result + Objects.hashCode(alignmentH)) * 31;
        result = (result + Objects.hashCode(alignmentV)) * 31;
        result = (result + Objects.hashCode(lineBreak)) * 31;
        result = (result + Objects.hashCode(url)) * 31;
        result = (result + Objects.hashCode(urlHeaders)) * 31;
        result = (result + Objects.hashCode(scaleType)) * 31;
        result = (result + Objects.hashCode(clipPath)) * 31;
        result = (result + Objects.hashCode(mask)) * 31;
        result = (result + Objects.hashCode(spans)) * 31;
        // The last field is added without a final multiply, which ends the chain. Children hash
        // recursively, so the cost grows with subtree size.
        return result + Objects.hashCode(children);
    }

    @Override
    public String toString() {
        // Uses the JSON short names w, h and d for width, height and pathData. Children print
        // recursively, so the text for a large tree is long.
        return "ElviNorCell(sourcePath=" + sourcePath + ", id=" + id + ", type=" + type + ", x=" + x + ", y=" + y + ", w=" + width
                + ", h=" + height + ", rotate=" + rotate + ", shadowRadius=" + shadowRadius + ", shadowDx=" + shadowDx + ", shadowDy=" + shadowDy
                + ", shadowColor=" + shadowColor + ", maxWidth=" + maxWidth + ", maxHeight=" + maxHeight + ", hide=" + hide + ", paddingL=" + paddingL
                + ", paddingR=" + paddingR + ", paddingT=" + paddingT + ", paddingB=" + paddingB + ", bgUrl=" + bgUrl + ", bgUrlHeaders=" + bgUrlHeaders
                + ", bgColor=" + bgColor + ", borderColor=" + borderColor + ", borderWidth=" + borderWidth + ", cornerRadius=" + cornerRadius + ", click="
                + click + ", events=" + events + ", points=" + points + ", color=" + color + ", fillColor=" + fillColor + ", strokeColor=" + strokeColor
                + ", coverageColor=" + coverageColor + ", lineWidth=" + lineWidth + ", d=" + pathData + ", viewBox=" + viewBox + ", fillRule=" + fillRule
                + ", lineCap=" + lineCap + ", lineJoin=" + lineJoin + ", alpha=" + alpha + ", opacity=" + opacity + ", blendMode=" + blendMode
                + ", zIndex=" + zIndex + ", clip=" + clip + ", translateX=" + translateX + ", translateY=" + translateY + ", scaleX=" + scaleX
                + ", scaleY=" + scaleY + ", pivotX=" + pivotX + ", pivotY=" + pivotY + ", startAngle=" + startAngle + ", sweepAngle=" + sweepAngle
                + ", useCenter=" + useCenter + ", text=" + text + ", textColor=" + textColor + ", maxLines=" + maxLines + ", lineSpacing=" + lineSpacing
                + ", fontSize=" + fontSize + ", typeface=" + typeface + ", alignmentH=" + alignmentH + ", alignmentV=" + alignmentV + ", lineBreak="
                + lineBreak + ", url=" + url + ", urlHeaders=" + urlHeaders + ", scaleType=" + scaleType + ", clipPath=" + clipPath + ", mask=" + mask
                + ", spans=" + spans + ", children=" + children + ")";
    }
}
