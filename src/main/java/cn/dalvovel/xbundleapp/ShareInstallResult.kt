package cn.dalvovel.xbundleapp

/**
 * How installing a shared bundle file ended. The three TAMPERED kinds are a broken archive, a
 * manifest id that isn't the file's, and a failed signature or file check.
 */
enum class ShareInstallResult {
    SUCCESS,
    TAMPERED_1,
    TAMPERED_2,
    TAMPERED_3,
    NO_SPACE,
    FAILED,
}
