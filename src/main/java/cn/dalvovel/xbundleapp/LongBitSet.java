/*
 * Works in one of three modes fixed by the constructor. Kind 1 is a growable bit list made of
 * 64-bit chunks chained through next, where index i is bit i of this chunk for i below 64 and
 * index i - 64 of next otherwise. Kind 2 wraps a C5.B_2 source for readHeaders, with bits as a
 * read limit starting at 0x40000 (262,144). Kind 0 keeps a Payload and a position. The bit methods
 * cast next to LongBitSet, so they apply to kind 1.
 */
package cn.dalvovel.xbundleapp;

public final class LongBitSet {
    public final int kind;
    public long bits;
    // In header-reading mode, bits holds the remaining read limit.
    public Object next;

    public LongBitSet(C5.B_2 source) {
        this.kind = 2;
        M4.j_2.e(source, "source");
        this.next = source;
        this.bits = 0x40000L;
    }

    public LongBitSet(Payload payload, long pos) {
        this.kind = 0;
        this.next = payload;
        this.bits = pos;
    }

    public LongBitSet() {
        this.kind = 1;
        this.bits = 0L;
    }

    /**
     * Indexes of 64 and above are cleared in next only when it exists; unlike set, no chunk is
     * created.
     */
    public void clear(int i) {
        if (i >= 64) {
            LongBitSet next = (LongBitSet) this.next;
            if (next != null) {
                next.clear(i - 64);
            }
        } else {
            this.bits &= ~(1L << i);
        }
    }

    /**
     * Counts the set bits with index below i. For example, bits 0b1011 with i = 2 masks with 0b11
     * and gives 2. With no next chunk, any i of 64 or more counts the whole chunk.
     */
    public int countBitsBefore(int i) {
        LongBitSet next = (LongBitSet) this.next;
        if (next == null) {
            if (i >= 64) {
                return Long.bitCount(this.bits);
            }
            return Long.bitCount(this.bits & (1L << i) - 1L);
        }
        if (i < 64) {
            return Long.bitCount(this.bits & (1L << i) - 1L);
        }
        return next.countBitsBefore(i - 64) + Long.bitCount(this.bits);
    }

    public void ensureNext() {
        if ((LongBitSet) this.next == null) {
            this.next = new LongBitSet();
        }
    }

    /**
     * Reading past index 63 creates the next chunk on demand, so get can grow the chain.
     */
    public boolean get(int i) {
        if (i >= 64) {
            ensureNext();
            return ((LongBitSet) this.next).get(i - 64);
        }
        return (this.bits & (1L << i)) != 0;
    }

    /**
     * Shifts every bit at i and above up by one, then writes z at i. For example, bits 0b101 with
     * insert(1, true) become 0b1001 after the shift and 0b1011 after set(1).
     */
    public void insert(int i, boolean z) {
        if (i >= 64) {
            ensureNext();
            ((LongBitSet) this.next).insert(i - 64, z);
            return;
        }
        // Bit 63 is saved first because the left shift drops it. It becomes bit 0 of the next
        // chunk.
        boolean z2 = (this.bits & Long.MIN_VALUE) != 0;
        long mask = (1L << i) - 1;
        this.bits = (this.bits & mask) | ((this.bits & ~mask) << 1);
        if (z) {
            set(i);
        } else {
            clear(i);
        }
        // The carry is passed on whenever next already exists, even if it is false, so the bits in
        // later chunks also move up by one.
        if (z2 || (LongBitSet) this.next != null) {
            ensureNext();
            ((LongBitSet) this.next).insert(0, z2);
        }
    }

    public okhttp3.Headers readHeaders() throws java.io.IOException {
        final F1.m_2 builder = new F1.m_2(1);
        while (true) {
            // Each line is read against the remaining limit, and the limit then shrinks by the
            // line's length. An empty line ends the headers.
            final String line = ((C5.B_2) this.next).u(this.bits);
            this.bits -= line.length();
            if (line.length() == 0) {
                return builder.e();
            }
            // The colon search starts at index 1, so a leading colon is not taken as the
            // separator. A line ":x" gives the name "" and the value "x". A line with no colon is
            // added whole under the name "".
            int colon = U4.r_2.G0(line, ':', 1, false, 4);
            if (colon != -1) {
                String name = line.substring(0, colon);
                M4.j_2.d(name, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String value = line.substring(colon + 1);
                M4.j_2.d(value, "this as java.lang.String).substring(startIndex)");
                builder.c(name, value);
            } else if (line.charAt(0) == ':') {
                String value = line.substring(1);
                M4.j_2.d(value, "this as java.lang.String).substring(startIndex)");
                builder.c("", value);
            } else {
                builder.c("", line);
            }
        }
    }

    /**
     * Returns the old bit at i and shifts every higher bit down by one. Bit 0 of the next chunk
     * moves into bit 63, and is then removed from next so the shift carries along the chain.
     */
    public boolean remove(int i) {
        if (i >= 64) {
            ensureNext();
            return ((LongBitSet) this.next).remove(i - 64);
        }
        long bit = 1L << i;
        long current = this.bits;
        boolean z = (current & bit) != 0;
        this.bits = current & ~bit;
        long mask = bit - 1;
        // For example, bits 0b1011 with remove(1) become 0b1001 after clearing bit 1. The bits
        // above 1 then shift down, giving 0b101.
        this.bits = (this.bits & mask) | ((this.bits & ~mask) >>> 1);
        LongBitSet next = (LongBitSet) this.next;
        if (next != null) {
            if (next.get(0)) {
                set(63);
            }
            ((LongBitSet) this.next).remove(0);
        }
        return z;
    }

    /**
     * Zeroes every chunk but keeps the chain linked.
     */
    public void reset() {
        this.bits = 0L;
        LongBitSet next = (LongBitSet) this.next;
        if (next != null) {
            next.reset();
        }
    }

    public void set(int i) {
        if (i >= 64) {
            ensureNext();
            ((LongBitSet) this.next).set(i - 64);
        } else {
            this.bits |= 1L << i;
        }
    }

    /**
     * In kind 1, prints the highest chunk first, with chunks separated by "xx". Other kinds use
     * Object.toString.
     */
    @Override
    public String toString() {
        if (this.kind != 1) {
            return super.toString();
        }
        if ((LongBitSet) this.next == null) {
            return Long.toBinaryString(this.bits);
        }
        return ((LongBitSet) this.next).toString() + "xx" + Long.toBinaryString(this.bits);
    }
}
