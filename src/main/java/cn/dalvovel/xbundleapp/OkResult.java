/*
 * Shared singleton whose label is the fixed string "ok".
 */
package cn.dalvovel.xbundleapp;

public final class OkResult extends TextProvider {

    public static final OkResult INSTANCE = new OkResult();

    @Override
    public final String getLabel() {
        return "ok";
    }
}
