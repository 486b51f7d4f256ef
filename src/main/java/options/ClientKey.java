package options;

/** The key of a client API (SyncClient kind 10, "ClientTelemetry.API"). */
public final class ClientKey {
}
