package telemetry;

/** Builds the client of an API (SyncClient kind 10 keeps it as holder). */
public abstract class ClientBuilder {
}
