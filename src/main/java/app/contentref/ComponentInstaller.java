/*
 * Callback looked up per ContainerType by ComponentRegistry.findInstaller, and handed an
 * IntentFactory when it runs.
 */
package app.contentref;

import app.intent.IntentFactory;

public interface ComponentInstaller {
    void install(IntentFactory config);
}
