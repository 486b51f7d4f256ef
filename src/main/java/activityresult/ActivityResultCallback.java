/*
 * Callback that receives a result delivered for a registered key, typed only as Object.
 */
package activityresult;

public interface ActivityResultCallback {
    void onResult(Object obj);
}
