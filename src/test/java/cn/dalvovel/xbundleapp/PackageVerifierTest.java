/*
 * Tables of inputs for PackageVerifier.resolveStatus, which maps a file's signature state,
 * version, signer ref and minimum engine, the installed copy's origin, version and ref, and a
 * revoked flag to an InstallVerdict. The cases fix the precedence: signature state first, then
 * revocation, then origin and signer conflicts, then the version comparison. The engine check
 * counts only when the verdict would be to install or update.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The verdict an install or a share import shows for a bundle file. */
public class PackageVerifierTest {
    /**
     * Fixes the bundle id, so cases differ only in the arguments shown; installed is null when
     * nothing is installed, and revoked may be null.
     */
    private static InstallVerdict verdict(PayloadState sig, int version, String ref, int minEngine, InstalledInfo installed, Boolean revoked) {
        return PackageVerifier.resolveStatus(new FileSideInfo(sig, "01HZYBUNDLE", version, ref, minEngine), installed, revoked);
    }

    @Test
    public void signedShareFileInstallsOrUpdatesBySignerAndVersion() {
        assertEquals(InstallVerdict.INSTALL, verdict(PayloadState.SHARE, 3, "r1", 1, null, null));
        // Same signer ref r1 and origin shared: an installed 2 below file 3 gives UPDATE, 3 gives
        // INSTALLED and 4 gives OLDER.
        assertEquals(InstallVerdict.UPDATE, verdict(PayloadState.SHARE, 3, "r1", 1, new InstalledInfo("shared", 2, "r1"), false));
        assertEquals(InstallVerdict.INSTALLED, verdict(PayloadState.SHARE, 3, "r1", 1, new InstalledInfo("shared", 3, "r1"), false));
        assertEquals(InstallVerdict.OLDER, verdict(PayloadState.SHARE, 3, "r1", 1, new InstalledInfo("shared", 4, "r1"), false));
    }

    @Test
    public void signatureRevocationAndConflictsDecideFirst() {
        InstalledInfo same = new InstalledInfo("shared", 2, "r1");
        // Revoked is true in these rows, yet the MISSING, BAD and STORE signature states still
        // decide before REVOKED.
        assertEquals(InstallVerdict.UNSIGNED, verdict(PayloadState.MISSING, 3, "r1", 1, same, true));
        assertEquals(InstallVerdict.TAMPERED, verdict(PayloadState.BAD, 3, "r1", 1, same, true));
        assertEquals(InstallVerdict.STORE, verdict(PayloadState.STORE, 3, "r1", 1, same, true));
        assertEquals(InstallVerdict.REVOKED, verdict(PayloadState.SHARE, 3, "r1", 1, same, true));
        assertEquals(InstallVerdict.CONFLICT_STORE, verdict(PayloadState.SHARE, 3, "r1", 1, new InstalledInfo("downloaded", 2, "r1"), null));
        assertEquals(InstallVerdict.CONFLICT_OWN, verdict(PayloadState.SHARE, 3, "r1", 1, new InstalledInfo("authored-local", 2, "r1"), null));
        assertEquals(InstallVerdict.CONFLICT_SIGNER, verdict(PayloadState.SHARE, 3, "r2", 1, same, null));
        // An empty ref on both sides is still CONFLICT_SIGNER, so two equal refs alone do not
        // count as the same signer.
        assertEquals(InstallVerdict.CONFLICT_SIGNER, verdict(PayloadState.SHARE, 3, "", 1, new InstalledInfo("shared", 2, ""), null));
    }

    @Test
    public void newerEngineIsNeededOnlyToInstallOrUpdate() {
        // minEngine 5 is refused while 4 installs, so the running engine accepts 4 but not 5.
        assertEquals(InstallVerdict.ENGINE_TOO_OLD, verdict(PayloadState.SHARE, 3, "r1", 5, null, null));
        assertEquals(InstallVerdict.ENGINE_TOO_OLD, verdict(PayloadState.SHARE, 3, "r1", 5, new InstalledInfo("shared", 2, "r1"), null));
        assertEquals(InstallVerdict.INSTALL, verdict(PayloadState.SHARE, 3, "r1", 4, null, null));
        // An equal version needs no install, so minEngine 5 does not stop the INSTALLED verdict.
        assertEquals(InstallVerdict.INSTALLED, verdict(PayloadState.SHARE, 3, "r1", 5, new InstalledInfo("shared", 3, "r1"), null));
    }
}
