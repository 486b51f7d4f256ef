/*
 * Turns a shared widget link into a checked board. parseWidgetUrl reads the n and i fields of the
 * link, decodes and caps the name, splits i at top-level commas and turns each entry into either a
 * ToolCallItem or a ParseError carrying a code and the entry's position. buildBoard then checks
 * those items against a config map with widgets and bundles sections. It merges defaults into
 * BoardItems, collects CredentialEntry2 records and turns every rejection, the parse errors
 * included, into a Skip. The decoding, encoding and trimming helpers serve both stages, and the
 * only shared state is the set of constant patterns.
 */
package cn.dalvovel.xbundleapp;

import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every member is static and the pattern fields are final, so the methods are called on the class
 * and keep no state between calls.
 */
public abstract class WidgetUrlCodec {

    /** 敏感参数名：token / secret / password / apikey / api_key。 */
    public static final U4.o_2 secretPattern = new U4.o_2("token|secret|password|apikey|api_key", 0);
    /** secretPattern under the name the board export reads: such params never leave the device. */
    public static final U4.o_2 reservedKeys = secretPattern;

    /** 条目：widgetId.tool，可带 (参数列表)。 */
    public static final U4.o_2 itemPattern =
            new U4.o_2("([a-z0-9][a-z0-9_-]*)\\.([A-Za-z0-9_-]+)(?:\\(([^()]*)\\))?");

    /** 参数名字符集。 */
    public static final U4.o_2 wordPattern = new U4.o_2("[A-Za-z0-9_]+");

    /** 允许的参数 kind。 */
    public static final Set reservedWords = y4.j_2.k0(new String[] { "enum", "auto", "value" });

    /** 按出现顺序去重的条目 widget 列表。 */
    public static ArrayList widgetIds(ParseResult parse) {
        // Keeps the first occurrence of each widget id in item order, so items a.x, b.y, a.z give
        // [a, b].
        ArrayList list = new ArrayList<>();
        for (ToolCallItem item : (List<ToolCallItem>) parse.items) {
            // The contains check is linear, which is fine because a parse result from
            // parseWidgetUrl holds at most 16 items.
            if (!list.contains(item.widget)) {
                list.add(item.widget);
            }
        }
        return list;
    }

    // ============================================================
    // parseWidgetUrl
    // ============================================================

    /** 解析链接中 #（缺时为 ?）之后的 n / i 参数：n 为名称，i 为逗号分隔的条目。 */
    public static ParseResult parseWidgetUrl(String input) {
        Intrinsics.checkNotNullParameter(input, "input");

        // 重复键以首个为准
        final Map<String, String> map = new HashMap<>();

        // Surrounding whitespace is removed before looking for the separators, so a link pasted
        // with a trailing newline still parses.
        String str = trimWhitespace(input);
        int hashIndex = U4.r_2.G0(str, '#', 0, false, 6);
        // A found '#' takes priority over '?', so a query string that comes before the fragment is
        // never read.
        if (hashIndex >= 0) {
            str = str.substring(hashIndex + 1);
            Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
        } else {
            int queryIndex = U4.r_2.G0(str, '?', 0, false, 6);
            if (queryIndex >= 0) {
                str = str.substring(queryIndex + 1);
                Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
            }
        }

        for (String segment : (List<String>) U4.r_2.U0(str, new String[] { "&" }, 0, 6)) {
            // A segment whose '=' is missing or comes first, such as "flag" or "=v", has no usable
            // key and is skipped.
            int eq = U4.r_2.G0(segment, '=', 0, false, 6);
            if (eq <= 0) {
                continue;
            }
            String key = segment.substring(0, eq);
            Intrinsics.checkNotNullExpressionValue(key, "substring(...)");
            // Keys other than n and i are dropped here, and the value is stored still encoded;
            // each field is decoded later in its own way.
            if ((key.equals("n") || key.equals("i")) && !map.containsKey(key)) {
                String value = segment.substring(eq + 1);
                Intrinsics.checkNotNullExpressionValue(value, "substring(...)");
                map.put(key, value);
            }
        }

        // A link without n gets an empty name rather than an error.
        String encodedName = map.get("n");
        if (encodedName == null) encodedName = "";
        String wrappedDecode = percentDecode(encodedName);
        String rawName = wrappedDecode;
        // An undecodable name, for example a lone "%E4", becomes an empty name instead of failing
        // the whole parse.
        if (wrappedDecode == null) {
            rawName = "";
        }

        // 名称最多保留 12 个码点
        String nameTrim = trimWhitespace(rawName);
        // The count is in code points rather than chars, so a surrogate pair is never cut: a name
        // of 13 emoji keeps 12 emoji, which is 24 chars.
        if (nameTrim.codePointCount(0, nameTrim.length()) > 12) {
            int offsetByCodePoints = nameTrim.offsetByCodePoints(0, 12);
            nameTrim = nameTrim.substring(0, offsetByCodePoints);
            Intrinsics.checkNotNullExpressionValue(nameTrim, "substring(...)");
        }
        String name = nameTrim;

        // Both lists are filled in entry order, and each entry index below 16 ends up in exactly
        // one of them.
        final ArrayList items = new ArrayList();
        final ArrayList errors = new ArrayList();

        // i 中没有裸 '(' 却含 %28 时，先整体解码一次；解码失败则保持原样。
        String itemsRaw = map.get("i");
        if (itemsRaw == null) {
            itemsRaw = "";
        }
        String items2 = itemsRaw;
        if (!U4.r_2.A0(items2, '(') && U4.r_2.z0(items2, "%28", true)) {
            // The whole list is decoded at once, so an encoded comma inside a value becomes a real
            // separator after this step; if decoding fails, the encoded text is kept as is.
            String decodedItems2 = percentDecode(items2);
            if (decodedItems2 != null) {
                items2 = decodedItems2;
            }
        }

        // 仅在括号深度为 0 的逗号处分项；深度不低于 0。
        final ArrayList parts = new ArrayList();
        StringBuilder cur = new StringBuilder();
        // For "a.b(x=1,y=2),c.d" the comma inside the parentheses is kept, giving "a.b(x=1,y=2)"
        // and "c.d". A stray ')' as in "a.b),c.d" clamps depth at 0, so later commas still split.
        int depth = 0;
        int len = items2.length();
        for (int idx = 0; idx < len; idx++) {
            char c = items2.charAt(idx);
            if (c == '(') {
                depth++;
            }
            if (c == ')') {
                depth--;
                depth = Math.max(0, depth);
            }
            if (c == ',' && depth == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        // Adding the last segment after the loop keeps the final entry. An empty list gives one
        // empty part, and "a.b,," gives three parts, two of them empty.
        parts.add(cur.toString());

        final ArrayList trimmed = new ArrayList(y4.m_2.a0(parts, 10));
        for (Object obj : (Iterable) parts) {
            trimmed.add(trimWhitespace((String) obj));
        }
        List list = trimmed;
        // A single empty part means i was missing or blank, so the result has no items and no
        // errors. Empty parts between others still take an index.
        boolean b = list.size() == 1 && Intrinsics.areEqual(list.get(0), "");
        if (!b) {
            // index counts every part, including those that become errors, so it always points at
            // the entry's position in the i list.
            int index = 0;
            for (Object obj2 : trimmed) {
                int i2 = index + 1;
                if (index < 0) {
                    y4.l_2.Z();
                    throw null;
                }
                String raw = (String) obj2;
                // From the 17th part on, entries are not matched at all, and each still gets its
                // own too_many error: 20 parts give 4 such errors.
                if (index >= 16) {
                    errors.add(new ParseError(raw, index, "too_many"));
                } else {
                    U4.l_2 matchEntire = itemPattern.d(raw);
                    if (matchEntire == null) {
                        errors.add(new ParseError(raw, index, "bad_item"));
                    } else {
                        Map linkedHashMap = new LinkedHashMap();
                        U4.i matchGroupH = matchEntire.c.h(3);
                        String paramsRaw = matchGroupH != null ? matchGroupH.a : null;
                        boolean failed = false;
                        // A null or blank parameter text skips the parameter checks, so "w.t" and
                        // "w.t( )" both yield an item with an empty map.
                        if (paramsRaw != null && !Intrinsics.areEqual(trimWhitespace(paramsRaw), "")) {
                            List segs = U4.r_2.U0(paramsRaw, new String[] { "," }, 0, 6);
                            // The whole item is rejected when it has more than 8 parameters;
                            // exactly 8 still passes.
                            if (segs.size() > 8) {
                                errors.add(new ParseError(raw, index, "too_many_params"));
                                failed = true;
                            } else {
                                Iterator it = segs.iterator();
                                while (it.hasNext()) {
                                    String paramSeg = (String) it.next();
                                    int eq2 = U4.r_2.G0(paramSeg, '=', 0, false, 6);
                                    String paramName2 = "";
                                    // A segment without '=' or starting with '=' leaves the name
                                    // empty, which cannot satisfy wordPattern because that pattern
                                    // needs at least one character, so it becomes bad_param.
                                    if (eq2 > 0) {
                                        String paramName = paramSeg.substring(0, eq2);
                                        Intrinsics.checkNotNullExpressionValue(paramName, "substring(...)");
                                        // The name is trimmed, so "a = 1" yields key "a".
                                        paramName2 = trimWhitespace(paramName);
                                    }
                                    String key2 = paramName2;
                                    if (!wordPattern.e(key2)) {
                                        errors.add(new ParseError(raw, index, "bad_param"));
                                        failed = true;
                                    } else {
                                        // Only the first '=' splits name from value, so "a=b=c"
                                        // gives value "b=c".
                                        String rawValue = paramSeg.substring(eq2 + 1);
                                        Intrinsics.checkNotNullExpressionValue(rawValue, "substring(...)");
                                        // The value is trimmed before decoding, so bare spaces at
                                        // its edges are lost while an encoded edge space such as
                                        // %20 survives.
                                        String value2 = percentDecode(trimWhitespace(rawValue));
                                        if (value2 == null) {
                                            errors.add(new ParseError(raw, index, "bad_encoding"));
                                            failed = true;
                                        } else if (value2.codePointCount(0, value2.length()) > 100) {
                                            errors.add(new ParseError(raw, index, "value_too_long"));
                                            failed = true;
                                        } else {
                                            // key 重复以后者为准（后写覆盖先写）
                                            linkedHashMap.put(key2, value2);
                                        }
                                    }
                                    // The first bad parameter ends the loop, so an item carries at
                                    // most one error and the map built so far is discarded.
                                    if (failed) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Only an item with no failed parameter is added; the widget id and tool
                        // name come from the first two groups of itemPattern.
                        if (!failed) {
                            String widgetId = (String) ((java.util.List) matchEntire.a()).get(1);
                            String tool = (String) ((java.util.List) matchEntire.a()).get(2);
                            items.add(new ToolCallItem(index, raw,
                                    org.bouncycastle.jcajce.provider.digest.a_2.d(widgetId, ".", tool), tool,
                                    widgetId, linkedHashMap));
                        }
                    }
                }
                index = i2;
            }
        }
        return new ParseResult(name, items, errors);
    }

    /** 解码一层 %xx；截断、非 hex、孤立续字节或非法 UTF-8 时返回 null。 */
    public static String percentDecode(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // A string without '%' is returned unchanged and needs no decoding.
        if (U4.r_2.G0(s, '%', 0, false, 6) < 0) {
            return s;
        }
        StringBuilder stringBuilder = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c != '%') {
                stringBuilder.append(c);
                i++;
            } else {
                // Each escape needs two more chars, so "ab%4" returns null.
                if (i + 2 >= s.length()) {
                    return null;
                }
                // A non-hex digit, as in "%zz", also makes the whole string fail.
                int hexByteAt = hexByteAt(i, s);
                if (hexByteAt < 0) {
                    return null;
                }
                i += 3;
                // Byte values below 128 map straight to one char, so %41 appends 'A'.
                if (hexByteAt < 128) {
                    stringBuilder.append((char) hexByteAt);
                } else {
                    int utf8Len;
                    // The lead byte decides the sequence length through its top bits: 110xxxxx
                    // needs 2 bytes, 1110xxxx needs 3 and 11110xxx needs 4. For %C3%A9, 0xC3 &
                    // 0xE0 is 0xC0, so 2 bytes are read. A continuation byte used as lead, or 0xF8
                    // and above, returns null.
                    if ((hexByteAt & 224) == 192) {
                        utf8Len = 2;
                    } else if ((hexByteAt & 240) == 224) {
                        utf8Len = 3;
                    } else if ((hexByteAt & 248) == 240) {
                        utf8Len = 4;
                    } else {
                        return null;
                    }
                    final byte[] bytes = new byte[utf8Len];
                    bytes[0] = (byte) hexByteAt;
                    for (int j = 1; j < utf8Len; j++) {
                        // Each continuation byte must itself be a %XX escape, so "%C3A9" with raw
                        // hex after the first escape fails.
                        if (i + 2 >= s.length() || s.charAt(i) != '%') {
                            return null;
                        }
                        int n2 = hexByteAt(i, s);
                        // A continuation byte must have the form 10xxxxxx, that is (n2 & 0xC0) ==
                        // 0x80; %C3%41 fails here.
                        if (n2 < 0 || (n2 & 192) != 128) {
                            return null;
                        }
                        bytes[j] = (byte) n2;
                        i += 3;
                    }
                    CharsetDecoder decoder = U4.a_2.a.newDecoder();
                    // REPORT on both error kinds makes the decoder throw instead of inserting
                    // replacement characters. The throw is caught, and the Failure check below
                    // turns it into null for the whole string.
                    CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;
                    CharsetDecoder onUnmappableCharacter =
                            decoder.onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction);
                    Object decodeResult;
                    try {
                        decodeResult = onUnmappableCharacter.decode(ByteBuffer.wrap(bytes)).toString();
                    } catch (Throwable th) {
                        decodeResult = x4.a_2.b(th);
                    }
                    Object obj = decodeResult instanceof kotlin.Result.Failure ? null : decodeResult;
                    String string = (String) obj;
                    if (string == null) {
                        return null;
                    }
                    stringBuilder.append(string);
                }
            }
        }
        return stringBuilder.toString();
    }

    public static final int hexByteAt(int i, String s) {
        // Returns the byte only when a '%' sits at i and two hex digits follow: "%4F" gives
        // 4*16+15 = 79, while "%4g" or a short tail gives -1.
        if (i + 2 < s.length() && s.charAt(i) == '%') {
            int hi = hexDigitValue(s.charAt(i + 1));
            int lo = hexDigitValue(s.charAt(i + 2));
            if (hi >= 0 && lo >= 0) {
                return (hi * 16) + lo;
            }
            return -1;
        }
        return -1;
    }

    /**
     * 按 UTF-8 字节对 %,()&#=+、空白与控制字符做 %XX 编码；其余字符原样保留。
     */
    public static String percentEncode(String s) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // Each char is checked and encoded on its own, so for example ' ' becomes %20, ','
            // becomes %2C and a tab becomes %09.
            if (U4.r_2.A0("%,()&#=+", ch) || isWhitespaceChar(ch) || ch <= 31 || ch == 127) {
                String valueOf = String.valueOf(ch);
                byte[] bytes = valueOf.getBytes(U4.a_2.a);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                for (byte b : bytes) {
                    Object[] objArr = new Object[1];
                    stringBuilder.append('%');
                    // Masking with 255 turns the signed byte into 0..255, so a high byte prints as
                    // two hex digits instead of a negative number.
                    objArr[0] = Integer.valueOf(b & 255);
                    // %02X pads to two uppercase digits, so byte 9 prints as 09 rather than 9.
                    String str = String.format("%02X", Arrays.copyOf(objArr, 1));
                    stringBuilder.append(str);
                }
            } else {
                stringBuilder.append(ch);
            }
        }
        String string = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    public static int hexDigitValue(char c) {
        // The upper bounds are the chars just after '9', 'f' and 'F', which makes each range
        // inclusive of its last digit; 'b' gives 11.
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            return (c - 'a') + 10;
        }
        if ('A' <= c && c < 'G') {
            return (c - 'A') + 10;
        }
        return -1;
    }

    public static boolean isWhitespaceChar(char c) {
        // This fixed list decides what trimWhitespace strips and what percentEncode escapes, so
        // adding or removing a char here changes both and, through them, the parsing of links.
        if (c == ' ' || c == 160 || c == 5760 || c == 8239 || c == 8287 || c == 12288 || c == 65279) {
            return true;
        }
        return c == '\n' || c == 8232 || c == 8233 || c == '\t' || c == 11 || c == '\f' || c == '\r'
                || (8192 <= c && c < 8203);
    }

    public static String trimWhitespace(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        int start = 0;
        int end = s.length() - 1;
        boolean startedTrim = false;
        // The scan first moves start past leading whitespace, then moves end down past trailing
        // whitespace. For "  a " it stops with start 2 and end 2 and returns "a". An
        // all-whitespace string pushes start past end and yields "".
        while (start <= end) {
            boolean isWhitespaceChar = isWhitespaceChar(s.charAt(!startedTrim ? start : end));
            if (!startedTrim) {
                if (isWhitespaceChar) {
                    start++;
                } else {
                    startedTrim = true;
                }
            } else if (!isWhitespaceChar) {
                break;
            } else {
                end--;
            }
        }
        return s.subSequence(start, end + 1).toString();
    }

    // ============================================================
    // buildBoard
    // ============================================================

    /** 按 widgets / bundles 配置校验解析结果，生成看板、凭据条目与跳过列表。 */
    public static ResolvedView buildBoard(ParseResult parse, Map map, String s) {
        Intrinsics.checkNotNullParameter(parse, "parse");
        Object widgetStateRaw;
        if (map != null) {
            widgetStateRaw = map.get("widgets");
        } else {
            widgetStateRaw = null;
        }
        if (!(widgetStateRaw instanceof Map)) {
            widgetStateRaw = null;
        }
        Map allWidgets = (Map) widgetStateRaw;
        Map emptyMap = y4.t_2.a;
        // A missing or non-Map widgets section becomes empty, so every item is then skipped as
        // unknown_widget.
        if (allWidgets == null) allWidgets = emptyMap;

        Object widgetStateRaw2;
        if (map != null) {
            widgetStateRaw2 = map.get("bundles");
        } else {
            widgetStateRaw2 = null;
        }
        Map allBundles;
        if (!(widgetStateRaw2 instanceof Map)) {
            widgetStateRaw2 = null;
        }
        allBundles = (Map) widgetStateRaw2;
        // A missing or non-Map bundles section likewise leaves no bundle to find, so every item is
        // then skipped as unknown_widget.
        if (allBundles == null) {
            allBundles = emptyMap;
        }

        Iterable parseErrors = parse.errors;
        ArrayList errorSkips = new ArrayList<>(y4.m_2.a0(parseErrors, 10));
        for (ParseError error : (Iterable<ParseError>) parseErrors) {
            // Parse errors are carried over first, with their raw text, index and code and no
            // parameter name.
            errorSkips.add(new Skip(error.raw, error.index, error.code, null));
        }
        final ArrayList skipped = y4.k_2.K0(errorSkips);
        final ArrayList entries = new ArrayList();
        final ArrayList credentials = new ArrayList();
        final HashSet seen = new HashSet();

        for (ToolCallItem item : (List<ToolCallItem>) parse.items) {
            // The key is built from the widget id and item.params only, and item.tool plays no
            // part in it.
            Pair dedupKey = new Pair(item.widget, y4.w_2.O0(item.params));
            if (seen.contains(dedupKey)) {
                // Unlike parse errors, a duplicate skip records the widget id rather than the raw
                // entry text.
                skipped.add(new Skip(item.widget, item.index, "duplicate", null));
            } else {
                seen.add(dedupKey);

                Object widgetRaw = allWidgets.get(item.widget);
                if (!(widgetRaw instanceof Map)) {
                    widgetRaw = null;
                }
                Map widgetInfo = (Map) widgetRaw;
                Object bundleRaw;
                if (widgetInfo != null) {
                    bundleRaw = widgetInfo.get("bundle");
                } else {
                    bundleRaw = null;
                }
                String bundle = (bundleRaw instanceof String ? (String) bundleRaw : null);
                Object layoutRaw;
                if (widgetInfo != null) {
                    layoutRaw = widgetInfo.get("layout");
                } else {
                    layoutRaw = null;
                }
                Number layoutNumber;
                if (layoutRaw instanceof Number) {
                    layoutNumber = (Number) layoutRaw;
                } else {
                    layoutNumber = null;
                }
                // layout 为两位整数，十位与个位都在 1..4 之间
                Integer layout = null;
                if (layoutNumber != null) {
                    // Only whole numbers count. 23.0 gives layout 23, while 23.5, 10 (ones digit
                    // 0), 51 (tens digit 5) and -23 (floorDiv gives -3) all leave layout null.
                    double dLayoutDbl = layoutNumber.doubleValue();
                    if (!Double.isNaN(dLayoutDbl) && !Double.isInfinite(dLayoutDbl)
                            && dLayoutDbl == Math.floor(dLayoutDbl)) {
                        int iLayoutInt = (int) dLayoutDbl;
                        int tens = Math.floorDiv(iLayoutInt, 10);
                        int ii = iLayoutInt % 10;
                        if (1 <= tens && tens < 5 && 1 <= ii && ii < 5) {
                            layout = Integer.valueOf(iLayoutInt);
                        }
                    }
                }
                // Any missing piece is reported the same way: no widget entry, a non-String
                // bundle, a bundle not found in bundles, or an invalid layout.
                if (widgetInfo == null || bundle == null || allBundles.get(bundle) == null || layout == null) {
                    skipped.add(new Skip(item.widget, item.index, "unknown_widget", null));
                } else {
                    Object aiRawCheck = widgetInfo.get("ai");
                    if (!(aiRawCheck instanceof Map)) {
                        aiRawCheck = null;
                    }
                    Map ai = (Map) aiRawCheck;

                    Object aiParamsRaw;
                    if (ai != null) {
                        aiParamsRaw = ai.get("params");
                    } else {
                        aiParamsRaw = null;
                    }
                    if (!(aiParamsRaw instanceof Map)) {
                        aiParamsRaw = null;
                    }
                    Map ai_params = (Map) aiParamsRaw;
                    // Without ai.params, no key can find an owner, so any parameter given for such
                    // a widget ends as param_not_allowed.
                    if (ai_params == null) ai_params = emptyMap;

                    Object widgetParamsRaw = widgetInfo.get("params");
                    Map widgetParams;
                    if (widgetParamsRaw instanceof Map) {
                        widgetParams = (Map) widgetParamsRaw;
                    } else {
                        widgetParams = null;
                    }
                    // widgetParams serves as the list of declared keys here and is read again
                    // later as the source of defaults.
                    if (widgetParams == null) widgetParams = emptyMap;

                    Skip paramSkip = null;
                    // Keys are checked in sortKeys order, so when several keys are bad, the skip
                    // names the first bad one in that order.
                    for (String key : (List<String>) sortKeys(item.params.keySet())) {
                        final String currentKey = key;
                        final String currentValue = (String) y4.w_2.C0(currentKey, item.params);
                        // The secret check runs before the widget's own params, so a key such as
                        // token is reported as param_secret even when the widget declares it.
                        if (secretPattern.a(currentKey)) {
                            paramSkip = new Skip(item.widget, item.index, "param_secret", currentKey);
                            break;
                        }
                        if (!y4.k_2.h0(widgetParams.keySet(), currentKey)) {
                            paramSkip = new Skip(item.widget, item.index, "param_unknown", currentKey);
                            break;
                        }
                        // The owner is either the ai.params entry named after the key or, failing
                        // that, an entry whose group lists the key.
                        Map owner = findGroupOwner(currentKey, ai_params);
                        if (owner != null) {
                            Object kindRaw = owner.get("kind");
                            // Only owners whose kind is enum, auto or value let a key through; a
                            // missing owner or any other kind falls through to param_not_allowed.
                            if (y4.k_2.h0(reservedWords, (kindRaw instanceof String ? (String) kindRaw : null))) {
                                if (Intrinsics.areEqual(owner.get("kind"), "enum")) {
                                    Object values = owner.get("values");
                                    if (!(values instanceof Map)) {
                                        values = null;
                                    }
                                    Map values2 = (Map) values;
                                    // For enum, the value must be a key of the owner's values map:
                                    // with values {day, week}, "month" gives param_enum, and so
                                    // does a missing or non-Map values.
                                    if (values2 != null) {
                                        Set keySet = values2.keySet();
                                        if (keySet != null && y4.k_2.h0(keySet, currentValue)) {
                                            continue;
                                        }
                                    }
                                    paramSkip = new Skip(item.widget, item.index, "param_enum", currentKey);
                                    break;
                                }
                                // auto and value kinds accept any value here, whose length was
                                // already capped at 100 code points during parsing.
                                continue;
                            }
                        }
                        paramSkip = new Skip(item.widget, item.index, "param_not_allowed", currentKey);
                        break;
                    }

                    // 同组参数只给出一部分时，报告第一个缺失的参数
                    if (paramSkip == null) {
                        ArrayList aiKeys = new ArrayList();
                        for (Object aiKey : ai_params.keySet()) {
                            if (aiKey instanceof String) {
                                aiKeys.add(aiKey);
                            }
                        }
                        // Group definitions are examined one by one, and the first group that is
                        // only partly given ends the check.
                        for (String key2 : (List<String>) y4.k_2.B0(aiKeys)) {
                            Object aiDefRaw = ai_params.get(key2);
                            ArrayList arrayListReadGroupList =
                                    readGroupList(aiDefRaw instanceof Map ? (Map) aiDefRaw : null);
                            if (arrayListReadGroupList != null && !arrayListReadGroupList.isEmpty()) {
                                ArrayList present = new ArrayList();
                                for (Object groupKey : arrayListReadGroupList) {
                                    if (item.params.containsKey((String) groupKey)) {
                                        present.add(groupKey);
                                    }
                                }
                                // A group must be given in full or not at all. For group [from,
                                // to] with only from, the skip names "to", the first missing key
                                // in the group's order.
                                if (!present.isEmpty() && present.size() < arrayListReadGroupList.size()) {
                                    Object firstMissing = null;
                                    for (Object groupKey : arrayListReadGroupList) {
                                        if (!item.params.containsKey((String) groupKey)) {
                                            firstMissing = groupKey;
                                            break;
                                        }
                                    }
                                    String missing = (String) firstMissing;
                                    paramSkip = new Skip(item.widget, item.index, "param_group", missing);
                                    break;
                                }
                            }
                        }
                    }

                    if (paramSkip != null) {
                        skipped.add(paramSkip);
                    } else {
                        Object defaultsRaw = widgetInfo.get("params");
                        Map defaults;
                        if (defaultsRaw instanceof Map) {
                            defaults = (Map) defaultsRaw;
                        } else {
                            defaults = null;
                        }

                        LinkedHashMap merged = new LinkedHashMap();
                        if (defaults != null) {
                            for (Map.Entry entry : (Set<Map.Entry>) defaults.entrySet()) {
                                Object key3 = entry.getKey();
                                Object value = entry.getValue();
                                // Null defaults are left out, and non-String ones become their
                                // string form, so 5 gives "5", 5.0 gives "5.0" and true gives
                                // "true".
                                if ((key3 instanceof String) && value != null) {
                                    String valueString = ((value instanceof String) ? (String) value : null);
                                    if (valueString == null) {
                                        valueString = value.toString();
                                    }
                                    merged.put(key3, valueString);
                                }
                            }
                        }
                        // Values from the link replace defaults for the same key.
                        merged.putAll(item.params);

                        // BoardItem 的 id 取自 widget 字段。
                        Object widgetIdRaw = widgetInfo.get("widget");
                        String id = (widgetIdRaw instanceof String ? (String) widgetIdRaw : null);
                        // A widget entry without a String widget field gives a BoardItem with an
                        // empty id.
                        if (id == null) id = "";
                        int layoutValue = layout.intValue();
                        Object titleRaw = widgetInfo.get("title");
                        String title;
                        if (titleRaw instanceof String) {
                            title = (String) titleRaw;
                        } else {
                            title = null;
                        }
                        if (title == null) title = "";

                        Object i18nRaw = widgetInfo.get("i18n");
                        final Map i18n = (i18nRaw instanceof Map ? (Map) i18nRaw : null);
                        // s is used only here, passed with the i18n map to AppHelper.localize for
                        // the displayed title.
                        String titleDisplay = AppHelper.localize(title, "title", s, i18n);
                        entries.add(new BoardItem(bundle, id, layoutValue, titleDisplay, merged));

                        // Credentials get a new map holding only the link values, without
                        // defaults. needsCredential must be exactly Boolean.TRUE, so the string
                        // "true" counts as false.
                        LinkedHashMap values3 = new LinkedHashMap<>(item.params);
                        boolean bEquals = (Intrinsics.areEqual(widgetInfo.get("needsCredential"), Boolean.TRUE));
                        credentials.add(new CredentialEntry2(item.widget, values3, bEquals));
                    }
                }
            }
        }

        List sortedSkips = y4.k_2.C0(skipped, new KindComparator(7));
        ArrayList<String> bundles = new ArrayList<>();
        // Each bundle is listed once, in the order its first board item appears.
        for (BoardItem boardItem : (ArrayList<BoardItem>) entries) {
            String bdl = boardItem.bundle;
            if (!bundles.contains(bdl)) {
                bundles.add(bdl);
            }
        }

        String name = parse.name;
        // The view takes the parsed name, and the order of its entries follows the item order from
        // the link.
        ViewInfo view = new ViewInfo("board", 0, name, "", entries, bundles);
        return new ResolvedView(view, credentials, sortedSkips);
    }

    public static ArrayList readGroupList(Map map) {
        ArrayList arrayList = null;
        // Returns null when there is no List under "group" and drops non-String members; both
        // callers treat null and an empty list alike.
        Object group = map != null ? map.get("group") : null;
        List list2 = group instanceof List ? (List) group : null;
        if (list2 != null) {
            arrayList = new ArrayList();
            for (Object obj : list2) {
                if (obj instanceof String) {
                    arrayList.add(obj);
                }
            }
        }
        return arrayList;
    }

    /** 直接以 key 命名的定义优先；否则按键名排序，找 group 中含 key 的定义。 */
    public static Map findGroupOwner(String key, Map map) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A key with its own entry never falls back to group search: if that entry is not a Map,
        // null is returned, and buildBoard then reports param_not_allowed.
        if (y4.k_2.h0(map.keySet(), key)) {
            Object direct = map.get(key);
            return direct instanceof Map ? (Map) direct : null;
        }
        ArrayList stringKeys = new ArrayList();
        for (Object candidateKey : map.keySet()) {
            if (candidateKey instanceof String) {
                stringKeys.add(candidateKey);
            }
        }
        // The first candidate in this order whose group lists the key becomes the owner, so a key
        // named in two groups belongs to the one that comes first.
        for (String str : (List<String>) y4.k_2.B0(stringKeys)) {
            Object it = map.get(str);
            Map cand;
            if (it instanceof Map) {
                cand = (Map) it;
            } else {
                cand = null;
            }
            if (cand == null) {
                continue;
            }
            List arrayListReadGroupList = readGroupList(cand);
            if (arrayListReadGroupList != null && arrayListReadGroupList.contains(key)) {
                return cand;
            }
        }
        return null;
    }

    /**
     * 数字键（无前导 0、小于 4294967295 的十进制串）排序后在前，其余键按原顺序在后。
     */
    public static ArrayList sortKeys(Collection keys) {
        Intrinsics.checkNotNullParameter(keys, "keys");
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (Object k : keys) {
            // Every key must be a String, or this cast throws ClassCastException.
            String key = (String) k;
            boolean z = true;
            // Only lengths 1 to 10 can be numeric, which also keeps the Long.parseLong call below
            // from overflowing.
            if (key.length() <= 0 || key.length() > 10) {
                z = false;
            } else {
                boolean bAll = true;
                for (int i = 0; i < key.length(); i++) {
                    char cCharAt = key.charAt(i);
                    if (!('0' <= cCharAt && cCharAt < ':')) {
                        bAll = false;
                    }
                }
                // "0" is accepted, "007" is not because of its leading zero, and "4294967294" is
                // the largest accepted value while "4294967295" is rejected.
                if (!bAll || ((!key.equals("0") && key.charAt(0) == '0') || Long.parseLong(key) >= 4294967295L)) {
                    z = false;
                }
            }
            if (z) {
                arrayList.add(k);
            } else {
                arrayList2.add(k);
            }
        }
        // For keys b, 10, 2, a, the numeric keys 10 and 2 come first in comparator order, followed
        // by b and a in their original order.
        return y4.k_2.z0(y4.k_2.C0(arrayList, new KindComparator(6)), arrayList2);
    }

    /** 将跳过原因代码映射为提示键。 */
    public static String errorCodeMessage(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Codes without their own case, such as bad_item, bad_param, bad_encoding, value_too_long,
        // too_many_params, param_unknown, param_enum and param_group, all map to badSettings.
        switch (code) {
            case "param_not_allowed":
                return "pickLater";
            case "too_many":
                return "tooMany";
            case "unknown_widget":
                return "unavailable";
            case "duplicate":
                return "duplicate";
            case "param_secret":
                return "secret";
            default:
                return "badSettings";
        }
    }
}
