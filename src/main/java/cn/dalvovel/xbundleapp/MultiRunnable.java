package cn.dalvovel.xbundleapp;

/**
 * A step posted to a view's queue; kind 21, the one built, brings a form shell in once its form
 * is installed.
 */
public final class MultiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((XFormShellActivity) target).animateIn();
    }
}
