package cn.dalvovel.xbundleapp;

import java.io.File;

/** A data directory that records point back to as their source. */
public final class FileHandle {
    public final File dir;

    public FileHandle(File dir) {
        this.dir = dir;
    }
}
