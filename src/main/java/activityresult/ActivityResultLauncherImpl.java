/*
 * Launches an activity-result request that is registered under a string key in a ResultRegistry.
 * launch2 looks up the key's request code in the registry's keyToRequestCode map and records the
 * key in launchedKeys. It then hands the code, contract, input and options to
 * ResultRegistry.onLaunch. unregister removes the key through the registry. The key must be
 * registered before launch2 is called, or launch2 throws IllegalStateException.
 */
package activityresult;

import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;

import app.wishes.ResultRegistry;
import app.support.BaseDecoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncherImpl extends ActivityResultLauncher {
    public final String key;
    public final ResultRegistry registry;
    public final BaseDecoder contract;
    /**
     * kind chooses a switch branch in launch2, but the value 0 and every other value run the same
     * steps.
     */
    public final int kind;

    public ActivityResultLauncherImpl(ResultRegistry resultRegistry, String str, BaseDecoder baseDecoder, int i) {
        this.kind = i;
        this.registry = resultRegistry;
        this.key = str;
        this.contract = baseDecoder;
    }

    @Override
    public final void launch2(Parcelable input, ActivityOptionsCompat options) {
        switch (kind) {
            case 0: {
                ResultRegistry resultRegistry = this.registry;
                LinkedHashMap hashMap = resultRegistry.keyToRequestCode;
                String str = this.key;
                Object object = hashMap.get(str);
                BaseDecoder baseDecoder = this.contract;
                // A null lookup means no request code is stored for this key. The launch is
                // refused before launchedKeys is touched, so nothing needs undoing.
                if (object == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + baseDecoder + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                int intValue = ((Number) object).intValue();
                ArrayList arrayList = resultRegistry.launchedKeys;
                // The key is added before onLaunch, so it is already listed as launched while the
                // request starts. If onLaunch throws, the catch removes the key again, so a failed
                // launch leaves no stale entry, and then rethrows the exception.
                arrayList.add(str);
                try {
                    resultRegistry.onLaunch(intValue, baseDecoder, input, options);
                    return;
                } catch (Exception e) {
                    arrayList.remove(str);
                    throw e;
                }
            }
            default: {
                ResultRegistry resultRegistry = this.registry;
                LinkedHashMap hashMap = resultRegistry.keyToRequestCode;
                String str = this.key;
                Object object = hashMap.get(str);
                BaseDecoder baseDecoder = this.contract;
                if (object == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + baseDecoder + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                int intValue = ((Number) object).intValue();
                ArrayList arrayList = resultRegistry.launchedKeys;
                arrayList.add(str);
                try {
                    resultRegistry.onLaunch(intValue, baseDecoder, input, options);
                    return;
                } catch (Exception e) {
                    arrayList.remove(str);
                    throw e;
                }
            }
        }
    }

    /**
     * Drops the registration by key through ResultRegistry.unregister. The launcher object itself
     * keeps its key and contract fields.
     */
    public void unregister() {
        this.registry.unregister(this.key);
    }
}
