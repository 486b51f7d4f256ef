package cn.dalvovel.xbundleapp;

import com.google.gson.JsonObject;

/** Failure carrying a status number, an error code and its detail. */
public final class CodedException extends Exception {
    public final int status;
    public final String errorCode;
    public final JsonObject detail;

    public CodedException(int status, String code, JsonObject detail) {
        // The message is the status and code joined by a space, e.g. 404 and "x" give "404 x". The
        // detail is kept out of it.
        super(status + " " + code);
        this.status = status;
        this.errorCode = code;
        this.detail = detail;
    }
}
