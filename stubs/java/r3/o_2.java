// Stands in for com.google.gson.GsonBuilder under its shrunk name: callers set the fields j (escape HTML characters)
// and m (how untyped numbers are read), then a() builds the Gson.
package r3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;

public final class o_2 {
    public boolean j = true;
    public ToNumberStrategy m;

    public Gson a() {
        GsonBuilder builder = new GsonBuilder();
        if (!j) {
            builder.disableHtmlEscaping();
        }
        if (m != null) {
            builder.setObjectToNumberStrategy(m);
        }
        return builder.create();
    }
}
