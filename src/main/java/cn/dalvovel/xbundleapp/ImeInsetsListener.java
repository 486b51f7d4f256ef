/*
 * Reports the on-screen keyboard's bottom inset to the install activity by posting a task to the
 * view, so the work runs after insets dispatch, and returns the insets untouched.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.WindowInsets;

import java.lang.ref.WeakReference;

public final class ImeInsetsListener implements View.OnApplyWindowInsetsListener {
    public final TemplateInstallActivity activity;

    public ImeInsetsListener(TemplateInstallActivity templateInstallActivity) {
        this.activity = templateInstallActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        WeakReference hostRef = TemplateInstallActivity.hostActivityRef;
        int imeH = windowInsets.getInsets(WindowInsets.Type.ime()).bottom;
        view.post(new app.style.UiTaskRunnable(this.activity, imeH, 5));
        return windowInsets;
    }
}
