package action;

/**
 * Something that handles a back gesture when it is invoked (BackCallbackAdapter kind 2).
 */
public interface ActionHandler {
    void handle();
}
