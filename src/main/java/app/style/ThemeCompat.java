/*
 * Calls the platform Theme.rebase() on the given theme.
 */
package app.style;

import android.content.res.Resources;

/**
 * Theme.rebase() 的包装
 */
public abstract class ThemeCompat {
    public static void rebase(Resources.Theme theme) {
        theme.rebase();
    }
}
