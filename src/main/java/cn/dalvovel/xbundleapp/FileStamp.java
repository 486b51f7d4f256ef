/*
 * An immutable value type: equals and hashCode cover the same four fields, so a fresh stamp can be
 * compared with a stored one or used as a hash key.
 */
package cn.dalvovel.xbundleapp;

import java.nio.file.attribute.FileTime;
import java.util.Objects;

/**
 * What FileFingerprint compares before rehashing a file: its name, size, modification time and
 * file key. Equal stamps mean the cached fingerprint still holds.
 */
public final class FileStamp {
    public final String name;
    public final long size;
    public final FileTime lastModified;
    /**
     * May be null (not every file system offers a key); two null keys count as equal.
     */
    public final Object fileKey;

    public FileStamp(String name, long size, FileTime lastModified, Object fileKey) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.fileKey = fileKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileStamp)) {
            return false;
        }
        FileStamp other = (FileStamp) obj;
        // name and lastModified are dereferenced here, so they must be non-null, while fileKey
        // goes through Objects.equals.
        return size == other.size && name.equals(other.name) && lastModified.equals(other.lastModified)
                && Objects.equals(fileKey, other.fileKey);
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal stamps always hash alike.
        return Objects.hash(name, size, lastModified, fileKey);
    }

    @Override
    public String toString() {
        return "FileStamp(name=" + name + ", size=" + size + ", lastModified=" + lastModified + ", fileKey=" + fileKey + ")";
    }
}
