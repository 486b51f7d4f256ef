package app.template;

import U4.o_2;

/** Patterns for operation props: NUMBER is a plain decimal number such as "3", "-2.5" or "1e3". */
public final class OperationPatterns {
    public static final o_2 NUMBER = new o_2("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$");

    private OperationPatterns() {
    }
}
