/*
 * Click listener that sends its own index value to onChange, but only when it differs from
 * previous.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final int value;
    public final int previous;
    public final L4.l_2 onChange;

    public IndexClickListener(int value, int previous, L4.l_2 onChange) {
        this.value = value;
        this.previous = previous;
        this.onChange = onChange;
    }

    @Override
    public final void onClick(View view) {
        int previous = this.previous;
        int value = this.value;
        // Clicking the already selected index, where value equals previous, calls nothing.
        if (value != previous) {
            this.onChange.g(Integer.valueOf(value));
        }
    }
}
