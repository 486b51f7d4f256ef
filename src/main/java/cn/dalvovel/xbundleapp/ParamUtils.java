/*
 * Reads parameter specs out of nested Map structures and picks the parameter keys that belong
 * together. getAiParams digs out spec.ai.params. selectCredentialParams matches the keys of a
 * value map against those AI param specs and expands each match to its group. It then returns the
 * matching keys of spec.params in sortKeys order.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ParamUtils {
    /**
     * The two kind strings a param spec must carry for its key to be selected.
     */
    public static final Set allowedKinds = y4.j_2.k0(new String[]{"value", "auto"});

    /**
     * Every level must be a Map: a null spec, a missing or non-Map ai, or a missing or non-Map
     * params all give y4.t_2.a. Example: {ai: {params: P}} returns P, while {ai: 'x'} returns the
     * fallback.
     */
    public static Map getAiParams(Map spec) {
        Map params = null;
        Object aiAny;
        if (spec != null) {
            aiAny = spec.get("ai");
        } else {
            aiAny = null;
        }
        Map ai;
        if (aiAny instanceof Map) {
            ai = (Map) aiAny;
        } else {
            ai = null;
        }
        Object paramsAny;
        if (ai != null) {
            paramsAny = ai.get("params");
        } else {
            paramsAny = null;
        }
        if (paramsAny instanceof Map) {
            params = (Map) paramsAny;
        }
        return params == null ? y4.t_2.a : params;
    }

    /**
     * Example: map has key a, the AI spec owning a has kind 'value' and group [b, z], and
     * spec.params holds a and b. Then a and b are owned, z is dropped because it is absent from
     * params, and the result is [a, b] in sortKeys order.
     */
    public static List selectCredentialParams(Map map, Map spec) {
        List empty = y4.s_2.a;
        // Selection runs only for a non-null spec whose needsCredential does not match
        // Boolean.TRUE; otherwise y4.s_2.a is returned.
        if (spec != null && !M4.j_2.a(spec.get("needsCredential"), Boolean.TRUE)) {
            Map aiParams = getAiParams(spec);
            Object paramsAny = spec.get("params");
            Map params;
            if (paramsAny instanceof Map) {
                params = (Map) paramsAny;
            } else {
                params = null;
            }
            if (params == null) {
                params = y4.t_2.a;
            }
            HashSet owned = new HashSet<>();
            for (String key : (ArrayList<String>) WidgetUrlCodec.sortKeys(map.keySet())) {
                Map paramSpec = WidgetUrlCodec.findGroupOwner(key, aiParams);
                if (paramSpec != null) {
                    Object kindAny = paramSpec.get("kind");
                    String kind = kindAny instanceof String ? (String) kindAny : null;
                    // A key is owned only when its spec's kind is in allowedKinds and the key
                    // itself appears in spec.params. A kind that is not a String becomes null
                    // here.
                    if (y4.k_2.h0(allowedKinds, kind) && params.containsKey(key)) {
                        owned.add(key);
                        Object groupAny = paramSpec.get("group");
                        List group;
                        if (groupAny instanceof List) {
                            group = (List) groupAny;
                        } else {
                            group = null;
                        }
                        // A missing or non-List group is replaced by y4.s_2.a as the member list.
                        if (group == null) {
                            group = empty;
                        }
                        for (Object member : group) {
                            // Group members that are not Strings, or that are absent from params,
                            // are skipped.
                            if (member instanceof String && params.containsKey(member)) {
                                owned.add(member);
                            }
                        }
                    }
                }
            }
            // The result is drawn from the String keys of params, so non-String keys never appear.
            // The order comes from sortKeys, not from the iteration order of map.
            Iterable paramKeys = params.keySet();
            ArrayList stringKeys = new ArrayList<>();
            for (Object key : paramKeys) {
                if (key instanceof String) {
                    stringKeys.add(key);
                }
            }
            ArrayList sorted = WidgetUrlCodec.sortKeys(stringKeys);
            ArrayList selected = new ArrayList<>();
            for (Object key : sorted) {
                if (owned.contains((String) key)) {
                    selected.add(key);
                }
            }
            return selected;
        }
        return empty;
    }
}
