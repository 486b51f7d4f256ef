/*
 * Receiver for the four phases of a back gesture, with events in androidx BackEventCompat form.
 */
package ui.backnav;

import androidx.activity.BackEventCompat;

public interface BackProgressListener {
    void onBackCancelled();

    void onBackInvoked();

    void onBackProgressed(BackEventCompat backEventData);

    void onBackStarted(BackEventCompat backEventData);
}
