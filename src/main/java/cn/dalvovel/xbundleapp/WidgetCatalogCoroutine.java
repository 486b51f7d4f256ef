/*
 * Coroutine that fetches catalog entries for all of a screen's widget refs, in batches. It merges
 * the "widgets" object from each response into one ordered map and returns it paired with the key
 * "widgets". e builds a fresh instance through i and runs j.
 */
package cn.dalvovel.xbundleapp;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WidgetCatalogCoroutine extends E4.j_2 implements L4.p_2 {

    public final DashReplicaScreen source;

    public WidgetCatalogCoroutine(DashReplicaScreen catalog, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.source = catalog;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((WidgetCatalogCoroutine) i((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new WidgetCatalogCoroutine(source, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        DashReplicaScreen screen = source;
        Map widgetsMerged = new LinkedHashMap();
        // Request the catalog in chunks of 128 refs.
        for (List chunk : (ArrayList<List>) y4.k_2.g0(128, screen.widgets)) {
            com.google.gson.Gson gson = ReplicaManager.gson;
            // The refs in a chunk are joined with commas, then URI-encoded as a whole into the
            // refs query value.
            String requestPath = org.bouncycastle.jcajce.provider.digest.a_2.s("/dashboard/share/catalog?refs=", Uri.encode(y4.k_2.s0(chunk, ",", null, null, new HexFormatter(0), 30)));
            // Later chunks overwrite earlier entries with the same key; requests run one after
            // another, and an exception from any request is not caught here.
            widgetsMerged.putAll(ReplicaManager.asMap(ReplicaManager.requestJson(screen.activity, requestPath).get("widgets")));
        }
        return y4.w_2.G0(new x4.f_2("widgets", widgetsMerged));
    }
}
