/*
 * Holds the mutable state of one bundle session, fixed by said, region and target and refreshed
 * from a RoundResult by applyPayload. applyPayload copies the round's name, counters and items,
 * stores in pairing a count-based comparison of a new item list against the round's items, and
 * merges four named sub-maps of a bundles map into the widget, bundle, variant and job maps. toMap
 * returns the first three of those maps under their names. The collections are final: items is
 * cleared and refilled in place, while the four maps are only added to.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BundleConfig {
    public final String said;
    public final String region;
    public final String target;
    public String pendingCode;

    public String name = "";
    public int revision;
    /**
     * Defaults to 5 until applyPayload copies content.roundsLeft.
     */
    public int count = 5;
    public String kind = "";
    public final ArrayList<ItemRef> items = new ArrayList<>();
    public Object payloadA = y4.s_2.a;
    public Object payloadB = y4.s_2.a;
    /**
     * applyPayload sets this to null when newItems is null, otherwise to an x4.f_2 built from the
     * removed list and the list of unmatched new items.
     */
    public x4.f_2 pairing;
    public String label;
    public Object payloadC = y4.s_2.a;
    public Object payloadD = y4.s_2.a;
    /**
     * Like the next three maps, filled by applyPayload from the entry of the same name; entries
     * build up across calls, and a later value replaces an earlier one with the same key.
     */
    public final LinkedHashMap<String, Object> widgets = new LinkedHashMap<>();
    public final LinkedHashMap<String, Object> bundles = new LinkedHashMap<>();
    public final LinkedHashMap<String, Object> variants = new LinkedHashMap<>();
    public final LinkedHashMap<String, Object> jobs = new LinkedHashMap<>();
    public boolean active;
    public final HashSet seen = new HashSet<>();
    public final HashSet<String> deselected = new HashSet<>();
    public final HashMap<String, String> wishStates = new HashMap<>();
    public final HashMap<String, String> statuses = new HashMap<>();
    public final HashMap cache = new HashMap<>();
    public L4.a_2 storage;
    public DispatchingAction listener;
    /** The board the AI board was opened for (AiBoardView.launchSkeleton), and its cancel callback. */
    public String owner;
    public L4.a_2 onCancel;
    /** Set once a skeleton reply was applied to this config (AiBoardSkeletonCallback). */
    public boolean skeletonApplied;
    /** Run after the install screen was rebuilt for an applied skeleton. */
    public L4.a_2 onRebuild;

    public BundleConfig(String said, String region, String target) {
        M4.j_2.e(said, "said");
        M4.j_2.e(region, "region");
        M4.j_2.e(target, "target");
        this.said = said;
        this.region = region;
        this.target = target;
    }

    /**
     * Precondition: content.items must be a List of ItemRef and bundlesMap must not be null, since
     * both are used without checks.
     */
    public final void applyPayload(RoundResult content, Map<String, ? extends Object> bundlesMap,
                             List<ItemRef> newItems, String newLabel,
                             ArrayList<Object> alertItems) {
        this.name = content.session;
        this.revision = content.round;
        this.count = content.roundsLeft;
        this.kind = content.name;
        Object oldItems = content.items;
        x4.f_2 diff = null;
        // Compares newItems with content.items as multisets keyed by WidgetJsonUtils.buildKey.
        // First each key in newItems is counted. Then each old item uses up one count, or lands in
        // removed when none is left. Finally each new item whose key still has a count lands in
        // the second list. Example: new [A, A, B] and old [A, C] give counts A2 B1; old A leaves
        // A1 and old C goes to removed; the last pass collects A and B.
        if (newItems != null) {
            HashMap<String, Integer> map = new HashMap<>();
            for (ItemRef e : newItems) {
                String key = WidgetJsonUtils.buildKey(e);
                Integer oldC = (Integer) map.get(WidgetJsonUtils.buildKey(e));
                map.put(key, (oldC != null ? oldC : 0) + 1);
            }
            ArrayList<ItemRef> removed = new ArrayList<>();
            for (ItemRef e : (List<ItemRef>) oldItems) {
                Integer stored = (Integer) map.get(WidgetJsonUtils.buildKey(e));
                int remaining = stored != null ? stored : 0;
                if (remaining > 0) {
                    map.put(WidgetJsonUtils.buildKey(e), remaining - 1);
                } else {
                    removed.add(e);
                }
            }
            ArrayList<ItemRef> alreadyRemoved = new ArrayList<>();
            for (ItemRef e : newItems) {
                Integer stored = (Integer) map.get(WidgetJsonUtils.buildKey(e));
                int remaining = stored != null ? stored : 0;
                if (remaining > 0) {
                    alreadyRemoved.add(e);
                    map.put(WidgetJsonUtils.buildKey(e), remaining - 1);
                }
            }
            diff = new x4.f_2(removed, alreadyRemoved);
        }
        this.pairing = diff;
        this.label = newLabel;
        // The stored list becomes content.items, not newItems; newItems only feeds the comparison.
        this.items.clear();
        this.items.addAll((Collection<? extends ItemRef>) oldItems);
        this.payloadA = content.unmet;
        this.payloadB = content.skipped;
        this.payloadC = content.alerts;
        this.payloadD = alertItems;
        // Each of the four sub-maps is copied only when its value is a Map, and entries whose key
        // is not a String are skipped.
        Map<?, ?> w = bundlesMap.get("widgets") instanceof Map ? (Map<?, ?>) bundlesMap.get("widgets") : (Map<?, ?>) null;
        if (w != null) {
            for (Map.Entry<?, ?> entry : w.entrySet()) {
                Object k = entry.getKey();
                Object v = entry.getValue();
                String kStr = k instanceof String ? ((Object) k != null ? k.toString() : null) : null;
                if (kStr != null) {
                    this.widgets.put(kStr, v);
                }
            }
        }
        Map<?, ?> b = bundlesMap.get("bundles") instanceof Map ? (Map<?, ?>) bundlesMap.get("bundles") : (Map<?, ?>) null;
        if (b != null) {
            for (Map.Entry<?, ?> entry : b.entrySet()) {
                Object k = entry.getKey();
                Object v = entry.getValue();
                String kStr = k instanceof String ? ((Object) k != null ? k.toString() : null) : null;
                if (kStr != null) {
                    this.bundles.put(kStr, v);
                }
            }
        }
        Map<?, ?> vr = bundlesMap.get("variants") instanceof Map ? (Map<?, ?>) bundlesMap.get("variants") : (Map<?, ?>) null;
        if (vr != null) {
            for (Map.Entry<?, ?> entry : vr.entrySet()) {
                Object k = entry.getKey();
                Object v = entry.getValue();
                String kStr = k instanceof String ? ((Object) k != null ? k.toString() : null) : null;
                if (kStr != null) {
                    this.variants.put(kStr, v);
                }
            }
        }
        Map<?, ?> j = bundlesMap.get("jobs") instanceof Map ? (Map<?, ?>) bundlesMap.get("jobs") : (Map<?, ?>) null;
        if (j != null) {
            for (Map.Entry<?, ?> entry : j.entrySet()) {
                Object k = entry.getKey();
                Object v = entry.getValue();
                String kStr = k instanceof String ? ((Object) k != null ? k.toString() : null) : null;
                if (kStr != null) {
                    this.jobs.put(kStr, v);
                }
            }
        }
    }

    public final Map toMap() {
        // jobs is not part of the returned map.
        return y4.w_2.H0(new x4.f_2[]{new x4.f_2("widgets", this.widgets), new x4.f_2("bundles", this.bundles), new x4.f_2("variants", this.variants)});
    }
}
