/*
 * A click listener whose onClick ignores every click it receives.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
