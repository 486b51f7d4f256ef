package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Immutable set of values describing one navigation: route, arguments, title, params, a style name
 * and an animation flag.
 */
public final class NavRequest {
    public final BundleInfo route;
    public final Map arguments;
    public final String title;
    public final Map params;
    public final String navStyle;
    public final boolean animated;

    public NavRequest(BundleInfo route, Map arguments, String title, Map params, String navStyle, boolean animated) {
        // Only params and navStyle are checked with M4.j_2.e. Route, arguments and title are
        // stored as given with no check.
        M4.j_2.e(params, "params");
        M4.j_2.e(navStyle, "navStyle");
        this.route = route;
        this.arguments = arguments;
        this.title = title;
        this.params = params;
        this.navStyle = navStyle;
        this.animated = animated;
    }
}
