package activityresult;

import app.support.BaseDecoder;

/**
 * A registered key's live callback with the contract that parses its results.
 */
public final class UrlRef {
    public final ActivityResultCallback callback;
    public final BaseDecoder contract;

    public UrlRef(ActivityResultCallback callback, BaseDecoder contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
