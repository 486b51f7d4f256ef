// Stands in for coil's process-wide disk cache holder (coil.util.SingletonDiskCache keeps it private) under the word name
// app.util.AppState: LOCK is the monitor, instance the disk cache once built.
package app.util;

import coil.disk.DiskCache;

public final class AppState {
    public static final AppState LOCK = new AppState();
    public static DiskCache instance;

    private AppState() {
    }
}
