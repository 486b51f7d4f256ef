package cn.dalvovel.xbundleapp;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.CompletableDeferred;

/**
 * Hand-over between BundleNavigator and XForResultPageActivity, keyed by the request id the
 * activity gets as its "xForResultReqId" extra: the page request, and the deferred that the page's
 * result (or null) completes.
 */
public final class SharedCaches {
    public static final ConcurrentHashMap<String, NavRequest> requests = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, CompletableDeferred<Object>> results = new ConcurrentHashMap<>();

    private SharedCaches() {
    }
}
