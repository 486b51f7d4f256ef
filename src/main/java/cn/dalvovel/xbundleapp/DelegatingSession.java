package cn.dalvovel.xbundleapp;

/**
 * The network session the app hands to one action flow (MultiFunction kind 9): the HTTP client
 * builder, with the bundle's credential injector and the redirect interceptor set on it, and the
 * check every request URL must pass first (null when the flow declares no hosts).
 */
public final class DelegatingSession {
    public final Object builder;
    public final L4.l_2 urlCheck;

    public DelegatingSession(Object builder, L4.l_2 urlCheck) {
        this.builder = builder;
        this.urlCheck = urlCheck;
    }
}
