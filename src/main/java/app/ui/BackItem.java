package app.ui;

/** The "back to the previous level" row of a tree picker's list (TreeAdapter). */
public final class BackItem {
    public static final BackItem INSTANCE = new BackItem();

    private BackItem() {
    }
}
