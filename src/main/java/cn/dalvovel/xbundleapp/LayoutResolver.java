/*
 * Computes pixel frames for absolutely positioned nodes, identified by id, from raw maps whose x,
 * y, w, h, r and b values are numbers or expression strings. resolveBounds reads each value
 * through resolveNumber, which sends strings to evaluate. evaluate replaces node references by
 * calling back into resolveBounds, so nodes resolve recursively on demand. Results are memoised in
 * resolvedCache, and the resolving set breaks reference cycles. One instance serves one parent
 * size, since width and height are fixed at construction.
 */
package cn.dalvovel.xbundleapp;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 几何求解器：{parent.w/h} 取父 XPage 宽高（parent.x/y 为 0），{nodeId.xywhrb} 引用其它节点已解几何，替换后去掉 pt/px 单位求出数值。
// 节点未给 w/h 时按 r/b 反算宽高。
public final class LayoutResolver {

    public final double width;
    public final double height;
    /**
     * Raw node maps keyed by node id; resolveBounds reads geometry keys from them.
     */
    public final HashMap rawNodes;
    public final HashMap resolvedCache;
    /**
     * Ids currently being resolved on the recursion path; meeting one again means a cycle.
     */
    public final HashSet resolving;

    public LayoutResolver(double width, double height, HashMap rawNodes) {
        this.width = width;
        this.height = height;
        this.rawNodes = rawNodes;
        this.resolvedCache = new HashMap();
        this.resolving = new HashSet();
    }

    /**
     * Numeric values are multiplied by ExpiryBase.pointScale, and the string "-1" is returned as
     * −1 without scaling. Any other string is evaluated. A missing key, a non-string value or an
     * expression that fails yields 0.
     */
    public static final double resolveNumber(Map<String, Object> node, LayoutResolver px, String key) {
        Object slot = node.get(key);
        if (slot == null) {
            return 0.0d;
        }
        if (slot instanceof Number) {
            return ((Number) slot).doubleValue() * ExpiryBase.pointScale;
        }
        String str = slot instanceof String ? (String) slot : null;
        if (str == null) {
            return 0.0d;
        }
        if (str.equals("-1")) {
            return -1.0d;
        }
        Double evaluate = px.evaluate(str);
        if (evaluate != null) {
            return evaluate.doubleValue();
        }
        return 0.0d;
    }

    /**
     * Each pass of the loop replaces the first brace token with its value, so nested references
     * resolve one at a time; for example, with a parent width of 390, "{parent.w}-20" becomes
     * "390.0-20". Any token that is malformed or has an unknown property makes the whole result
     * null.
     */
    public final Double evaluate(String expr) {
        Pattern compile = Pattern.compile("\\{[a-zA-Z0-9_.]+\\}");
        String str = expr;
        while (true) {
            Matcher matcher = compile.matcher(str);
            U4.l_2 firstOrNull = m2.a_2.F(matcher, 0, str);
            if (firstOrNull == null) {
                String plain = U4.z_2.v0(U4.z_2.v0(new U4.o_2("(\\d+(?:\\.\\d+)?)(pt|px)").f(str, new MultiFunction(7)), "pt", ""), "px", "");
                ExpressionParser parser = new ExpressionParser(plain);
                parser.pos = 0;
                Double value = parser.parseSum();
                parser.skipSpaces();
                // 表达式须完整消费输入才算有效
                return value != null && parser.pos == parser.sb.length ? value : null;
            }
            String token = firstOrNull.a.group();
            List parts = U4.r_2.U0(U4.r_2.C0(U4.r_2.B0(1, token)), new String[]{"."}, 0, 6);
            // A token that does not yield exactly an id and a property, such as three dotted
            // parts, fails the expression.
            if (parts.size() != 2) {
                return null;
            }
            String id = (String) parts.get(0);
            String prop = (String) parts.get(1);
            double replacement = 0.0d;
            if ("parent".equals(id)) {
                // A one-character string's hashCode is its character code: 104 is h, 119 is w, 120
                // is x and 121 is y. For parent, x and y keep the replacement at 0.
                switch (prop.hashCode()) {
                    case 104:
                        if (prop.equals("h")) {
                            replacement = this.height;
                            break;
                        } else {
                            return null;
                        }
                    case 119:
                        if (prop.equals("w")) {
                            replacement = this.width;
                            break;
                        } else {
                            return null;
                        }
                    case 120:
                    case 121:
                        if (!prop.equals("x") && !prop.equals("y")) {
                            return null;
                        }
                        break;
                    default:
                        return null;
                }
            } else {
                // Referencing another node resolves it now, reusing the cache. 98 is b, giving y +
                // height, and 114 is r, giving x + width.
                XPageFrame frame = resolveBounds(id);
                switch (prop.hashCode()) {
                    case 98:
                        if (!prop.equals("b")) {
                            return null;
                        }
                        replacement = frame.y + frame.height;
                        break;
                    case 104:
                        if (prop.equals("h")) {
                            replacement = frame.height;
                            break;
                        } else {
                            return null;
                        }
                    case 114:
                        if (!prop.equals("r")) {
                            return null;
                        }
                        replacement = frame.x + frame.width;
                        break;
                    case 119:
                        if (prop.equals("w")) {
                            replacement = frame.width;
                            break;
                        } else {
                            return null;
                        }
                    case 120:
                        if (prop.equals("x")) {
                            replacement = frame.x;
                            break;
                        } else {
                            return null;
                        }
                    case 121:
                        if (prop.equals("y")) {
                            replacement = frame.y;
                            break;
                        } else {
                            return null;
                        }
                    default:
                        return null;
                }
            }
            String head = str.substring(0, firstOrNull.b().a_4);
            String tail = str.substring(firstOrNull.b().b + 1);
            // The number is inserted in Java double text form, such as 390.0, before the next
            // pass.
            str = head + replacement + tail;
        }
    }

    public final XPageFrame resolveBounds(String id) {
        XPageFrame hit = (XPageFrame) this.resolvedCache.get(id);
        if (hit != null) {
            return hit;
        }
        Map raw = (Map) this.rawNodes.get(id);
        if (raw == null) {
            return new XPageFrame();
        }
        // A cycle logs a warning and returns an uncached empty frame, so the nodes in the loop get
        // that frame for the reference that closed it.
        if (this.resolving.contains(id)) {
            Log.w("XPage", "absolute 几何环引用:" + id);
            return new XPageFrame();
        }
        this.resolving.add(id);
        // finally removes the id even when evaluation throws, so a later lookup is not mistaken
        // for a cycle.
        try {
            double x = resolveNumber(raw, this, "x");
            double y = resolveNumber(raw, this, "y");
            double width = resolveNumber(raw, this, "w");
            double height = resolveNumber(raw, this, "h");
            Object obj = raw.get("r");
            String str = obj instanceof String ? (String) obj : null;
            // r is used only when w is absent: the width becomes r − x, floored at 0. For example,
            // x = 10 and r = "{parent.w}" with 390 give a width of 380. b works the same way for
            // height.
            if (str != null && raw.get("w") == null) {
                Number result = evaluate(str);
                if (result != null) {
                    width = Math.max(0.0d, result.doubleValue() - x);
                }
            }
            Object obj2 = raw.get("b");
            String str2 = obj2 instanceof String ? (String) obj2 : null;
            if (str2 != null && raw.get("h") == null) {
                Number result2 = evaluate(str2);
                if (result2 != null) {
                    height = Math.max(0.0d, result2.doubleValue() - y);
                }
            }
            // Width and height are floored at 0 again, so a w or h of "-1" ends up as 0 in the
            // cached frame.
            XPageFrame frame = new XPageFrame(x, y, Math.max(0.0d, width), Math.max(0.0d, height));
            this.resolvedCache.put(id, frame);
            return frame;
        } finally {
            this.resolving.remove(id);
        }
    }
}
