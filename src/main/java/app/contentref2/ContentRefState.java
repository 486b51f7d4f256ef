/*
 * Static holder for the Application object and an initialized flag that starts false, both visible
 * across threads.
 */
package app.contentref2;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ContentRefState {
    public static volatile Application application;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
