/*
 * Enumerates twelve install verdicts, each paired with a fixed camelCase label, e.g.
 * CONFLICT_STORE carries "conflictStore".
 */
package cn.dalvovel.xbundleapp;

public enum InstallVerdict {
    UNSIGNED("unsigned"),
    TAMPERED("tampered"),
    STORE("store"),
    REVOKED("revoked"),
    CONFLICT_STORE("conflictStore"),
    CONFLICT_OWN("conflictOwn"),
    CONFLICT_SIGNER("conflictSigner"),
    OLDER("older"),
    INSTALLED("installed"),
    UPDATE("update"),
    INSTALL("install"),
    ENGINE_TOO_OLD("engineTooOld");

    public final String label;

    InstallVerdict(String str) {
        this.label = str;
    }
}
