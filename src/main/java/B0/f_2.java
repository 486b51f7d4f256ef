package B0;

import cn.dalvovel.xbundleapp.BundleDeclarations;
import cn.dalvovel.xbundleapp.BundleInfo;
import cn.dalvovel.xbundleapp.BundleRepo;
import cn.dalvovel.xbundleapp.CredentialDecl;
import cn.dalvovel.xbundleapp.CredentialsAction;
import cn.dalvovel.xbundleapp.ExpiryBase;
import cn.dalvovel.xbundleapp.InstallActivity;
import cn.dalvovel.xbundleapp.Slot;
import cn.dalvovel.xbundleapp.XBCredentialsActivity;
import cn.dalvovel.xbundleapp.XBridgeWebHost;
import android.app.Activity;
import android.content.Intent;

/**
 * UI-thread steps with a target and two values, one per kind: 14 hands a bridge call's result
 * (JSON already escaped for a single-quoted JS string) to the web page; 16 opens the install
 * screen of the bundle id a page asked to install; 24 opens the credentials sheet of the slot a
 * bind link named (bundle id and declaration id), as tapping its row does.
 */
public final class f_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public f_2(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 14: {
                XBridgeWebHost host = (XBridgeWebHost) this.target;
                host.webView.evaluateJavascript("window.__xbridgeResolve && window.__xbridgeResolve('" + this.first + "','" + this.second + "')", null);
                return;
            }
            case 16: {
                Activity activity = (Activity) this.target;
                activity.startActivity(new Intent(activity, InstallActivity.class).putExtra("id", (String) this.first).putExtra("version", -1));
                return;
            }
            default: {
                XBCredentialsActivity activity = (XBCredentialsActivity) this.target;
                String bundleId = (String) this.first;
                BundleInfo bundle = BundleRepo.findBundle(bundleId);
                // A bundle that is gone, or a key it does not declare, binds nothing.
                if (bundle == null) {
                    return;
                }
                for (Object item : BundleDeclarations.parseManifest(bundleId)) {
                    CredentialDecl declaration = (CredentialDecl) item;
                    if (declaration.id.equals(this.second)) {
                        new CredentialsAction(activity, new Slot(bundleId, ExpiryBase.titleFor(bundle, activity), declaration), 0).a();
                        return;
                    }
                }
                return;
            }
        }
    }
}
