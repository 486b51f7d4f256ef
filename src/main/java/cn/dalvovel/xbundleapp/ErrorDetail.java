/*
 * Immutable holder for an error's name and cause, assigned once in the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class ErrorDetail {
    public final String name;
    public final String cause;

    public ErrorDetail(String id, String name, String reason, String cause) {
        M4.j_2.e(reason, "reason");
        M4.j_2.e(cause, "cause");
        this.name = name;
        this.cause = cause;
    }
}
