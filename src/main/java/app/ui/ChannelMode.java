/*
 * Selects what ColorSliderView draws: a hue spectrum or an alpha ramp.
 */
package app.ui;

public enum ChannelMode {
    HUE,
    ALPHA;

    ChannelMode() {
    }
}
