package app.alarm;

import D0.h;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final h owner;

    /**
     * Any mode other than 0 selects h.b, so unknown values never fail.
     */
    public DispatchRunnable(h owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                h.a(owner);
                break;
            default:
                h.b(owner);
                break;
        }
    }
}
