package cn.dalvovel.xbundleapp;

/**
 * What a share file says about itself, for PackageVerifier.resolveStatus: its signature state,
 * bundle id and version, share reference and the engine it needs.
 */
public final class FileSideInfo {
    public final PayloadState signature;
    public final String id;
    public final int version;
    public final String ref;
    public final Integer minEngine;

    public FileSideInfo(PayloadState signature, String id, int version, String ref, Integer minEngine) {
        this.signature = signature;
        this.id = id;
        this.version = version;
        this.ref = ref;
        this.minEngine = minEngine;
    }
}
