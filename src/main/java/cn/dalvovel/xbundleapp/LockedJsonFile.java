/*
 * Reads and writes one JSON file with Gson. Within the process it synchronizes on the object
 * RenviNiaWidgetHelper.getFileLock returns for the file. Across processes it holds an exclusive
 * channel lock on a lock file in the same directory. Reads fall back to the callback's value
 * whenever the file cannot be read or parsed. Writes go to a temporary file that is then renamed
 * over the target. readAsync and writeLocked both take the monitor first and the channel lock
 * second, keeping one lock order.
 */
package cn.dalvovel.xbundleapp;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

public final class LockedJsonFile {
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();
    public static final x4.j_2 processToken;
    public static final HashMap locks;
    public final File file;
    public final File lockFile;

    static {
        formconfig.model.LazyFactory tokenFactory = new formconfig.model.LazyFactory(9);
        processToken = new x4.j_2(tokenFactory);
        locks = new HashMap<>();
    }

    public LockedJsonFile(File file) {
        this.file = file;
        this.lockFile = new File(file.getParentFile(), org.bouncycastle.jcajce.provider.digest.a_2.c(file.getName(), ".lock"));
    }

    /**
     * The callback still runs if the lock file cannot be opened or locked. Those failures are
     * captured and the work proceeds without the channel lock. lock() blocks until granted. The
     * lock is released and the file closed in finally, even when the callback throws.
     */
    public final Object withFileLock(L4.a_2 callback) {
        File lock = this.lockFile;
        File parentFile = lock.getParentFile();
        if (parentFile != null) {
            // The directory must exist so that opening in "rw" mode can create the lock file.
            parentFile.mkdirs();
        }
        Object opened;
        try {
            opened = new RandomAccessFile(lock, "rw");
        } catch (Throwable th) {
            opened = x4.a_2.b(th);
        }
        RandomAccessFile randomAccessFile = (RandomAccessFile) (opened instanceof kotlin.Result.Failure ? null : opened);
        FileLock fileLock = null;
        try {
            if (randomAccessFile != null) {
                Object locked;
                try {
                    locked = randomAccessFile.getChannel().lock();
                } catch (Throwable th) {
                    locked = x4.a_2.b(th);
                }
                fileLock = (FileLock) (locked instanceof kotlin.Result.Failure ? null : locked);
            }
            return callback.a();
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Throwable th) {
                    x4.a_2.b(th);
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable th) {
                    x4.a_2.b(th);
                }
            }
        }
    }

    /**
     * Takes no lock itself; readLocked wraps it in the file's monitor. Each failure path returns
     * callback.a(): a missing file, a failed read, text U4.r_2.J0 accepts, a parse exception, or a
     * parse that yields null, as Gson does for the literal null.
     */
    public final Object readFile(Type type, L4.a_2 callback) {
        File target = this.file;
        if (!target.exists()) {
            return callback.a();
        }
        Object text;
        try {
            text = J4.m_2.S(target, U4.a_2.a);
        } catch (Throwable th) {
            text = x4.a_2.b(th);
        }
        if (text instanceof kotlin.Result.Failure) {
            text = null;
        }
        String str = (String) text;
        if (str == null) {
            return callback.a();
        }
        if (U4.r_2.J0(str)) {
            return callback.a();
        }
        Object parsed;
        try {
            parsed = gson.fromJson(str, com.google.gson.reflect.TypeToken.get(type));
        } catch (Throwable th) {
            parsed = x4.a_2.b(th);
        }
        if (parsed instanceof kotlin.Result.Failure) {
            parsed = null;
        }
        if (parsed == null) {
            parsed = callback.a();
        }
        return parsed;
    }

    /**
     * Returns true only when the file exists and either the read fails or com.bumptech.glide.c_2.Q
     * throws on its text. A missing file or text that U4.r_2.J0 accepts counts as valid. Holds the
     * monitor but not the channel lock.
     */
    public final boolean isInvalid() {
        File target = this.file;
        synchronized (RenviNiaWidgetHelper.getFileLock(target)) {
            if (!target.exists()) {
                return false;
            }
            Object text;
            try {
                text = J4.m_2.S(target, U4.a_2.a);
            } catch (Throwable th) {
                text = x4.a_2.b(th);
            }
            if (text instanceof kotlin.Result.Failure) {
                text = null;
            }
            String str = (String) text;
            if (str == null) {
                return true;
            }
            if (U4.r_2.J0(str)) {
                return false;
            }
            Object parsed;
            try {
                parsed = com.bumptech.glide.c_2.Q(str);
            } catch (Throwable th) {
                parsed = x4.a_2.b(th);
            }
            if (!(parsed instanceof kotlin.Result.Failure)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Serialises only against threads of this process synchronizing on the same monitor; no
     * channel lock is taken.
     */
    public final Object readLocked(Type type, L4.a_2 callback) {
        M4.j_2.e(type, "type");
        synchronized (RenviNiaWidgetHelper.getFileLock(this.file)) {
            return readFile(type, callback);
        }
    }

    public final void readAsync(Type type, L4.a_2 callback, L4.l_2 function1) {
        M4.j_2.e(type, "type");
        synchronized (RenviNiaWidgetHelper.getFileLock(this.file)) {
            withFileLock(new ActionTask(this, type, callback, function1, 0));
        }
    }

    /**
     * Takes no lock of its own. The parent directory is created first so the temporary file can be
     * written there.
     */
    public final void writeAtomic(Object obj) {
        File target = this.file;
        File parentFile = target.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        // The temp name is the target name, ".tmp.", processToken's value, "." and the thread id.
        // For data.json on thread 12 that is data.json.tmp.<token>.12, so threads writing the same
        // target use different temp files.
        File tempFile = new File(target.getParentFile(), target.getName() + ".tmp." + ((String) processToken.getValue()) + "." + Thread.currentThread().getId());
        J4.m_2.X(tempFile, gson.toJson(obj), U4.a_2.a);
        // If File.renameTo fails, Files.move with ATOMIC_MOVE is tried. If that also fails, the
        // temp file is deleted and the move's throwable is rethrown unchecked.
        if (!tempFile.renameTo(target)) {
            Object moved;
            try {
                moved = Files.move(tempFile.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (Throwable th) {
                moved = x4.a_2.b(th);
            }
            Throwable error = x4.h.a(moved);
            if (error != null) {
                try {
                    tempFile.delete();
                } catch (Throwable th) {
                    x4.a_2.b(th);
                }
                throw sneakyThrow(error);
            }
        }
    }

    /**
     * Holds the monitor and then the channel lock while an ActionTarget carrying the JSON object
     * runs.
     */
    public final void writeLocked(com.google.gson.JsonObject jsonObject) {
        synchronized (RenviNiaWidgetHelper.getFileLock(this.file)) {
            withFileLock(new app.ui.ActionTarget(5, this, jsonObject));
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
