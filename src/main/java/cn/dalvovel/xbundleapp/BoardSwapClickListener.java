/*
 * Handles a tap on one swap choice in a popup by closing the popup and then, unless in replace
 * mode, swapping the item at a fixed index of the activity's session for the chosen widget. The
 * new item keeps only those old parameters whose keys the chosen widget's params map also has. The
 * change is then logged and the preview redrawn.
 */
package cn.dalvovel.xbundleapp;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BoardSwapClickListener implements View.OnClickListener {
    public final VariantOption action;
    public final TemplateInstallActivity activity;
    public final int index;
    public final PopupWindow popup;
    public final boolean replaceMode;

    public BoardSwapClickListener(PopupWindow popupWindow, boolean z, TemplateInstallActivity templateInstallActivity, int i, VariantOption variantOption) {
        this.popup = popupWindow;
        this.replaceMode = z;
        this.activity = templateInstallActivity;
        this.index = i;
        this.action = variantOption;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
        this.popup.dismiss();
        if (this.replaceMode) {
            return;
        }
        String str = this.action.ref;
        TemplateInstallActivity templateInstallActivity = this.activity;
        BundleConfig bundleConfig = templateInstallActivity.session;
        // The swap goes ahead only with a session loaded, the view in PREVIEW and no busy work
        // running; otherwise the tap just closes the popup.
        if (bundleConfig == null || templateInstallActivity.viewMode != InstallPhase.PREVIEW || templateInstallActivity.busy) {
            return;
        }
        int i = this.index;
        ArrayList arrayList = bundleConfig.items;
        // An out-of-range index, such as 5 in a four-item list, is ignored rather than thrown on.
        if (i < 0 || i >= arrayList.size()) {
            return;
        }
        Object objGet = arrayList.get(i);
        M4.Intrinsics.d(objGet, "get(...)");
        ItemRef itemRef2 = (ItemRef) objGet;
        Object objGet2 = bundleConfig.widgets.get(str);
        Map map = objGet2 instanceof Map ? (Map) objGet2 : null;
        // A widget id with no map entry in the session's widgets ends the swap with nothing
        // changed.
        if (map == null) {
            return;
        }
        U4.o_2 regex = WidgetJsonUtils.ID_PATTERN;
        Object oldParams = itemRef2.params;
        Object objGet3 = map.get("params");
        Map map2 = objGet3 instanceof Map ? (Map) objGet3 : null;
        if (map2 == null) {
            map2 = y4.t_2.a;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Old params are read as a String-to-String map. Example: old {size=2, color=red}, with
        // the target declaring size and label, gives {size=2}, in the old entry order.
        for (Map.Entry<String, String> entry : ((Map<String, String>) oldParams).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (map2.containsKey(key)) {
                linkedHashMap.put(key, value);
            }
        }
        // Replaces in place, so the list size and the positions of other items don't change.
        arrayList.set(i, new ItemRef(str, linkedHashMap));
        ItemRef itemRef3 = (ItemRef) arrayList.get(i);
        String str2 = itemRef2.ref;
        Log.i("XBAIBOARD", "swap " + str2 + oldParams + " \u2192 " + str + itemRef3.params);
        TemplateInstallActivity.refreshPreview(templateInstallActivity, false, null, 2);
    }
}
