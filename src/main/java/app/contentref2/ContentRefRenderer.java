/*
 * Renders template text in two stages. First, $[...] expressions are evaluated against a variable
 * map. Then the resulting string is cut into plain text and @[...] references, and each reference
 * is read with DimensionUtils from a file (using baseDir) or from base64 data, then decoded to
 * text. render passes a non-string evaluation result straight back, so a lone $[...] can yield a
 * non-text value; renderToString formats every result with ValueFormatter.toText. Any failure
 * while checking, reading or decoding one reference turns only that reference into an empty
 * string.
 */
package app.contentref2;

import formconfig.view.EvalContext;

import M4.j_2;

import U4.r_2;
import U4.z_2;

import app.expression.TemplateUtil;
import app.expression.Evaluator;
import app.expression.ValueParser;
import app.expression.ValueFormatter;

import util.DimensionUtils;

import com.google.gson.Gson;

import y4.t_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class ContentRefRenderer {
    /** Parses the text inside an @[...] reference: file://... or base64://..., with optional ?key=value&... parameters. */
    private static ContentRef parseContentReference(String value) {
        final String kind;
        final String contentRefValue;
        final String paramsValue;
        // The lowercased copy is only used to match the scheme strings. The substrings below are
        // cut from the original value, so the part after the scheme keeps its case.
        final String lowerValue = value.toLowerCase(java.util.Locale.ROOT);
        if (z_2.x0(lowerValue, "file://", false)) {
            kind = "file";
            contentRefValue = value.substring(ZERO + kind.length()+3);
            paramsValue = "?";
        } else if (z_2.x0(lowerValue, "base64://", false)) {
            kind = "base64";
            contentRefValue = value.substring(ZERO + kind.length()+3);
            paramsValue = "?";
        } else {
            // Any other scheme yields null, which render turns into an empty chunk.
            return null;
        }
        // kind and contentRefValue are set by each branch above

        final int paramsStart = r_2.G0(contentRefValue, paramsValue.charAt(0), ZERO, false, 6);
        // A negative paramsStart leaves the whole remainder as the reference value. Otherwise the
        // text before that index is the value and the text after it holds the parameters.
        final String cleanContentRef = (paramsStart >= 0) ? contentRefValue.substring(0, paramsStart) : contentRefValue;
        // Stays t_2.a when there is no parameter part or it is empty. A LinkedHashMap is made only
        // when there is text to parse, so parameters keep the order in which they are put.
        Map params = t_2.a;
        if (paramsStart >= 0) {
            final String paramsString = contentRefValue.substring(paramsStart + 1);
            if (paramsString.length() != 0) {
                params = new java.util.LinkedHashMap<>();
                for (final Object part : r_2.T0(paramsString, new char[] { '&' })) {
                    final String pair = (String) part;
                    // Pieces of zero length are skipped without touching params.
                    if (pair.length() <= 0) {
                        continue;
                    }

                    final int equalsIndex = r_2.G0(pair, '=', ZERO, false, 6);
                    // When equalsIndex is negative, the whole pair is the key and its value is the
                    // empty string.
                    final String paramKey = (equalsIndex >= 0) ? pair.substring(0, equalsIndex) : pair;
                    final String paramValue = (equalsIndex >= 0) ? pair.substring(equalsIndex + 1) : "";
                    // A pair with an empty key part is dropped, and a repeated key keeps its last
                    // value because put overwrites the earlier entry.
                    if (paramKey.length() > 0) {
                        params.put(paramKey, paramValue);
                    }
                }
            }
        }

        return new ContentRef(kind, cleanContentRef, params);
    }
    public static final int ZERO;

    static {
        ZERO = 0;
        new Gson();
    }

    /**
     * Renders text with $[...] expressions and @[file://...] or @[base64://...] content references as a string.
     */
    public static String renderToString(String text, Map vars, File baseDir) {
        // Formats whatever render returns, including non-string values from a lone $[...]
        // expression, through ValueFormatter.toText.
        return ValueFormatter.toText(render(text, vars, baseDir));
    }


    /**
     * Returns null for null text. Otherwise it returns either a non-string evaluation result or
     * the text after @[...] references are expanded. A null vars is replaced by an empty map, and
     * one EvalContext is shared by every evaluation in this call.
     */
    public static Object render(String text, Map vars, File baseDir) {
        if (text == null) {
            return null;
        } else {
            final Map varsMap = vars != null ? vars : new HashMap<>();

            EvalContext ctx = new EvalContext(10);

            String trimmed = TemplateUtil.trimWhitespace(text);
            Object templateResult;
            // Four cases follow. Empty text becomes "". Text that is one whole $[...] is evaluated
            // directly, and the findBracketEnd test keeps text like "$[a] and $[b]" out of that
            // case, because its first expression's end is not the last character. Text with $[
            // elsewhere is expanded piece by piece. Anything else is only unescaped.
            if ((trimmed.length() == 0)) {
                templateResult = "";
            } else if ((trimmed.startsWith("$[") && trimmed.endsWith("]"))
                && (Evaluator.findBracketEnd(0, trimmed) == (trimmed.length() - 1))) {
                // The whole text is a single $[...] expression.
                templateResult = Evaluator.evaluate(trimmed.substring(2, trimmed.length() - 1), varsMap, ctx);
                // ValueParser.EMPTY is matched by identity and turned into "", so it then takes
                // the string path like any other text.
                if (templateResult == ValueParser.EMPTY) {
                    templateResult = "";
                }
            } else if (trimmed.contains("$[")) {
                    // Walks the trimmed text once, appending literal characters and the text form
                    // of each evaluated $[...] to builder.
                    StringBuilder builder = new StringBuilder();
                    int cursor = 0;
                    int length = trimmed.length();
                    while (cursor < length) {
                        char character = trimmed.charAt(cursor);
                        // A backslash and the character after it go to Evaluator.unescape together
                        // and are both consumed, so an escaped $ is never taken as the start of an
                        // expression. A backslash as the last character is kept as is.
                        if (character == '\\') {
                            if (cursor + 1 < length) {
                                builder.append(Evaluator.unescape("\\" + trimmed.charAt(cursor + 1)));
                                cursor++;
                                cursor++;
                                continue;
                            }
                            builder.append(character);
                            cursor++;
                            continue;
                        }
                        if (character == '$' && cursor + 1 < length && trimmed.charAt(cursor + 1) == '[') {
                            int bracketEnd = Evaluator.findBracketEnd(cursor, trimmed);
                            // A negative bracketEnd means the expression has no end, so only the
                            // '$' is copied and scanning resumes at '['.
                            if (bracketEnd < 0) {
                                builder.append(character);
                                cursor++;
                                continue;
                            }
                            builder.append(ValueFormatter.toText(
                                Evaluator.evaluate(
                                    trimmed.substring(cursor + 2, bracketEnd),
                                    varsMap,
                                    ctx
                                )
                            ));
                            // Resuming after bracketEnd skips the expression body, so its
                            // characters are not copied as well.
                            cursor = bracketEnd + 1;
                            continue;
                        }
                        builder.append(character);
                        cursor++;
                    }
                    // The joined text is resolved again with the same variables.
                    templateResult = TemplateUtil.resolveTemplate(builder.toString(), varsMap, ctx);
            } else {
                    // Without any $[, the whole text is only unescaped before template resolution.
                    text = Evaluator.unescape(trimmed);
                    templateResult = TemplateUtil.resolveTemplate(text, varsMap, ctx);
            }

            // Only a string result goes on to reference expansion; null and other values are
            // returned unchanged.
            if (templateResult == null) {
                return null;
            } else if (templateResult instanceof String) {
                // Every string result, including the single-expression case, goes through
                // resolveTemplate once more before references are looked for. A non-string outcome
                // is returned as is.
                Object renderedTemplate = TemplateUtil.resolveTemplate((String) templateResult, varsMap, ctx);
                if (renderedTemplate instanceof String) {
                    String rendered = (String) renderedTemplate;
                    if (rendered == null) {
                        return "";
                    } else {
                        StringBuilder builder = new StringBuilder();
                        // Split into plain text and @[...] references.
                        final java.util.ArrayList<ContentRefBase> chunks = new java.util.ArrayList<>();
                        // Text before refStart becomes a ContentRefText, and the characters from
                        // refStart+2 up to refEnd become a ContentRefLiteral. A negative refStart
                        // or refEnd ends the loop with the remaining text kept as one
                        // ContentRefText.
                        int i = 0;
                        while (i < rendered.length()) {
                            final int refStart = r_2.H0(rendered, "@[", i, false, 4);
                            if (refStart < 0) {
                                chunks.add(new ContentRefText(rendered.substring(i)));
                                break;
                            }
                            if (refStart > i) {
                                chunks.add(new ContentRefText(rendered.substring(i, refStart)));
                            }
                            final int refEnd = r_2.G0(rendered, ']', refStart + 2, false, 4);
                            if (refEnd < 0) {
                                chunks.add(new ContentRefText(rendered.substring(refStart)));
                                break;
                            }
                            chunks.add(new ContentRefLiteral(rendered.substring(refStart + 2, refEnd)));
                            i = refEnd + 1;
                        }
                        // Empty rendered text never enters the loop, so one empty text chunk is
                        // added and the result is "".
                        if (chunks.isEmpty()) {
                            chunks.add(new ContentRefText(rendered));
                        }
                        for (final ContentRefBase chunk : chunks) {
                            String chunkText;
                            if (chunk instanceof ContentRefText) {
                                chunkText = ((ContentRefText) chunk).value;
                            } else if (chunk instanceof ContentRefLiteral) {
                                // A reference with a scheme other than file or base64 parses to
                                // null and contributes nothing.
                                final ContentRef reference = parseContentReference(((ContentRefLiteral) chunk).value);
                                if (reference == null) {
                                    chunkText = "";
                                } else {
                                    final Object params = reference.params;
                                    // The parameter check, the read or decode, and the text
                                    // decoding all run inside this try. Any Throwable, Errors
                                    // included, leaves this chunk empty, and the remaining chunks
                                    // still render.
                                    try {
                                        DimensionUtils.checkParams((Map) params);
                                        // A reference without __encoding passes a null encoding to
                                        // DimensionUtils.decodeText.
                                        String encoding = (String) ((Map) params).get("__encoding");
                                        final byte[] bytes;
                                        // file references pass the whole ContentRef plus baseDir
                                        // to readFile, while base64 references decode only the
                                        // value. parseContentReference makes no other kind, so the
                                        // empty-array branch is not reached from this method.
                                        if (j_2.a(reference.kind, "file")) {
                                            bytes = DimensionUtils.readFile(reference, baseDir);
                                        } else if (j_2.a(reference.kind, "base64")) {
                                            bytes = DimensionUtils.decodeBase64(reference.value);
                                        } else {
                                            bytes = new byte[0];
                                        }
                                        chunkText = DimensionUtils.decodeText(encoding, bytes);
                                    } catch (Throwable ignored) {
                                        chunkText = "";
                                    }
                                }
                            } else {
                                // Every chunk added above is a ContentRefText or
                                // ContentRefLiteral, so this throw is not reached from this
                                // method.
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            builder.append(chunkText);
                        }
                        String interleaved = builder.toString();
                        return interleaved;
                    }
                } else {
                    return renderedTemplate;
                }
            } else {
                return templateResult;
            }
        }
    }
}
