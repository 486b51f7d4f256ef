/*
 * One class serving two roles, chosen by the constructor. Built from a string (kind 0), it
 * evaluates arithmetic over that text by recursive descent: parseSum handles + and -, parseProduct
 * handles * and /, and parseFactor handles unary signs, parentheses and numbers. In this role pos
 * is the shared read cursor, and null is returned for malformed input or division by zero. Built
 * with no arguments (kind 1), it is a growable character writer for the JSON writer interface,
 * where pos counts the chars written and toString returns them. Both roles share the sb buffer,
 * which recycle and release can hand to a shared pool.
 */
package cn.dalvovel.xbundleapp;

import java.util.Arrays;

public final class ExpressionParser implements kotlinx.serialization.json.internal.InternalJsonWriter {
    /**
     * In parse mode this is the index of the next char to read; in writer mode it is the number of
     * chars written so far.
     */
    public int pos;
    /**
     * Only toString branches on this: 1 returns the written text, and any other value gives the
     * default Object form.
     */
    public final int kind;
    public char[] sb;

    public ExpressionParser(String str) {
        this.kind = 0;
        char[] charArray = str.toCharArray();
        M4.j_2.d(charArray, "toCharArray(...)");
        this.sb = charArray;
    }

    /**
     * Grows the buffer when its length is at most i + i2, to the larger of 2 * i and i + i2. For
     * example, at pos 10 adding 3 with length 12, 13 is needed and 12 <= 13, so the new length is
     * 20. An empty buffer at pos 0 taking one char grows to length 1.
     */
    public void ensureCapacity(int i, int i2) {
        int i3 = i + i2;
        if (this.sb.length <= i3) {
            char[] cArrCopyOf = Arrays.copyOf(this.sb, i3 < i * 2 ? i * 2 : i3);
            M4.j_2.d(cArrCopyOf, "copyOf(...)");
            this.sb = cArrCopyOf;
        }
    }

    /**
     * Returns null once pos reaches the buffer end; in parse mode the buffer holds exactly the
     * input chars, so null marks end of input.
     */
    public Character peek() {
        int i = this.pos;
        char[] cArr = this.sb;
        if (i < cArr.length) {
            return Character.valueOf(cArr[i]);
        }
        return null;
    }

    // Returns the buffer to the shared pool while the pool stays under its size limit
    public void recycle() {
        a3.d_2 pool = n5.c_2.c;
        char[] cArr = this.sb;
        synchronized (pool) {
            int size = pool.a;
            if (cArr.length + size < n5.b_2.a) {
                pool.a = size + cArr.length;
                ((kotlin.collections.ArrayDeque) pool.b).addLast(cArr);
            }
        }
    }

    /**
     * Advances pos past each char for which com.bumptech.glide.c_2.G returns true, stopping at the
     * first other char or at the end.
     */
    public void skipSpaces() {
        while (true) {
            Character chPeek = peek();
            if (chPeek == null || !com.bumptech.glide.c_2.G(chPeek.charValue())) {
                return;
            } else {
                this.pos++;
            }
        }
    }

    /**
     * Leading '+' and '-' recurse, so "--3" gives 3.0 and "+-2" gives -2.0.
     */
    public Double parseFactor() {
        skipSpaces();
        Character chPeek = peek();
        if (chPeek == null) {
            return null;
        }
        char cCharValue = chPeek.charValue();
        if (cCharValue == '+') {
            this.pos++;
            return parseFactor();
        }
        if (cCharValue == '-') {
            this.pos++;
            Double dParseFactor2 = parseFactor();
            if (dParseFactor2 == null) {
                return null;
            }
            return Double.valueOf(-dParseFactor2.doubleValue());
        }
        // A parenthesis holds a full sum and must be closed; "(1+2" returns null because peek
        // finds no ')'.
        if (cCharValue == '(') {
            this.pos++;
            Double dParseSum = parseSum();
            if (dParseSum == null) {
                return null;
            }
            skipSpaces();
            Character chPeek2 = peek();
            if (chPeek2 == null || chPeek2.charValue() != ')') {
                return null;
            }
            this.pos++;
            return dParseSum;
        }
        skipSpaces();
        // A number is any run of digits and dots, so "1.2.3" is collected whole, and its text goes
        // to U4.x_2.m0, whose result is returned unchanged. An empty run returns null, for example
        // on "*" or "a".
        int i = this.pos;
        boolean z = false;
        while (true) {
            Character chPeek3 = peek();
            if (chPeek3 == null) {
                break;
            }
            char cCharValue2 = chPeek3.charValue();
            if (!Character.isDigit(cCharValue2) && cCharValue2 != '.') {
                break;
            }
            this.pos++;
            z = true;
        }
        if (!z) {
            return null;
        }
        String str = new String(this.sb, i, this.pos - i);
        return U4.x_2.m0(str);
    }

    /**
     * Folds factors left to right, so "8/2*3" gives (8/2)*3 = 12.
     */
    public Double parseProduct() {
        Double dParseFactor = parseFactor();
        if (dParseFactor == null) {
            return null;
        }
        double dDoubleValue = dParseFactor.doubleValue();
        while (true) {
            skipSpaces();
            Character chPeek = peek();
            if (chPeek == null) {
                return Double.valueOf(dDoubleValue);
            }
            char cCharValue = chPeek.charValue();
            if (cCharValue != '*' && cCharValue != '/') {
                return Double.valueOf(dDoubleValue);
            }
            this.pos++;
            Double dParseFactor2 = parseFactor();
            if (dParseFactor2 == null) {
                return null;
            }
            double dDoubleValue2 = dParseFactor2.doubleValue();
            if (cCharValue == '*') {
                dDoubleValue *= dDoubleValue2;
            } else {
                // A zero divisor makes the whole product null instead of producing an infinity.
                if (dDoubleValue2 == 0.0d) {
                    return null;
                }
                dDoubleValue /= dDoubleValue2;
            }
        }
    }

    /**
     * This is the lowest-precedence level: "1+2*3" gives 7 because the product binds first, and
     * "1-2-3" gives -4 because terms fold left to right. It stops at the first char that is not +
     * or -, so "2 x" returns 2.0 with pos left at 'x'. Callers that must reject trailing text need
     * to compare pos with the input length.
     */
    public Double parseSum() {
        Double dParseProduct = parseProduct();
        if (dParseProduct == null) {
            return null;
        }
        double dDoubleValue = dParseProduct.doubleValue();
        while (true) {
            skipSpaces();
            Character chPeek = peek();
            if (chPeek == null) {
                return Double.valueOf(dDoubleValue);
            }
            char cCharValue = chPeek.charValue();
            if (cCharValue != '+' && cCharValue != '-') {
                return Double.valueOf(dDoubleValue);
            }
            this.pos++;
            Double dParseProduct2 = parseProduct();
            if (dParseProduct2 == null) {
                return null;
            }
            double dDoubleValue2 = dParseProduct2.doubleValue();
            if (cCharValue == '+') {
                dDoubleValue += dDoubleValue2;
            } else {
                dDoubleValue -= dDoubleValue2;
            }
        }
    }

    /**
     * Copies text into the buffer at pos after ensureCapacity; an empty string returns before any
     * growth.
     */
    public void append(String text) {
        M4.j_2.e(text, "text");
        int length = text.length();
        if (length == 0) {
            return;
        }
        ensureCapacity(this.pos, length);
        text.getChars(0, text.length(), this.sb, this.pos);
        this.pos += length;
    }

    @Override
    public void write(String text) {
        append(text);
    }

    @Override
    public void writeChar(char c) {
        // Reserves one slot before storing at pos and advancing.
        ensureCapacity(this.pos, 1);
        this.sb[this.pos++] = c;
    }

    @Override
    public void writeLong(long value) {
        append(String.valueOf(value));
    }

    /** Writes text as a JSON string: in quotes, with '"', '\\' and control characters escaped. */
    @Override
    public void writeQuoted(String text) {
        StringBuilder quoted = new StringBuilder(text.length() + 2).append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': quoted.append("\\\""); break;
                case '\\': quoted.append("\\\\"); break;
                case '\n': quoted.append("\\n"); break;
                case '\r': quoted.append("\\r"); break;
                case '\t': quoted.append("\\t"); break;
                case '\b': quoted.append("\\b"); break;
                case '\f': quoted.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        quoted.append(String.format("\\u%04x", (int) c));
                    } else {
                        quoted.append(c);
                    }
            }
        }
        append(quoted.append('"').toString());
    }

    /** Gives the buffer back to the shared pool (recycle). */
    @Override
    public void release() {
        recycle();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return new String(this.sb, 0, this.pos);
            default:
                return super.toString();
        }
    }

    /**
     * Writer mode starts with an empty buffer, which ensureCapacity grows on the first write.
     */
    public ExpressionParser() {
        this.kind = 1;
        this.sb = new char[0];
    }
}
