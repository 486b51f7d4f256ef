/*
 * Shares one replaceable default options instance, volatile so writes reach other threads.
 */
package app.contentref;

public abstract class ValidationDefaults {
    public static volatile FormDynamicOptions DEFAULT_RULES = new FormDynamicOptions(null, null, 255);
}
