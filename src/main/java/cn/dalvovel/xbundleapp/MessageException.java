package cn.dalvovel.xbundleapp;

/**
 * Checked exception whose message is a key that callers map to a text (for example
 * "sync_recovery_checksum"); the key is kept in message as well.
 */
public final class MessageException extends Exception {
    public final String message;

    public MessageException(String message) {
        super(message);
        this.message = message;
    }
}
