/*
 * Static holder for a Logger named after this class and an initialized flag that starts false,
 * shared by all callers.
 */
package app.diagnostics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public abstract class Diagnostics {
    public static final Logger LOGGER = Logger.getLogger(Diagnostics.class.getName());
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
