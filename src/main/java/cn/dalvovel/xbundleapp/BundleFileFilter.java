/*
 * Applies one of three per-file functions relative to a root directory, picked by mode. Modes 0
 * and 1 return Boolean tests. Any other mode returns an x4.f_2 built from a path derived from the
 * file and root, together with the file itself.
 */
package cn.dalvovel.xbundleapp;

import java.io.File;
import java.util.Set;

public final class BundleFileFilter implements L4.l_2 {
    public final int mode;
    public final File root;

    public BundleFileFilter(File file, int mode) {
        this.mode = mode;
        this.root = file;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.mode) {
            case 0:
                File file = (File) obj;
                M4.j_2.e(file, "it");
                File file2 = this.root;
                // The root always passes, even if it is named ".numable"; any other file with
                // exactly that name fails.
                return Boolean.valueOf(file.equals(file2) || !M4.j_2.a(file.getName(), ".numable"));
            case 1:
                File file3 = (File) obj;
                M4.j_2.e(file3, "it");
                boolean z = false;
                // Directories and other non-regular files always fail. A regular file passes only
                // when isSkippedEntry returns false for its derived path.
                if (file3.isFile()) {
                    Set set = BackupCodec.SYSTEM_BUNDLE_IDS;
                    String path = J4.m_2.T(file3, this.root).getPath();
                    M4.j_2.d(path, "getPath(...)");
                    String relative = U4.z_2.u0(path, File.separatorChar, '/');
                    z = true ^ BackupCodec.isSkippedEntry(relative);
                }
                return Boolean.valueOf(z);
            default:
                File file4 = (File) obj;
                M4.j_2.e(file4, "it");
                File file5 = this.root;
                String path2 = J4.m_2.T(file4, file5).getPath();
                M4.j_2.d(path2, "getPath(...)");
                return new x4.f_2(U4.z_2.u0(path2, File.separatorChar, '/'), file4);
        }
    }
}
