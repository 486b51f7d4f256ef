/*
 * Evaluates calls written as name::(arg, arg, ...) against a registry of named functions. evaluate
 * checks the outer call shape, looks up the function and splits the argument text on top-level
 * commas. It then turns each argument into a value: a whole nested call is evaluated recursively
 * and keeps its result; otherwise embedded calls are replaced by their text, $[...] spans that
 * contain a call are removed, escapes are undone and the rest goes through
 * TemplateUtil.resolveTemplate. findCloseParen and findBracketEnd find the ends of nested spans
 * while skipping backslash-escaped characters.
 */
package app.expression;

import context.CallContext;

import formconfig.view.EvalContext;

import formula.functions.BuiltinFunction;
import formula.functions.BuiltinFunctions;
import formula.functions.ExpressionFunction;
import formula.functions.JsonListFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.SupplierFactory;

/**
 * 计算公式代码求值器
 * @see BuiltinFunctions
 */
public abstract class Evaluator {

    /**
     * Registry keyed by the name written before ::(. Inline calls inside an argument are expanded
     * only when their name is registered here.
     */
    public static final ConcurrentHashMap<String, ExpressionFunction> functions = new ConcurrentHashMap<String, ExpressionFunction>();

    static {
        functions.put("calc", new BuiltinFunctions(3));
        functions.put("urlEncode", new BuiltinFunction(14));
        functions.put("urlDecode", new BuiltinFunction(13));
        functions.put("base64Encode", new BuiltinFunctions(2));
        functions.put("base64Decode", new BuiltinFunctions(1));
        functions.put("md5_32", new BuiltinFunctions(28));
        functions.put("md5_16", new BuiltinFunctions(27));
        functions.put("get", new BuiltinFunctions(15));
        functions.put("if", new BuiltinFunctions(18));
        functions.put("eq", new BuiltinFunctions(10));
        functions.put("ne", new BuiltinFunction(0));
        functions.put("gt", new BuiltinFunctions(17));
        functions.put("lt", new BuiltinFunctions(23));
        functions.put("ge", new BuiltinFunctions(14));
        functions.put("le", new BuiltinFunctions(21));
        functions.put("or", new BuiltinFunction(1));
        functions.put("and", new BuiltinFunctions(0));
        functions.put("formatDate", new BuiltinFunctions(13));
        functions.put("parseDate", new BuiltinFunction(2));
        functions.put("random", new BuiltinFunction(4));
        functions.put("floor", new BuiltinFunctions(12));
        functions.put("round", new BuiltinFunction(6));
        functions.put("ceil", new BuiltinFunctions(4));
        functions.put("min", new BuiltinFunctions(29));
        functions.put("max", new BuiltinFunctions(26));
        functions.put("sum", new BuiltinFunction(10));
        functions.put("pluck", new JsonListFunction());
        functions.put("join", new BuiltinFunctions(20));
        functions.put("parseNumber", new BuiltinFunction(3));
        functions.put("length", new BuiltinFunctions(22));
        functions.put("replaceAll", new BuiltinFunction(5));
        functions.put("subString", new BuiltinFunction(9));
        functions.put("toLowerCase", new BuiltinFunction(11));
        functions.put("toUpperCase", new BuiltinFunction(12));
        functions.put("endsWith", new BuiltinFunctions(9));
        functions.put("matches", new BuiltinFunctions(25));
        functions.put("startsWith", new BuiltinFunction(8));
        functions.put("echo", new BuiltinFunctions(8));
        functions.put("connect", new BuiltinFunctions(5));
        functions.put("split", new BuiltinFunction(7));
        functions.put("index", new BuiltinFunctions(19));
        functions.put("contains", new BuiltinFunctions(6));
        functions.put("findNotEmpty", new BuiltinFunctions(11));
        functions.put("mapField", new BuiltinFunctions(24));
        functions.put("groupSum", new BuiltinFunctions(16));
        functions.put("convertSum", new BuiltinFunctions(7));
        Pattern.compile("\\w+::\\((([^()\\[\\]:]|\\\\[()\\[\\]$:])*)\\)(?<!\\\\\\))");
        Pattern.compile("\\$\\[(([^\\[\\]]|\\\\[\\[\\]])*)\\](?<!\\\\\\])");
        ThreadLocal.withInitial(new SupplierFactory(6));
    }

    /**
     * Drops the backslash before any of : ( ) [ ] , $ and backslash, and keeps it before any other
     * character. For example, a\,b\n becomes a,b\n.
     */
    public static String unescape(String source) {
        if (source != null && source.indexOf('\\') >= 0) {
            StringBuilder buf = new StringBuilder();
            boolean backslash = false;
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                if (!backslash && c == '\\') {
                    backslash = true;
                } else if (backslash) {
                    if (":()[],$\\".indexOf(c) >= 0) {
                        buf.append(c);
                    } else {
                        buf.append('\\').append(c);
                    }
                    backslash = false;
                } else {
                    buf.append(c);
                }
            }
            // A lone backslash at the very end is kept as is.
            if (backslash) {
                buf.append('\\');
            }
            source = buf.toString();
        }
        return source;
    }

    /**
     * Matches an identifier followed by ::( at the start of the text or region, so m.end() - 1 is
     * the offset of the opening parenthesis.
     */
    public static final Pattern callStartPattern = Pattern.compile("^[A-Za-z_]\\w*::\\(");

    public static Object evaluate(String expr, Map map, EvalContext context) {
        // Only the first ::( counts, and the text must end with ). For example, f::(x gives null.
        int index = expr.indexOf("::(");
        if (index < 0 || !expr.endsWith(")")) {
            return null;
        }
        String funcName = expr.substring(0, index).trim();
        ExpressionFunction fun = functions.get(funcName);
        // An unknown function name gives null, the same as a malformed call.
        if (fun == null) {
            return null;
        }
        // Strips the name, ::( and the final ), leaving the raw argument list. For example,
        // max::(1, 2) leaves 1, 2.
        expr = expr.substring(index + 3, expr.length() - 1);
        // Commas split arguments only at depth zero of (), [] and {}. Closing brackets never drive
        // a count below zero, so a stray ) does not hide the commas that follow.
        int parenCount = 0, bracketCount = 0, braceCount = 0;
        boolean backslash = false;
        StringBuilder buf = new StringBuilder();
        List<String> argsList = new ArrayList<String>();
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            // An escaped character keeps its backslash and never counts as a bracket or separator,
            // so \, stays inside one argument until unescape removes the backslash.
            if (backslash) {
                buf.append('\\').append(c);
                backslash = false;
            } else if (c == '\\') {
                backslash = true;
            } else {
                if (c == '(') {
                    parenCount++;
                } else if (c == ')') {
                    parenCount = Math.max(0, parenCount - 1);
                } else if (c == '[') {
                    bracketCount++;
                } else if (c == ']') {
                    bracketCount = Math.max(0, bracketCount - 1);
                } else if (c == '{') {
                    braceCount++;
                } else if (c == '}') {
                    braceCount = Math.max(0, braceCount - 1);
                }
                if (c == ',' && parenCount == 0 && bracketCount == 0 && braceCount == 0) {
                    argsList.add(buf.toString());
                    buf.setLength(0);
                } else {
                    buf.append(c);
                }
            }
        }
        if (backslash) {
            buf.append('\\');
        }
        // The last piece is always added, so f::() passes one empty argument and a,b passes two.
        argsList.add(buf.toString());
        ArrayList<Object> params = new ArrayList<Object>();
        for (String s : argsList) {
            String param;
            Object value = s;
            if (value == null) {
                param = "";
            } else {
                param = TemplateUtil.trimWhitespace(s);
            }
            // A blank argument is passed as its original untrimmed text, so its spaces survive.
            if (param.isEmpty()) {
                value = s == null ? "" : s;
            } else {
                String str = null;
                Matcher m = callStartPattern.matcher(param);
                // The argument counts as a single nested call only when its opening parenthesis
                // closes at the last character. f::(a)g::(b) fails this test and goes through
                // inline expansion instead.
                if (m.find() && findCloseParen(m.end() - 1, param) == param.length() - 1) {
                    str = param;
                }
                if (str != null) {
                    // The nested result is passed as-is, keeping its type rather than being turned
                    // into text.
                    value = evaluate(str, map, context);
                } else {
                    if (param.indexOf("::(") >= 0) {
                        StringBuilder buf1 = new StringBuilder();
                        m = callStartPattern.matcher(param);
                        int i = 0;
                        while (i < param.length()) {
                            char c = param.charAt(i);
                            // Escaped pairs are copied untouched, so an escaped name or
                            // parenthesis is never treated as a call.
                            if (c == '\\' && i + 1 < param.length()) {
                                buf1.append(c).append(param.charAt(i + 1));
                                i += 2;
                                continue;
                            }
                            prev:
                            {
                                // A call name must not continue a word. In xget::(a), neither xget
                                // nor get is expanded, because xget is not registered and get
                                // follows a letter.
                                if (i != 0) {
                                    char prev = param.charAt(i - 1);
                                    if (prev >= 'a' && prev <= 'z' || prev >= 'A' && prev <= 'Z' ||
                                            prev >= '0' && prev <= '9' || prev == '_') {
                                        break prev;
                                    }
                                }
                                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_') {
                                    m.region(i, param.length());
                                    // m.end() - 3 cuts off ::(, leaving only the name for the
                                    // lookup.
                                    if (m.lookingAt() && functions.containsKey(param.substring(i, m.end() - 3))) {
                                        int end = findCloseParen(m.end() - 1, param);
                                        // If the call's parenthesis never closes, the characters
                                        // are copied as plain text.
                                        if (end >= 0) {
                                            end++;
                                            buf1.append(ValueFormatter.toText(evaluate(param.substring(i, end), map, context)));
                                            i = end;
                                            continue;
                                        }
                                    }
                                }
                            }
                            buf1.append(c);
                            i++;
                        }
                        param = buf1.toString();
                    }
                    // A $[ span is removed up to the ] that findBracketEnd reports. A $[ with no
                    // ::( inside gives -1 and stays in the text.
                    if (param.indexOf("$[") >= 0) {
                        StringBuilder buf1 = new StringBuilder();
                        for (int i = 0; i < param.length(); i++) {
                            char c = param.charAt(i);
                            char n = i + 1 < param.length() ? param.charAt(i + 1) : 0;
                            if (c == '\\' && i + 1 < param.length()) {
                                buf1.append(c).append(n);
                                i++;
                                continue;
                            }
                            if (c == '$' && n == '[') {
                                int end = findBracketEnd(i, param);
                                if (end >= 0) {
                                    i = end;
                                    continue;
                                }
                            }
                            buf1.append(c);
                        }
                        param = buf1.toString();
                    }
                    // Escapes are undone only after both scans, because those scans rely on the
                    // backslashes to skip protected characters.
                    param = unescape(param);
                    value = TemplateUtil.resolveTemplate(param, map, context);
                }
            }
            // Null values become ValueParser.EMPTY, so every argument position holds a value.
            if (value == null) {
                value = ValueParser.EMPTY;
            }
            params.add(value);
        }
        CallContext callContext = new CallContext(7);
        callContext.evalContext = context;
        // Any exception from the function is printed and turned into a null result.
        try {
            return fun.evaluate(params, callContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the {@code ]} that closes the {@code $[} at the given offset. The bracket only counts
     * once a {@code ::(} call has been opened inside and all its parentheses are closed.
     */
    public static int findBracketEnd(int offset, String str) {
        boolean backslash = false;
        boolean inParen = false;
        int parenCount = 0;
        // The scan starts just after $[. An escaped character is skipped, so \] never ends the
        // span.
        for (int i = offset + 2; i < str.length(); i++) {
            char c = str.charAt(i);
            if (backslash) {
                backslash = false;
            } else if (c == '\\') {
                backslash = true;
            } else {
                // Until the first unescaped ::( is seen, ] is ignored, so for $[a] the method
                // returns -1. The call opens with depth 1 and i jumps past the parenthesis.
                if (!inParen) {
                    if (c == ':' && i + 1 < str.length() && str.charAt(i + 1) == ':' &&
                            i + 2 < str.length() && str.charAt(i + 2) == '(') {
                        inParen = true;
                        parenCount = 1;
                        i += 2;
                        continue;
                    }
                }
                if (inParen) {
                    if (c == '(') {
                        parenCount++;
                    } else if (c == ')') {
                        parenCount = Math.max(0, parenCount - 1);
                    } else if (c == ']' && parenCount == 0) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Finds {@code )} that matches an open {@code (} in the given offset.
     */
    public static int findCloseParen(int offset, String str) {
        int parenCount = 0;
        boolean backslash = false;
        // offset must point at the opening parenthesis so that the count starts at 1. For example,
        // findCloseParen(1, "f(a(b))") returns 6, and unbalanced text gives -1.
        for (int i = offset; i < str.length(); i++) {
            char c = str.charAt(i);
            if (backslash) {
                backslash = false;
            } else if (c == '\\') {
                backslash = true;
            } else if (c == '(') {
                parenCount++;
            } else if (c == ')') {
                parenCount--;
                if (parenCount == 0) {
                    return i;
                }
            }
        }
        return -1;
    }
}
