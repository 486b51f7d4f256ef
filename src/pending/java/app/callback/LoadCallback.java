package app.callback;

import app.wishes.LoadResult;

/**
 * Single-method callback, so it can be supplied as a lambda.
 */
public interface LoadCallback {
    void onResult(LoadResult result);
}
