package cn.dalvovel.xbundleapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One JSON object in one file; writes go through a temporary file and a rename.
 */
public final class JsonStore {
    public final File file;

    public JsonStore(File file) {
        this.file = file;
    }

    /** Returns null when the file is missing or does not hold a JSON object. */
    public final com.google.gson.JsonObject read() {
        if (!this.file.exists()) return null;
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(this.file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Throwable th) {
            return null;
        }
    }

    public final void write(com.google.gson.JsonObject obj) throws IOException {
        File dir = this.file.getParentFile();
        if (dir != null) dir.mkdirs();
        File tmp = new File(dir, this.file.getName() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmp)) {
            fos.write(obj.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            fos.getFD().sync();
        }
        if (!tmp.renameTo(this.file)) throw new IOException("rename failed: " + this.file);
    }
}
