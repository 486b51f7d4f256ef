/*
 * The two layout modes a FormRequestDescriptor can carry in its mode field.
 */
package app.contentref;

public enum LayoutMode {
    GROUP,
    SINGLE;

    LayoutMode() {
    }
}
