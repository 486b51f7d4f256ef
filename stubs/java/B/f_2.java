// Stands in for androidx.core.content.ContextCompat under its shrunk name B.f_2 (b = getColorStateList, i = registerReceiver for the app's own broadcasts).
package B;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

public final class f_2 {
    private f_2() {
    }

    public static ColorStateList b(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Intent i(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
