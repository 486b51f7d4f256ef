package cn.dalvovel.xbundleapp;

/**
 * A button of ConfirmDialogTask's dialog: kind 2 (cancel) reports false, kind 3 (ok) reports true,
 * through the shared done flag so the continuation gets one answer at most.
 */
public final class ConfirmDialogResult implements L4.a_2 {
    public final M4.m_2 done;
    public final kotlinx.coroutines.CancellableContinuation callback;
    public final int kind;

    public ConfirmDialogResult(M4.m_2 done, kotlinx.coroutines.CancellableContinuation callback, int kind) {
        this.done = done;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        ConfirmDialogTask.run_$lambda$2$runOnce(this.done, this.callback, this.kind == 3);
        return kotlin.Unit.INSTANCE;
    }
}
