package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * UI-thread work of a bridge page. kind 0 hands a flow's response map to host.host, kind 1 hands
 * the page's setResult params to host.host, kind 2 shows params.msg as a toast of params.type.
 */
public final class MessageDispatchTask implements Runnable {
    public final XBridgeWebHost host;
    public final Map params;
    public final int kind;

    public MessageDispatchTask(XBridgeWebHost host, Map params, int kind) {
        this.host = host;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            case 1:
                host.host.invoke(params);
                return;
            default:
                // A missing msg shows as empty text, and an unknown type shows as INFO.
                Object msg = params.get("msg");
                Object type = params.get("type");
                MessageLevel level = "success".equals(type) ? MessageLevel.SUCCESS
                        : "error".equals(type) ? MessageLevel.ERROR : MessageLevel.INFO;
                Toaster.show(host.activity, msg instanceof String ? (String) msg : "", level, 8);
        }
    }
}
