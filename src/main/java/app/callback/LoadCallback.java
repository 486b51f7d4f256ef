/*
 * Callback interface whose single method hands a LoadResult to its implementer.
 */
package app.callback;

import cn.dalvovel.xbundleapp.LoadResult;

public interface LoadCallback {
    void onResult(LoadResult result);
}
