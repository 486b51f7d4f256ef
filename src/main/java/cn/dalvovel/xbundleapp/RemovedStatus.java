/*
 * Single shared TextProvider whose label is always "removed".
 */
package cn.dalvovel.xbundleapp;

public final class RemovedStatus extends TextProvider {
    public static final RemovedStatus INSTANCE = new RemovedStatus();

    @Override
    public final String getLabel() {
        return "removed";
    }
}
