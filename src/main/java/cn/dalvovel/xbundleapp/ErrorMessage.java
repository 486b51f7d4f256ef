package cn.dalvovel.xbundleapp;

/**
 * Slot state of a node whose data failed to load; the message is shown in place of its content.
 */
public final class ErrorMessage extends AbstractSlot {
    public final String message;

    public ErrorMessage(String message) {
        this.message = message;
    }
}
