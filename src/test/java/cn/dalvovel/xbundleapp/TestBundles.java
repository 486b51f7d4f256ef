package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Installs a bundle the way the editor leaves one (authored-local, so unsigned) and reloads the registry. */
final class TestBundles {
    private TestBundles() {
    }

    /** files: path, content, path, content, ... inside the bundle's folder. */
    static void install(Context ctx, String id, String... files) throws Exception {
        File dir = new File(ctx.getFilesDir(), "downloaded/" + id);
        write(new File(dir, ".origin"), "authored-local");
        write(new File(dir, "manifest.json"), "{\"id\":\"" + id + "\",\"version\":1,\"title\":\"T " + id + "\"}");
        for (int i = 0; i < files.length; i += 2) {
            write(new File(dir, files[i]), files[i + 1]);
        }
        BundleRepo.init(ctx);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
