package ui.backnav;

import app.wishes.BackEventData;

/**
 * Receives back-gesture events; start and progress carry the wrapped event.
 */
public interface BackProgressListener {
    void onBackCancelled();

    void onBackInvoked();

    void onBackProgressed(BackEventData backEventData);

    void onBackStarted(BackEventData backEventData);
}
