/*
 * Mutable holder for an operation's value, done and cancelled flags, and error text.
 */
package cn.dalvovel.xbundleapp;

public final class ResultHolder {
    public Object value;

    public boolean done;

    public boolean cancelled;

    public String error;
}
