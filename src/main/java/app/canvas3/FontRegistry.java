/*
 * Registers fonts with a native ElviNor renderer and owns that renderer's lifetime. The
 * constructor creates the renderer and registers the bundled fonts listed in a JSON asset catalog.
 * It then maps device fonts, found through the system font configuration files and fixed paths, to
 * System token names, and finally installs the default fallback chain. A font reaches the renderer
 * either as a file descriptor with an offset and length, or as an in-memory byte array when no
 * descriptor can be opened. Registration, fallback and default-typeface calls hold the read side
 * of lock plus syncLock, while close takes the write side, so the handle can't be destroyed during
 * one of those calls.
 */
package app.canvas3;

import M4.Intrinsics;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;


import app.fonts.FontFallback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Xml;

import com.renvinia.elvinor.render.ElviNorNativeBindings;

import formconfig.view.FormViews;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import kotlin.io.CloseableKt;

import app.canvas2.BundledFontSource;
import app.canvas2.FallbackFontLink;
import app.canvas2.FontAsset;

import kotlin.Result;
import x4.f_2;
import kotlin.ResultKt;

import y4.s_2;
import kotlin.collections.CollectionsKt;

import y4.l_2;

import kotlin.collections.builders.ListBuilder;


/**
 * Closeable: close releases the native renderer, and afterwards any method that needs the handle
 * throws IllegalStateException.
 */
public final class FontRegistry implements Closeable {
    /**
     * Catalog of bundled fonts, parsed once per process and shared by all instances; volatile so
     * the unlocked first read in loadBundledFonts sees a fully published list.
     */
    public static volatile ListBuilder bundledFonts;
    /**
     * Used only to reach the app's assets.
     */
    public final Context appContext;
    /**
     * Registration calls take the read side and may run on many threads at once; only close takes
     * the write side, so destroying the renderer waits for calls already inside.
     */
    public final ReentrantReadWriteLock lock;
    /**
     * Serializes native calls and access to the maps and fallbackChain among threads that all hold
     * the read lock.
     */
    public final Object syncLock;
    /**
     * Token to the asset last sent to the renderer, used to skip re-registering identical byte
     * fonts; descriptor registrations store an empty byte array here.
     */
    public final LinkedHashMap registeredAssets;
    /**
     * Asset path to file contents, filled by readAssetBytes so registering or aliasing the same
     * bundled file again doesn't reread it.
     */
    public final LinkedHashMap assetBytes;
    public final LinkedHashMap<String, app.canvas2.ImageAsset> pendingAssets;
    /**
     * Chain last sent to the renderer, compared in setFallbackChain to skip an unchanged chain.
     */
    public List fallbackChain;
    /**
     * Native renderer handle; zero once close has run or after the constructor failed.
     */
    public long rendererHandle;

    public FontRegistry(Context context, int poolSize) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context.getApplicationContext();
        this.lock = new ReentrantReadWriteLock();
        this.syncLock = new Object();
        this.registeredAssets = new LinkedHashMap();
        this.assetBytes = new LinkedHashMap();
        this.pendingAssets = new LinkedHashMap();
        this.fallbackChain = s_2.a;
        // The check runs before the native renderer exists, so a bad size allocates nothing
        // native.
        if (poolSize <= 0) {
            throw new IllegalArgumentException("ElviNor native renderer requires poolSize > 0.");
        }
        this.rendererHandle = ElviNorNativeBindings.nativeCreateRenderer(poolSize);
        try {
            // Bundled fonts go first because loadSystemFonts may alias them, and the fallback
            // chain goes last so it refers to tokens already registered.
            List fonts = loadBundledFonts();
            // Held for the whole loop; the registration methods take the read lock again, which
            // works because the lock is reentrant.
            ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
            readLock.lock();
            try {
                ListIterator it = ((ListBuilder) fonts).listIterator(0);
                while (true) {
                    ListIterator iterator = (ListIterator) it;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    BundledFontSource source = (BundledFontSource) iterator.next();
                    // Descriptor registration is tried first; when it fails, for example because
                    // openFd can't map a compressed asset, the file is read into memory and
                    // registered as bytes.
                    if (!registerAssetFd(source, null)) {
                        FontAsset asset2 = readAssetBytes(source);
                        registerFont(asset2);
                    }
                }
            } finally {
                readLock.unlock();
            }
            loadSystemFonts();
            setFallbackChain(FontFallback.defaultFallbackChain());
        } catch (Throwable th) {
            ElviNorNativeBindings.nativeDestroyRenderer(this.rendererHandle);
            this.rendererHandle = 0L;
            throw th;
        }
    }

    /**
     * A missing fonts array yields an empty list; entries that are not objects or have an empty
     * token or fileName are dropped, and faceIndex defaults to 0. A missing kind becomes an empty
     * string and a missing schemaVersion becomes 0, and loadBundledFonts rejects both.
     */
    public static final ElviNorBundledFontCatalog parseCatalog(JSONObject root) {
        JSONArray array = root.optJSONArray("fonts");
        if (array == null) {
            array = new JSONArray();
        }
        ListBuilder fontList = new ListBuilder(array.length());
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject fontObject = array.optJSONObject(i);
            if (fontObject != null) {
                String string = fontObject.optString("token");
                String string2 = fontObject.optString("fileName");
                Intrinsics.checkNotNull(string);
                if (!(string == null || string.isEmpty())) {
                    Intrinsics.checkNotNull(string2);
                    if (!(string2 == null || string2.isEmpty())) {
                        fontList.add(new BundledFontSource(string, fontObject.optInt("faceIndex", 0), string2));
                    }
                }
            }
        }
        ListBuilder fonts = com.bumptech.glide.c_2.m(fontList);
        String kind = root.optString("kind");
        Intrinsics.checkNotNullExpressionValue(kind, "optString(...)");
        return new ElviNorBundledFontCatalog(kind, root.optInt("schemaVersion", 0), fonts);
    }

    public final List loadBundledFonts() {
        try {
            // Fast path without locking, double-checked against the static field inside the class
            // lock so concurrent first calls parse the catalog only once.
            ListBuilder list = bundledFonts;
            if (list != null) {
                return list;
            }
            ListBuilder list2;
            synchronized (FontRegistry.class) {
                list2 = bundledFonts;
                if (list2 == null) {
                    InputStream inputStream = this.appContext.getAssets().open("staticcases/elvinor-bundled-fonts.json");
                    Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                    String json;
                    try {
                        // The reader is closed on both paths: with the read error attached as
                        // suppressed when reading fails, or normally after a successful read.
                        json = com.bumptech.glide.c_2.R(bufferedReader);
                    } catch (Throwable readError) {
                        try {
                            throw readError;
                        } finally {
                            CloseableKt.closeFinally(bufferedReader, readError);
                        }
                    }
                    CloseableKt.closeFinally(bufferedReader, null);
                    ElviNorBundledFontCatalog catalog = parseCatalog(new JSONObject(json));
                    // Only kind ElviNorBundledFontCatalog with schemaVersion 1 is accepted; on
                    // rejection nothing is cached, so the next call reads the asset again.
                    if (!catalog.kind.equals("ElviNorBundledFontCatalog")) {
                        throw new IllegalArgumentException("Unexpected bundled font catalog kind: ".concat(catalog.kind).toString());
                    }
                    int i = catalog.schemaVersion;
                    if (i != 1) {
                        throw new IllegalArgumentException(("Unsupported bundled font catalog schemaVersion: " + i).toString());
                    }
                    bundledFonts = catalog.fonts;
                    return catalog.fonts;
                }
            }
            return list2;
        } catch (Throwable th) {
            // IOException and JSON errors escape unchecked through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // A read lock can't be upgraded to the write lock, so the current thread's read holds are
        // released first to avoid blocking on itself, then restored in the finally block so the
        // caller's later unlocks stay balanced. A thread that already holds the write lock skips
        // this step, because the write lock is reentrant. Example: a thread holding two reads
        // releases both, locks write, destroys the renderer, relocks read twice, then unlocks
        // write.
        ReentrantReadWriteLock rwLock = this.lock;
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        int writeHoldCount = rwLock.getWriteHoldCount();
        int readHoldCount = 0;
        if (writeHoldCount == 0) {
            readHoldCount = rwLock.getReadHoldCount();
        }
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        writeLock.lock();
        try {
            long handle = this.rendererHandle;
            // Zeroing the handle before the native destroy makes a second close a no-op and makes
            // later calls fail in getRendererHandle.
            if (handle != 0) {
                this.rendererHandle = 0L;
                ElviNorNativeBindings.nativeDestroyRenderer(handle);
            }
        } finally {
            for (int i2 = 0; i2 < readHoldCount; i2++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Registers the first bundled font whose token equals sourceToken under the alias token; the
     * bundled token itself is not registered again. Returns false when no entry matches or when
     * both the descriptor path and the byte path fail.
     */
    public final boolean aliasFont(String sourceToken, String alias) {
        Object next;
        Object result;
        ListIterator it = ((ListBuilder) loadBundledFonts()).listIterator(0);
        while (true) {
            ListIterator iterator = (ListIterator) it;
            if (!iterator.hasNext()) {
                next = null;
                break;
            }
            next = iterator.next();
            if (((BundledFontSource) next).token.equals(sourceToken)) {
                break;
            }
        }
        BundledFontSource bundledFontSource = (BundledFontSource) next;
        if (bundledFontSource == null) {
            return false;
        }
        // registerAssetFd catches its own errors, so only the byte fallback needs the try below.
        if (registerAssetFd(bundledFontSource, alias)) {
            return true;
        }
        try {
            FontAsset sourceAsset = readAssetBytes(bundledFontSource);
            registerFont(new FontAsset(alias, sourceAsset.faceIndex, sourceAsset.bytes));
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Any failure in reading or registering the bytes turns into false.
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }

    public final void setFallbackChain(List chain) {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            synchronized (this.syncLock) {
                long rendererHandle = getRendererHandle();
                // An equal chain skips the native call entirely.
                if (!Intrinsics.areEqual(this.fallbackChain, chain)) {
                    // Tokens are passed as flattened (primary, fallback) pairs
                    String[] tokens = new String[chain.size() * 2];
                    // Example: chain [A->B, C->D] gives an array of length 4; at i = 3 the code
                    // reads chain.get(1).fallbackToken, so the array ends up as A, B, C, D.
                    for (int i = 0; i < tokens.length; i++) {
                        FallbackFontLink fallbackFontLink = (FallbackFontLink) chain.get(i / 2);
                        tokens[i] = (i % 2 == 0 ? fallbackFontLink.primaryToken : fallbackFontLink.fallbackToken);
                    }
                    ElviNorNativeBindings.nativeRegisterFallbackFontChain(rendererHandle, tokens);
                    // A separate list is stored, so later changes the caller makes to chain don't
                    // alter what the next comparison sees.
                    this.fallbackChain = CollectionsKt.toList(chain);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    public final void registerFont(FontAsset asset) {
        Intrinsics.checkNotNullParameter(asset, "asset");
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            synchronized (this.syncLock) {
                long rendererHandle = getRendererHandle();
                FontAsset fontAsset = (FontAsset) this.registeredAssets.get(asset.token);
                // The renderer is called only for a new token, or when the face index or byte
                // contents differ; an identical repeat is skipped. A token last registered by
                // descriptor holds an empty array, so a byte asset with that token is registered
                // again when its bytes are non-empty.
                if (fontAsset == null || fontAsset.faceIndex != asset.faceIndex || !Arrays.equals(fontAsset.bytes, asset.bytes)) {
                    ElviNorNativeBindings.nativeRegisterFont(rendererHandle, asset.token, asset.faceIndex, asset.bytes);
                    this.registeredAssets.put(asset.token, asset);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    public final void registerFontFd(String token, int faceIndex, int fd, long offset, long length) {
        Intrinsics.checkNotNullParameter(token, "token");
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            synchronized (this.syncLock) {
                // There is no duplicate check here: every call reaches the renderer, and the
                // registry entry for the token is replaced with an empty-bytes record. The
                // descriptor belongs to the renderer once this returns; callers close it only when
                // this throws.
                ElviNorNativeBindings.nativeRegisterFontFd(getRendererHandle(), token, faceIndex, fd, offset, length);
                this.registeredAssets.put(token, new FontAsset(token, faceIndex, new byte[0]));
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Maps device fonts to the tokens System, SystemFallback, System-Bold, SystemCJK and
     * SystemCJK-Bold. Sources are tried in priority order: parsed font config families, then on
     * API 29 and up findSystemFont for CJK, then fixed paths under /system/fonts, then bundled
     * aliases, and last a variable bold face. Each later step fills only tokens still missing from
     * alreadyLoaded. A file that fails to register yields false and the next source is tried, so
     * the method can finish with some tokens unregistered.
     */
    public final void loadSystemFonts() {
        Object match;
        ElviNorSystemFontSource boldSource;
        ElviNorSystemFontSource variableBoldSource;
        String cjkName = null;
        // alreadyLoaded holds tokens registered so far; targets holds planned sources in insertion
        // order, which is also the order in which they are registered below.
        LinkedHashSet alreadyLoaded = new LinkedHashSet();
        LinkedHashMap targets = new LinkedHashMap();
        ArrayList families = new ArrayList();
        // Each entry supplies a config path and a suffix passed to the parser; families from all
        // readable files are appended in that order.
        for (f_2 pair : (List<f_2>) SystemFontFinder.fontConfigFiles) {
            String configPath = (String) pair.a;
            String suffix = (String) pair.b;
            File file = new File(configPath);
            List parsedFamilies = s_2.a;
            if (file.isFile() && file.canRead()) {
                Object parseResult;
                try {
                    BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file), 8192);
                    try {
                        XmlPullParser parser = Xml.newPullParser();
                        // Namespace processing is off, so tag and attribute names are matched
                        // exactly as written in the file.
                        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                        parser.setInput(stream, null);
                        parseResult = SystemFontFinder.parseFamilies(parser, suffix);
                    } catch (Throwable parseError) {
                        try {
                            throw parseError;
                        } finally {
                            CloseableKt.closeFinally(stream, parseError);
                        }
                    }
                    CloseableKt.closeFinally(stream, null);
                } catch (Throwable th) {
                    parseResult = ResultKt.createFailure(th);
                }
                // A config file that cannot be read or parsed contributes no families
                if (!(parseResult instanceof Result.Failure)) {
                    parsedFamilies = (List) parseResult;
                }
            }
            CollectionsKt.addAll(families, parsedFamilies);
        }
        // With no parsed families the config step is skipped, and only the later sources are
        // tried.
        if (!families.isEmpty()) {
            Iterator it = families.iterator();
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                match = it.next();
                // The primary family is the first one named sans-serif, else the first with no
                // name and no languages, else the first family of all.
                if (Intrinsics.areEqual(((ConfigFamily) match).name, "sans-serif")) {
                    break;
                }
            }
            ConfigFamily configFamily = (ConfigFamily) match;
            if (configFamily == null) {
                Object defaultFamily = null;
                Iterator it2 = families.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        Object next = it2.next();
                        ConfigFamily candidateFamily = (ConfigFamily) next;
                        if (candidateFamily.name == null && ((List) candidateFamily.langs).isEmpty()) {
                            defaultFamily = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                ConfigFamily defaultConfigFamily = (ConfigFamily) defaultFamily;
                configFamily = defaultConfigFamily == null ? (ConfigFamily) CollectionsKt.first(families) : defaultConfigFamily;
            }
            ElviNorSystemFontSource familySource = SystemFontFinder.findFontInFamily(configFamily);
            if (familySource != null) {
                // System and SystemFallback get the same source from the primary family.
                targets.put("System", familySource);
                targets.put("SystemFallback", familySource);
            }
            ArrayList staticBoldFonts = new ArrayList();
            for (Object obj2 : configFamily.fonts) {
                ConfigFont configFont = (ConfigFont) obj2;
                // First pass: static bold faces, meaning non-italic, weight 600 or more and no
                // wght axis value; the first one in sorted order whose file is found wins.
                if (!configFont.italic && configFont.wghtAxisValue == null && configFont.weight >= 600) {
                    staticBoldFonts.add(obj2);
                }
            }
            Iterator it3 = CollectionsKt.sortedWith(staticBoldFonts, new D5.i(8)).iterator();
            while (true) {
                if (!it3.hasNext()) {
                    boldSource = null;
                    break;
                } else {
                    boldSource = SystemFontFinder.findFontFile((ConfigFont) it3.next());
                    if (boldSource != null) {
                        break;
                    }
                }
            }
            // Second pass, only when no static bold face was found: variable faces with a wght
            // value and weight 600 or more. The found source is rebuilt with true as its third
            // argument, which the registration loop reads as isVariableDefaultInstance and uses to
            // defer it.
            if (boldSource == null) {
                ArrayList variableBoldFonts = new ArrayList();
                for (Object obj3 : configFamily.fonts) {
                    ConfigFont configFont2 = (ConfigFont) obj3;
                    if (!configFont2.italic && configFont2.wghtAxisValue != null && configFont2.weight >= 600) {
                        variableBoldFonts.add(obj3);
                    }
                }
                Iterator it4 = CollectionsKt.sortedWith(variableBoldFonts, new D5.i(9)).iterator();
                while (true) {
                    if (!it4.hasNext()) {
                        variableBoldSource = null;
                        break;
                    } else {
                        variableBoldSource = SystemFontFinder.findFontFile((ConfigFont) it4.next());
                        if (variableBoldSource != null) {
                            break;
                        }
                    }
                }
                if (variableBoldSource != null) {
                    File file2 = variableBoldSource.file;
                    Intrinsics.checkNotNullParameter(file2, "file");
                    boldSource = new ElviNorSystemFontSource(file2, variableBoldSource.ttcIndex, true);
                } else {
                    boldSource = null;
                }
            }
            if (boldSource != null) {
                targets.put("System-Bold", boldSource);
            }
            // CJK regular and bold are searched across all families, not only the primary one.
            ElviNorSystemFontSource cjkSource = SystemFontFinder.findMatchingFont(families, false);
            if (cjkSource != null) {
                targets.put("SystemCJK", cjkSource);
            }
            ElviNorSystemFontSource cjkBoldSource = SystemFontFinder.findMatchingFont(families, true);
            if (cjkBoldSource != null) {
                targets.put("SystemCJK-Bold", cjkBoldSource);
            }
        }
        // On API 29 and up, findSystemFont fills CJK tokens that the config step left empty, with
        // arguments 400 and 500 for regular and 600 and 800 for bold.
        if (Build.VERSION.SDK_INT >= 29) {
            if (!targets.containsKey("SystemCJK")) {
                ElviNorSystemFontSource systemCjkSource = SystemFontFinder.findSystemFont(400, 500);
                if (systemCjkSource != null) {
                    targets.put("SystemCJK", systemCjkSource);
                }
            }
            if (!targets.containsKey("SystemCJK-Bold")) {
                ElviNorSystemFontSource systemCjkBoldSource = SystemFontFinder.findSystemFont(600, 800);
                if (systemCjkBoldSource != null) {
                    targets.put("SystemCJK-Bold", systemCjkBoldSource);
                }
            }
        }
        ElviNorSystemFontSource deferredBoldSource = null;
        String primaryName = null;
        for (Map.Entry entry : (Set<Map.Entry>) targets.entrySet()) {
            String key = (String) entry.getKey();
            ElviNorSystemFontSource source = (ElviNorSystemFontSource) entry.getValue();
            // A variable bold face is held back and registered only at the very end, after the
            // fixed-path and bundled Roboto-Bold alternatives. Targets that fail to register stay
            // out of alreadyLoaded, so the steps below retry them.
            if (Intrinsics.areEqual(key, "System-Bold") && source.isVariableDefaultInstance) {
                deferredBoldSource = source;
            } else if (registerFile(key, source.ttcIndex, source.file)) {
                alreadyLoaded.add(key);
                if (Intrinsics.areEqual(key, "System")) {
                    // The file names of the registered System and SystemCJK fonts drive the bold
                    // alias checks below.
                    primaryName = source.file.getName();
                } else if (Intrinsics.areEqual(key, "SystemCJK")) {
                    cjkName = source.file.getName();
                }
            }
        }
        // Fixed candidate paths, each with a face index, grouped by token and tried in order; the
        // groups run SystemCJK, SystemFallback, System, then System-Bold.
        List candidateGroups = l_2.V(new f_2[]{new f_2("SystemCJK", l_2.V(new f_2[]{new f_2("/system/fonts/NotoSansCJK-Regular.ttc", 2), new f_2("/system/fonts/NotoSansSC-Regular.otf", 0), new f_2("/system/fonts/DroidSansFallback.ttf", 0), new f_2("/system/fonts/DroidSansFallbackFull.ttf", 0)})), new f_2("SystemFallback", l_2.V(new f_2[]{new f_2("/system/fonts/Roboto-Regular.ttf", 0), new f_2("/system/fonts/NotoSans-Regular.ttf", 0), new f_2("/system/fonts/DroidSans.ttf", 0)})), new f_2("System", l_2.V(new f_2[]{new f_2("/system/fonts/Roboto-Regular.ttf", 0), new f_2("/system/fonts/NotoSans-Regular.ttf", 0), new f_2("/system/fonts/DroidSans.ttf", 0)})), new f_2("System-Bold", l_2.V(new f_2[]{new f_2("/system/fonts/Roboto-Bold.ttf", 0), new f_2("/system/fonts/NotoSans-Bold.ttf", 0), new f_2("/system/fonts/DroidSans-Bold.ttf", 0)}))});
        Iterator it5 = candidateGroups.iterator();
        while (it5.hasNext()) {
            f_2 group = (f_2) it5.next();
            String displayName = (String) group.a;
            List candidates = (List) group.b;
            // Tokens already registered are skipped. Within a group, the first candidate that
            // registers ends the search, and registeredCandidate is null when none does.
            if (!alreadyLoaded.contains(displayName)) {
                Object registeredCandidate;
                Iterator it6 = candidates.iterator();
                while (true) {
                    if (!it6.hasNext()) {
                        registeredCandidate = null;
                        break;
                    }
                    registeredCandidate = it6.next();
                    f_2 candidate = (f_2) registeredCandidate;
                    String path = (String) candidate.a;
                    int faceIndex = ((Number) candidate.b).intValue();
                    File file3 = new File(path);
                    if (StringsKt.endsWith(displayName, "-Bold", false)) {
                        // Bold targets only accept files whose resolved name says bold
                        Object canonicalName;
                        try {
                            // The canonical file follows symbolic links, so a Roboto-Bold.ttf that
                            // links to a file without bold in its name is rejected; when resolving
                            // fails, the plain name is checked instead, ignoring case.
                            canonicalName = file3.getCanonicalFile().getName();
                        } catch (Throwable th) {
                            canonicalName = ResultKt.createFailure(th);
                        }
                        String plainName = file3.getName();
                        if (canonicalName instanceof Result.Failure) {
                            canonicalName = plainName;
                        }
                        String resolvedName = (String) canonicalName;
                        Intrinsics.checkNotNull(resolvedName);
                        if (!StringsKt.contains(resolvedName, "bold", true)) {
                            continue;
                        }
                    }
                    if (registerFile(displayName, faceIndex, file3)) {
                        break;
                    }
                }
                f_2 registeredPair = (f_2) registeredCandidate;
                if (registeredPair != null) {
                    String registeredPath = (String) registeredPair.a;
                    alreadyLoaded.add(displayName);
                    if (Intrinsics.areEqual(displayName, "System")) {
                        primaryName = new File(registeredPath).getName();
                    } else if (Intrinsics.areEqual(displayName, "SystemCJK")) {
                        cjkName = new File(registeredPath).getName();
                    }
                }
            }
        }
        // Bundled NotoSansSC is the last resort for SystemCJK; setting the recorded name makes the
        // marker check below match noto.
        if (!alreadyLoaded.contains("SystemCJK") && aliasFont("NotoSansSC", "SystemCJK")) {
            alreadyLoaded.add("SystemCJK");
            cjkName = "NotoSansSC-Regular.otf";
        }
        if (!alreadyLoaded.contains("SystemCJK-Bold")) {
            // Bold CJK is aliased only when the lowercased regular CJK file name contains noto,
            // sec or droid. Example: NotoSansCJK-Regular.ttc becomes notosanscjk-regular.ttc,
            // which contains noto, so NotoSansSC-Bold is aliased; with no CJK font the name is
            // empty and nothing is aliased.
            String cjkLower = (cjkName == null ? "" : cjkName).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(cjkLower, "toLowerCase(...)");
            List cjkMarkers = l_2.V(new String[]{"noto", "sec", "droid"});
            boolean z = false;
            if (!cjkMarkers.isEmpty()) {
                Iterator it7 = cjkMarkers.iterator();
                while (true) {
                    if (!it7.hasNext()) {
                        break;
                    }
                    Object marker = it7.next();
                    if (StringsKt.contains(cjkLower, (String) marker, false)) {
                        z = true;
                        break;
                    }
                }
            }
            if (z) {
                aliasFont("NotoSansSC-Bold", "SystemCJK-Bold");
            }
        }
        if (!alreadyLoaded.contains("System-Bold")) {
            // Same rule for System-Bold, checking roboto, noto and droid against the primary file
            // name; only a successful alias marks the token loaded, otherwise the deferred
            // variable face still gets its chance.
            String primaryLower = (primaryName == null ? "" : primaryName).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(primaryLower, "toLowerCase(...)");
            List primaryMarkers = l_2.V(new String[]{"roboto", "noto", "droid"});
            boolean z2 = false;
            if (!primaryMarkers.isEmpty()) {
                Iterator it8 = primaryMarkers.iterator();
                while (true) {
                    if (!it8.hasNext()) {
                        break;
                    }
                    Object marker = it8.next();
                    if (StringsKt.contains(primaryLower, (String) marker, false)) {
                        z2 = true;
                        break;
                    }
                }
            }
            if (z2 && aliasFont("Roboto-Bold", "System-Bold")) {
                alreadyLoaded.add("System-Bold");
            }
        }
        // The deferred variable bold face is the final fallback, used only when every earlier bold
        // source failed.
        if (!alreadyLoaded.contains("System-Bold") && deferredBoldSource != null && registerFile("System-Bold", deferredBoldSource.ttcIndex, deferredBoldSource.file)) {
            alreadyLoaded.add("System-Bold");
        }
    }

    /**
     * Called by each native operation while the locks are held; zero means close has already run.
     */
    public final long getRendererHandle() {
        long handle = this.rendererHandle;
        if (handle != 0) {
            return handle;
        }
        throw new IllegalStateException("ElviNor native renderer has already been closed.");
    }

    /**
     * Reads each bundled file under the staticcases asset folder once and caches its bytes by
     * path; every later call for that file returns a FontAsset that shares the cached array,
     * carrying the entry's own token and face index. The read happens while syncLock is held, so
     * one file is read only once even with concurrent callers.
     */
    public final FontAsset readAssetBytes(BundledFontSource entry) {
        try {
            byte[] bytes;
            synchronized (this.syncLock) {
                String path = "staticcases/" + entry.fileName;
                bytes = (byte[]) this.assetBytes.get(path);
                if (bytes == null) {
                    InputStream inputStream = this.appContext.getAssets().open(path);
                    try {
                        Intrinsics.checkNotNull(inputStream);
                        bytes = FormViews.readAllBytes(inputStream);
                    } catch (Throwable readError) {
                        try {
                            throw readError;
                        } finally {
                            CloseableKt.closeFinally(inputStream, readError);
                        }
                    }
                    CloseableKt.closeFinally(inputStream, null);
                    this.assetBytes.put(path, bytes);
                }
            }
            return new FontAsset(entry.token, entry.faceIndex, bytes);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Uses the same locking as registration, so after close it throws IllegalStateException.
     */
    public final void setDefaultTypeface(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            synchronized (this.syncLock) {
                ElviNorNativeBindings.nativeSetDefaultTypeface(getRendererHandle(), token);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Registers the asset by descriptor under aliasToken, or under the entry's own token when
     * aliasToken is null. Returns false for an empty asset and for any error, including openFd
     * failing on a compressed asset, so callers can fall back to reading bytes.
     */
    public final boolean registerAssetFd(BundledFontSource entry, String aliasToken) {
        Object result;
        String path = "staticcases/" + entry.fileName;
        try {
            AssetFileDescriptor descriptor = this.appContext.getAssets().openFd(path);
            boolean registered;
            try {
                // startOffset and length locate the asset inside the file that contains it, so the
                // renderer must read only that range.
                long startOffset = descriptor.getStartOffset();
                long length = descriptor.getLength();
                if (length <= 0) {
                    registered = false;
                } else {
                    // dup gives the renderer its own descriptor, independent of the
                    // AssetFileDescriptor closed below. detachFd hands over the raw number, which
                    // is closed here only if registration throws.
                    int fd = descriptor.getParcelFileDescriptor().dup().detachFd();
                    try {
                        registerFontFd(aliasToken == null ? entry.token : aliasToken, entry.faceIndex, fd, startOffset, length);
                    } catch (Throwable fdError) {
                        closeDetachedFd(fd);
                        throw fdError;
                    }
                    registered = true;
                }
            } catch (Throwable registerError) {
                try {
                    throw registerError;
                } finally {
                    CloseableKt.closeFinally(descriptor, registerError);
                }
            }
            CloseableKt.closeFinally(descriptor, null);
            result = registered;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }

    /**
     * Returns false for a missing, unreadable or empty file, and for any exception.
     */
    public final boolean registerFile(String token, int faceIndex, File file) {
        Object result;
        try {
            boolean z = false;
            if (file.isFile() && file.canRead()) {
                long length = file.length();
                if (length > 0) {
                    // The whole file is registered with offset 0; after a successful call the
                    // renderer owns the descriptor, and it is closed here only if registration
                    // throws.
                    int fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).detachFd();
                    try {
                        registerFontFd(token, faceIndex, fd, 0L, length);
                    } catch (Throwable fdError) {
                        closeDetachedFd(fd);
                        throw fdError;
                    }
                    z = true;
                }
            }
            result = z;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }

    // Closes a raw descriptor that was detached but not taken by the renderer.
    private static void closeDetachedFd(int fd) {
        try {
            // adoptFd takes ownership of the number so that close releases it; close errors are
            // ignored so the caller's original error is the one rethrown.
            ParcelFileDescriptor.adoptFd(fd).close();
        } catch (Throwable ignored) {
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast has no runtime effect, so the original exception is thrown unchanged;
        // callers write throw sneakyThrow(th) only to satisfy the compiler, since this never
        // returns normally.
        throw (T) thrown;
    }
}
