/*
 * Reads selection results from a TreePickerController on demand: modes 0 and 1 both return
 * selectedLabels(), and any other mode returns the subtitle recorded for the key that o0 picks
 * from selectedKeys.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class ValueProvider implements Function0 {

    public final int mode;
    public final TreePickerController source;

    public ValueProvider(final TreePickerController source, final int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        Object selectedLabels = null;
        switch (this.mode) {
            case 0: {
                selectedLabels = this.source.selectedLabels();
                return selectedLabels;
            }
            case 1: {
                selectedLabels = this.source.selectedLabels();
                return selectedLabels;
            }
            default: {
                final TreePickerController source = this.source;
                final String s = (String) y4.k_2.o0(source.selectedKeys);
                // A null key skips the lookup and the result stays null; otherwise the result is
                // whatever the subtitles lookup yields for that key.
                if (s != null) {
                    selectedLabels = (String) source.subtitles.get(s);
                }
                return selectedLabels;
            }
        }
    }
}
