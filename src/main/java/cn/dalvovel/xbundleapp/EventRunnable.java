/*
 * Runnable that acts on an event parameter map: mode 0 triggers haptic feedback for the map's
 * type, and any other mode installs a bundle using the map as a manifest.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class EventRunnable implements Runnable {
    public final int mode;
    public final Map params;

    public EventRunnable(Map map, int i) {
        this.mode = i;
        this.params = map;
    }

    @Override
    public final void run() {
        Map params = this.params;
        switch (this.mode) {
            case 0: {
                int base = PageActivity.baseIndex;
                Object value = params.get("type");
                // A missing or non-string type becomes null before parsing.
                String type = value instanceof String ? (String) value : null;
                ExpiryBase.performHaptic(RenviNiaWidgetHelper.parseActionType(type));
                return;
            }
            default: {
                Object gson = BundleRepo.gson;
                BundleRepo.installFromManifest(params);
                return;
            }
        }
    }
}
