/*
 * Runs one of two deferred UI actions, chosen by kind, which each constructor fixes. Kind 0 shows
 * a confirm dialog tied to a suspended coroutine. Kind 1 opens a menu item's submenu. The four
 * Object fields are untyped slots that each constructor fills with a different meaning, so run()
 * casts them by kind, and the slots must match the constructor that set kind.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

public final class ActionRunnable2 implements Runnable {
    public final int kind;
    public final Object second;
    public final Object first;
    public final Object fourth;
    public final Object third;

    public ActionRunnable2(Activity activity, kotlinx.coroutines.CancellableContinuation continuation, String title, String message) {
        kind = 0;
        this.first = activity;
        this.second = continuation;
        this.third = title;
        this.fourth = message;
    }

    @Override
    public final void run() {
        String label;
        Object third = this.third;
        Object second = this.second;
        Object fourth = this.fourth;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) first;
                // A finishing or destroyed activity cannot host the dialog, so the continuation is
                // resumed at once with x4.u_2.a; the isActive check skips a continuation that has
                // already completed or been cancelled.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    if (((kotlinx.coroutines.CancellableContinuation) second).isActive()) {
                        ((kotlinx.coroutines.CancellableContinuation) second).resumeWith(x4.u_2.a);
                        return;
                    }
                    return;
                }
                M4.m_2 oneShot = new M4.m_2();
                label = (String) third;
                // The title must be non-null: only the empty string maps to a null label, while a
                // null message becomes an empty one.
                if (label.length() == 0) {
                    label = null;
                }
                String message = (String) fourth;
                if (message == null) {
                    message = "";
                }
                String okLabel = StringResources.get(activity, "common.ok");
                // Both callbacks share the single M4.m_2 instance and the same continuation and
                // differ only by tag 0 or 1; they fill the two callback slots of
                // showConfirmDialog.
                DeferredResumeAction deferredResumeAction = new DeferredResumeAction(oneShot, (kotlinx.coroutines.CancellableContinuation) second, 0);
                DeferredResumeAction deferredResumeAction2 = new DeferredResumeAction(oneShot, (kotlinx.coroutines.CancellableContinuation) second, 1);
                DialogViewsKt.showConfirmDialog(activity, label, message, null, okLabel, false, false, null, false, deferredResumeAction, null, deferredResumeAction2, 1472);
                return;
            default:
                l.e menuInfo = (l.e) first;
                // When menu info is present, owner.b's C flag is held true only across
                // menuInfo.b.c(false) and is reset right after.
                if (menuInfo != null) {
                    a0.F_2 owner = (a0.F_2) fourth;
                    ((l.f_2) owner.b).C = true;
                    menuInfo.b.c(false);
                    ((l.f_2) owner.b).C = false;
                }
                androidx.appcompat.view.menu.MenuItemImpl item = (androidx.appcompat.view.menu.MenuItemImpl) second;
                // The submenu call on the menu happens only for an enabled item that has a
                // submenu; otherwise run ends with nothing more done.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((l.l_2) third).q(item, null, 4);
                    return;
                }
                return;
        }
    }

    /**
     * Kind 1 fills the slots in a different order from kind 0: menu info in first, item in second,
     * menu in third and owner in fourth.
     */
    public ActionRunnable2(a0.F_2 owner, l.e menuInfo, androidx.appcompat.view.menu.MenuItemImpl item, l.l_2 menu) {
        this.kind = 1;
        this.fourth = owner;
        this.first = menuInfo;
        this.second = item;
        this.third = menu;
    }
}
