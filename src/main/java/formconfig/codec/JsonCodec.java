package formconfig.codec;

import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Holds the one Json instance that the form library decodes component configs and props with. A
 * props object carries the keys of every component kind, and numbers in it are read into String
 * fields, so unknown keys are skipped and unquoted values are accepted.
 */
public final class JsonCodec {
    public static final Json json = JsonKt.Json(Json.Default, builder -> {
        builder.setIgnoreUnknownKeys(true);
        builder.setLenient(true);
        return Unit.INSTANCE;
    });

    private JsonCodec() {
    }
}
