/*
 * Holds one node's raw map, id, type, state, read scope and children, all fixed at construction.
 * values and childNodes are the only mutable fields: values starts as y4.t_2.a and childNodes
 * starts as null.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ResourceNode {
    public final Map raw;
    public final String id;
    public final String type;
    public final AbstractSlot state;
    public final Map readScope;
    public final Object children;
    public Map values;
    public ArrayList childNodes;

    public ResourceNode(Map raw, String id, String type, AbstractSlot state, Map readScope, List children) {
        M4.j_2.e(raw, "raw");
        M4.j_2.e(id, "id");
        M4.j_2.e(type, "type");
        M4.j_2.e(state, "state");
        M4.j_2.e(readScope, "readScope");
        M4.j_2.e(children, "children");
        this.raw = raw;
        this.id = id;
        this.type = type;
        this.state = state;
        this.readScope = readScope;
        // children is accepted as a List but stored in an Object field.
        this.children = children;
        this.values = y4.t_2.a;
    }
}
