package cn.dalvovel.xbundleapp;

public final class AppComponents {

    /**
     * Every field except cache is stored exactly as passed. The FunctionDispatcher logger is held
     * under its Function1 type.
     */
    public final storage.ProfileDao repository;
    public final FileHandle session;
    public final BundleSyncHandler sync;
    public final kotlin.jvm.functions.Function0 vault;
    public final storage.SessionAction plan;
    public final String name;
    public final kotlin.jvm.functions.Function0 cache;
    public final kotlin.jvm.functions.Function1 logger;
    public final SyncDefaults config;

    // The cache always gets a fresh default supplier; the two passed suppliers are not kept.
    public AppComponents(storage.ProfileDao repository, FileHandle session, BundleSyncHandler sync, kotlin.jvm.functions.Function0 vault, storage.SessionAction plan, ConfigValueSupplier supplier, String name, ConfigValueSupplier extraSupplier, FunctionDispatcher logger, SyncDefaults config) {
        ConfigValueSupplier defaultCache = new ConfigValueSupplier(21);
        this.repository = repository;
        this.session = session;
        this.sync = sync;
        this.vault = vault;
        this.plan = plan;
        this.name = name;
        this.cache = defaultCache;
        this.logger = logger;
        this.config = config;
    }
}
