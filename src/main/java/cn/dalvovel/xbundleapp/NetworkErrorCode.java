/*
 * Error value with a required code and an optional HTTP status.
 */
package cn.dalvovel.xbundleapp;

public final class NetworkErrorCode extends EmptyBase {
    public final String code;
    public final Integer httpStatus;

    public NetworkErrorCode(String code, Integer httpStatus) {
        super();
        M4.j_2.e(code, "code");
        this.code = code;
        this.httpStatus = httpStatus;
    }

    /**
     * Uses code "network" with no HTTP status.
     */
    public NetworkErrorCode() {
        this("network", null);
    }
}
