/*
 * Abstract launcher whose launch2 starts a request with a Parcelable input and launch options.
 */
package activityresult;

import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ActivityResultLauncher {
    public abstract void launch2(Parcelable input, ActivityOptionsCompat options);
}
