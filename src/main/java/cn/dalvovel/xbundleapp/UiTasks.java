package cn.dalvovel.xbundleapp;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Starts UI work as a coroutine on the main thread, in the owner's scope when it has one. */
public final class UiTasks {
    private UiTasks() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Job launch(Object owner, int context, Object start, Function2 block, int defaults) {
        CoroutineScope scope = owner instanceof CoroutineScope ? (CoroutineScope) owner : CoroutineScopeKt.MainScope();
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }
}
