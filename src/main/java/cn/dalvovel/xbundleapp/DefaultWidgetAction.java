package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The tap on a widget result row that brings no action of its own (app.form.ClickAction kind 8).
 * Kind 2 opens the widget in the picker of the installed bundle that holds it (info.id is a
 * widget id, or a "bundleId/widgetId" ref); a widget no installed bundle holds opens the list of
 * all widgets of its size.
 */
public final class DefaultWidgetAction implements Function0<Unit> {
    public final int kind;
    public final Activity activity;
    public final WidgetInfo info;

    public DefaultWidgetAction(int kind, Activity activity, WidgetInfo info) {
        this.kind = kind;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public Unit invoke() {
        String ref = info.id;
        String bundleId = BundleRepo.findWidget(ref) != null ? BundleRegistry.bundleIdOf(ref) : null;
        String widgetId = bundleId != null ? ref.substring(bundleId.length() + 1) : ref;
        if (bundleId == null) {
            for (BundleInfo bundle : BundleRepo.bundles) {
                for (WidgetRecord widget : bundle.widgets) {
                    if (widget.id.equals(ref)) bundleId = bundle.bundleId;
                }
            }
        }
        if (bundleId != null) {
            AppHelper.openThenWidget(activity, bundleId, widgetId, null, false);
        } else {
            activity.startActivity(new Intent(activity, WidgetActivity.class).putExtra("mode", "all").putExtra("layout", info.size));
        }
        return Unit.INSTANCE;
    }
}
