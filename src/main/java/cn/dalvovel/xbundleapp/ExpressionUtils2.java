/*
 * Evaluates a value as a content reference only when it is a string beginning with "${" or "$[",
 * rendering it through ContentRefRenderer against the given state. Any other input gives null.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import app.contentref2.ContentRefRenderer;

public abstract class ExpressionUtils2 {
    /**
     * Twelve fixed key names held as a set for membership checks.
     */
    public static final Set<String> reservedKeys = ArraysKt.toSet(new String[]{"id", "type", "op", "else", "items", "visible", "enabled", "depends", "events", "params", "canvas", "backgroundColor"});

    public static final Object evaluate(Object expr, LinkedHashMap state) {
        boolean startsWith;
        // Example: "${name}" is rendered against state, while "name", a number or null all return
        // null.
        String text = expr instanceof String ? (String) expr : null;
        if (text == null) {
            return null;
        }
        startsWith = StringsKt.startsWith(text, "${", false);
        if (startsWith || StringsKt.startsWith(text, "$[", false)) {
            return ContentRefRenderer.render(text, state, null);
        }
        return null;
    }
}
