/*
 * Adapter that stores a callback and a dispatch number; a() calls the stored callback at most once
 * and returns x4.u_2.a from every branch. The number only decides whether a null delegate is
 * tolerated, and in kind 1 it also makes the code read a static field first.
 */
package cn.dalvovel.xbundleapp;

import java.lang.ref.WeakReference;

/* Runs the delegate (null-safe for some kinds) and returns Unit. */
public final class CallbackRunner implements L4.a_2 {
    /**
     * Kinds 3, 4, 5, 7, 8, 10 and 11 skip a null delegate; 0, 1, 2, 6, 9 and any other number call
     * it directly, so a null delegate makes a() throw NullPointerException.
     */
    public final int $methodDispatch;

    public final L4.a_2 delegate;

    public CallbackRunner(L4.a_2 callback, int i) {
        this.$methodDispatch = i;
        this.delegate = callback;
    }

    @Override
    public final Object a() {
        switch ($methodDispatch) {
            case 0:
                this.delegate.a();
                return x4.u_2.a;
            case 1:
                // Reading this static field makes sure TemplateInstallActivity's class is
                // initialized before the delegate runs.
                WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
                this.delegate.a();
                return x4.u_2.a;
            case 2:
                this.delegate.a();
                return x4.u_2.a;
            case 3:
                L4.a_2 callback = this.delegate;
                if (callback != null) {
                    callback.a();
                }
                return x4.u_2.a;
            case 4:
                L4.a_2 callback2 = this.delegate;
                if (callback2 != null) {
                    callback2.a();
                }
                return x4.u_2.a;
            case 5:
                L4.a_2 callback3 = this.delegate;
                if (callback3 != null) {
                    callback3.a();
                }
                return x4.u_2.a;
            case 6:
                this.delegate.a();
                return x4.u_2.a;
            case 7:
                L4.a_2 callback4 = this.delegate;
                if (callback4 != null) {
                    callback4.a();
                }
                return x4.u_2.a;
            case 8:
                L4.a_2 callback5 = this.delegate;
                if (callback5 != null) {
                    callback5.a();
                }
                return x4.u_2.a;
            case 9:
                this.delegate.a();
                return x4.u_2.a;
            case 10:
                L4.a_2 callback6 = this.delegate;
                if (callback6 != null) {
                    callback6.a();
                }
                return x4.u_2.a;
            case 11:
                L4.a_2 callback7 = this.delegate;
                if (callback7 != null) {
                    callback7.a();
                }
                return x4.u_2.a;
            default:
                this.delegate.a();
                return x4.u_2.a;
        }
    }
}
