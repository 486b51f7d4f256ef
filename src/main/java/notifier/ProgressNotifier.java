package notifier;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A progress drawable that tells its listeners when its show or hide animation starts and ends
 * (SwitchAnimatorListener kind 10).
 */
public abstract class ProgressNotifier extends Drawable {
    public final ArrayList listeners = new ArrayList();
}
