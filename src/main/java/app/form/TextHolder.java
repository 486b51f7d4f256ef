/*
 * Wraps one immutable string as a Marker implementation.
 */
package app.form;

import app.callback.Marker;

public final class TextHolder implements Marker {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
