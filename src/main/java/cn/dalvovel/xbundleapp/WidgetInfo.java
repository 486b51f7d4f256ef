package cn.dalvovel.xbundleapp;

/**
 * A widget offered as a result (wish lookups): its id, title, kind, description, the preview and
 * thumbnail paths and its layout size code (42 for 4×2).
 */
public final class WidgetInfo {
    public final String id;
    public final String title;
    public final String kind;
    public final String description;
    public final String previewPath;
    public final String thumbPath;
    public final int size;

    public WidgetInfo(String id, String title, String kind, String description, String previewPath,
                      String thumbPath, int size) {
        this.id = id;
        this.title = title;
        this.kind = kind;
        this.description = description;
        this.previewPath = previewPath;
        this.thumbPath = thumbPath;
        this.size = size;
    }
}
