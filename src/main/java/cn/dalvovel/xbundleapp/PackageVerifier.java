/*
 * Decides how a package file relates to what is installed, checking in a fixed order: signature
 * state, revocation, conflicts with the installed copy, version, and finally the minimum engine;
 * it also tests for Unicode space characters.
 */
package cn.dalvovel.xbundleapp;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class PackageVerifier {
    public static final int NONE = 0;

    static {
        ArraysKt.toSet(new String[]{".studio", ".numable", "build", ".git", ".idea", ".vscode", "node_modules", "__pycache__"});
        ArraysKt.toSet(new String[]{".origin", ".verified", ".revoked", ".DS_Store", ".gitignore"});
    }

    public static InstallVerdict resolveStatus(FileSideInfo oa, InstalledInfo pa, Boolean bool) {
        // Signature problems win over every later check, including revocation.
        if (oa.signature == PayloadState.MISSING) {
            return InstallVerdict.UNSIGNED;
        }
        if (oa.signature == PayloadState.BAD) {
            return InstallVerdict.TAMPERED;
        }
        if (oa.signature == PayloadState.STORE) {
            return InstallVerdict.STORE;
        }
        // A null flag counts as not revoked.
        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
            return InstallVerdict.REVOKED;
        }
        InstallVerdict t = InstallVerdict.UPDATE;
        InstallVerdict verdict = InstallVerdict.INSTALL;
        if (pa != null) {
            String origin = pa.origin;
            if (origin.equals("downloaded")) {
                verdict = InstallVerdict.CONFLICT_STORE;
            } else if (origin.equals("authored-local")) {
                verdict = InstallVerdict.CONFLICT_OWN;
            } else {
                String ref = oa.ref;
                // A missing, empty or different reference on either side counts as a signer
                // conflict before versions are compared.
                if (ref == null || pa.ref == null || ref.length() <= 0 || !ref.equals(pa.ref)) {
                    verdict = InstallVerdict.CONFLICT_SIGNER;
                } else if (oa.version < pa.version) {
                    verdict = InstallVerdict.OLDER;
                } else {
                    verdict = oa.version == pa.version ? InstallVerdict.INSTALLED : InstallVerdict.UPDATE;
                }
            }
        }
        // minEngine is read only for INSTALL and UPDATE: with no installed copy and minEngine 5
        // the result is ENGINE_TOO_OLD, with 4 it stays INSTALL.
        return (verdict != InstallVerdict.INSTALL && verdict != t) || oa.minEngine.intValue() <= 4 ? verdict : InstallVerdict.ENGINE_TOO_OLD;
    }

    public static boolean isUnicodeSpace(int i) {
        // The range upper bound is exclusive, so 8202 counts and 8203 does not.
        return i == 32 || i == 160 || i == 5760 || (8192 <= i && i < 8203) || i == 8232 || i == 8233 || i == 8239 || i == 8287 || i == 12288 || i == 65279;
    }
}
