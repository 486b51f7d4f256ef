/*
 * Click action for a dashboard item, run as a Function0 that always returns Unit. Kind 0 looks up
 * the widget record for href and takes its trimmed paramPage and the bundle named by the href's
 * first segment. It then either opens an in-bundle page activity chosen from the bundle's router
 * config or, for pages classified as SentinelKind.THIRD, resolves an ".af" archive path and builds
 * an ItemRemovalJob. Any other kind hands href and the item's params to AppHelper.handleRoute.
 * When the widget, a non-blank paramPage or the bundle is missing, nothing happens.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import formconfig.view.ArchiveFile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import com.google.gson.Gson;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PageOpener implements Function0 {
    /**
     * Selects the branch in invoke: 0 for the widget page flow, any other value for plain route
     * handling.
     */
    public final int kind;

    public final DashBoardController host;

    public final String href;

    public final DashItem brick;

    public PageOpener(DashBoardController activity, String href, DashItem item, int kind) {
        this.kind = kind;

        this.host = activity;
        this.href = href;
        this.brick = item;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String widgetHref = this.href;

        switch (this.kind) {
            case 0:
                DashBoardController controller = this.host;
                controller.getClass();
                Gson gson = BundleRegistry.gson;
                WidgetRecord widgetRecord = BundleRegistry.findWidget(widgetHref);
                if (widgetRecord != null) {
                    String paramPage = widgetRecord.paramPage;
                    if (paramPage != null) {
                        // A blank or whitespace-only paramPage means the widget has no page, so
                        // nothing opens.
                        String string = StringsKt.trim(paramPage).toString();
                        if (string.length() != 0) {
                            // The bundle key is the href up to its first slash, or the whole href
                            // when it has none; for example "weather/today" gives "weather".
                            String bundleKey = StringsKt.substringBefore(widgetHref, "/", widgetHref);
                            BundleInfo bundle = BundleRegistry.findBundle(bundleKey);
                            if (bundle != null) {
                                boolean isSentinel = ExternalNavigator.INSTANCE.classify(string).equals(SentinelKind.THIRD);
                                DashItem dashItem = this.brick;
                                if (!isSentinel) {
                                    Activity activity = controller.activity;
                                    // The template is expanded against the activity and the item
                                    // before brickId is appended, so placeholders are resolved
                                    // first.
                                    String expandedUrl = WidgetHelpers.expandUrlTemplate(activity, string, dashItem);
                                    // Uses "&" when the expanded URL already has a query; for
                                    // example "detail?x=1" becomes "detail?x=1&brickId=" followed
                                    // by the encoded item key.
                                    String separator = !StringsKt.contains(expandedUrl, "?", false) ? "?" : "&";
                                    Gson gson2 = HomeNavigator.jsonParser;
                                    String fullPath = expandedUrl + separator + "brickId=" + Uri.encode(dashItem.key());
                                    String pid = dashItem.key();
                                    Intrinsics.checkNotNullParameter(activity, "ctx");

                                    Intrinsics.checkNotNullParameter(fullPath, "fullPath");
                                    Intrinsics.checkNotNullParameter(pid, "pid");
                                    // Splits at the first "?": "detail?x=1&brickId=k" gives route
                                    // "detail" and query "x=1&brickId=k". With no "?" the query is
                                    // empty.
                                    String routePath = StringsKt.substringBefore(fullPath, "?", fullPath);
                                    String query = StringsKt.contains(fullPath, "?", false) ? StringsKt
                                                    .substringAfter(fullPath, "?", fullPath)
                                            : "";
                                    Object routesValue = HomeNavigator.loadRouterConfig(bundle).get("routes");
                                    // A missing or non-list "routes" value leaves routes null,
                                    // which is handled the same way as having no matching route.
                                    List routes = routesValue instanceof List ? (List) routesValue : null;
                                    Object found;
                                    if (routes != null) {
                                        // first route whose path matches
                                        Iterator it = routes.iterator();
                                        while (true) {
                                            if (!it.hasNext()) {
                                                found = null;
                                                break;
                                            }
                                            found = it.next();
                                            // Each route entry is cast to Map, so router entries
                                            // must be JSON objects; the first one whose "path"
                                            // equals routePath wins.
                                            if (!Intrinsics.areEqual(((Map) found).get("path"), routePath)) continue;
                                            break;
                                        }
                                    } else {
                                        found = null;
                                    }
                                    // routeConfig is null when nothing matched. The type, entry
                                    // and remote lookups below guard against that, parseTitleStyle
                                    // receives the null as it is, and the type then comes from
                                    // SheetTypes.fromName(null).
                                    Map routeConfig = (Map) found;
                                    String declaredTitle = (String) HomeNavigator.parseTitleStyle(routeConfig).getSecond();
                                    Object typeValue = routeConfig != null ? routeConfig.get("type") : null;
                                    SheetType sheetType =
                                            SheetTypes.fromName(typeValue instanceof String ? (String) typeValue : null);
                                    String bundleId = bundle.bundleId;
                                    SheetTypes.logRoute(
                                            sheetType,
                                            "sheet",
                                            bundleId,
                                            routePath);
                                    // Sheet type ordinal 0 opens the page host and ordinal 1 the
                                    // form page, each in its floating variant on large screens;
                                    // every other type opens SheetActivity.
                                    Class activityClass =
                                            sheetType.ordinal() != 0
                                                    ? (sheetType.ordinal() != 1
                                                            ? SheetActivity.class
                                                            : (HomeNavigator.isLargeScreen(activity)
                                                                    ? XFormPageFloatingActivity.class
                                                                    : XFormPageActivity.class))
                                                    : (HomeNavigator.isLargeScreen(activity)
                                                            ? XPageHostFloatingActivity.class
                                                            : XPageHostActivity.class);
                                    Intent intent = new Intent(activity, (Class<?>) activityClass)
                                            .putExtra("bundleId", bundleId)
                                            .putExtra("route", routePath)
                                            .putExtra("query", query)
                                            .putExtra("pid", pid)
                                            .putExtra("declaredTitle", declaredTitle);
                                    Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                                    // entry and remote are added only when the route declares them
                                    // as strings, so the receiving activities must cope without
                                    // them.
                                    Object entryValue = routeConfig != null ? routeConfig.get("entry") : null;
                                    String entry = entryValue instanceof String ? (String) entryValue : null;
                                    if (entry != null) {
                                        intent.putExtra("entry", entry);
                                    }
                                    Object remoteValue = routeConfig != null ? routeConfig.get("remote") : null;
                                    String remote = remoteValue instanceof String ? (String) remoteValue : null;
                                    if (remote != null) {
                                        intent.putExtra("remote", remote);
                                    }
                                    // The session id is attached before startActivity so the
                                    // launched page receives it together with the other extras.
                                    ContainerSessionUtil.attachSessionId(activity, intent);
                                    activity.startActivity(intent);
                                } else {
                                    ObjectRef objectRef = new ObjectRef();
                                    objectRef.element = string;
                                    // The path is kept in an ObjectRef so that the stripped value
                                    // is what the job below receives.
                                    if (StringsKt.startsWith(string, "@[file://", false)
                                            && StringsKt.endsWith((String) objectRef.element, "]", false)) {
                                        // strip the "@[file://" prefix and the closing "]"
                                        String wrapped = (String) objectRef.element;
                                        String string_substring = wrapped.substring(9, wrapped.length() - 1);
                                        Intrinsics.checkNotNullExpressionValue(string_substring, "substring(...)");
                                        objectRef.element = string_substring;
                                    }
                                    boolean noParentRef = !StringsKt.contains(
                                            (CharSequence) objectRef.element,
                                            "..",
                                            false);
                                    // Paths that contain ".." or do not end in ".af" are ignored,
                                    // so the job only ever sees archive paths without parent
                                    // references.
                                    if (noParentRef && StringsKt.endsWith((String) objectRef.element, ".af", false)) {
                                        ArchiveFile client = bundle.getClient();
                                        // The job receives the bundle's archive client, the path
                                        // cell, the bundle, the item, the controller and the
                                        // bundle key; the leading null and the 3 passed below are
                                        // given as they stand.
                                        ItemRemovalJob job =
                                                new ItemRemovalJob(null, client, objectRef, bundle, dashItem, controller, bundleKey);
                                        X4.B_2.v(
                                                controller.scope, null, job, 3);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                // Non-zero kinds skip the registry lookups and route the raw href with the item's
                // params.
                AppHelper.handleRoute(
                        this.host.activity,
                        widgetHref,
                        this.brick.params);
                break;
        }
        return unit;
    }
}
