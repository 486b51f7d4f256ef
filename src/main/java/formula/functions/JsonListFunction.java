/*
 * Projects a list through a property path: with no path, or an empty one, the list comes back as
 * it is; otherwise each element is turned into a map and TemplateUtil.lookupPath reads the path
 * from it, using the call's EvalContext. A first argument that is not a List is returned
 * unchanged.
 */
package formula.functions;

import app.expression.TemplateUtil;
import app.expression.ValueParser;

import context.CallContext;

import formconfig.view.EvalContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public final class JsonListFunction implements ExpressionFunction {

    public static final Gson jsonMapper = new Gson();

    @Override
    public Object evaluate(ArrayList args, CallContext ctx) {
        ValueParser.requireLength(args, 1);
        Object input = args.get(0);
        if (!(input instanceof List)) {
            return input;
        }
        List<?> list = (List<?>) input;
        String prop = args.size() >= 2 ? ValueParser.stringAt(args, 1) : "";
        if (prop.isEmpty()) {
            return list;
        }
        ArrayList result = new ArrayList();
        for (Object next : list) {
            Map map = next instanceof Map ? (Map) next : null;
            // A string element is parsed as a JSON object with Gson; text that is not an object, a
            // JSON null, or any other non-map element becomes an empty map, so its lookup sees no
            // properties.
            if (next instanceof String) {
                try {
                    map = (Map) jsonMapper.fromJson((String) next, Map.class);
                    if (map == null) {
                        map = new HashMap();
                    }
                } catch (Exception e) {
                    map = new HashMap();
                }
            } else if (map == null) {
                map = new HashMap();
            }
            EvalContext ec = (EvalContext) ctx.evalContext;
            result.add(ec == null ? TemplateUtil.lookupPath(prop, map, null) : TemplateUtil.lookupPath(prop, map, ec));
        }
        return result;
    }
}
