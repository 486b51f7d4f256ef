package cn.dalvovel.xbundleapp;

/**
 * The outcome of BundleInstaller.installBundle. Callers read the ordinal too: 0 installed, 2 and
 * 3 failed the archive or signature checks, 4 ran out of storage, 5 failed on I/O.
 */
public enum ImportStatus {
    OK,
    ORIGIN_CONFLICT,
    BAD_ARCHIVE,
    VERIFY_FAILED,
    STORAGE_FULL,
    IO_ERROR,
    ID_MISMATCH,
    NEEDS_REVIEW
}
