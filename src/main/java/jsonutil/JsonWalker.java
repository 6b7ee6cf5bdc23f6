/*
 * Fills the caller's list in place. The depth goes up by one for each object or array entered, so
 * callers start at 0 to get the full 32 levels.
 */
package jsonutil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Walks a parsed JSON value depth first and collects every object in it, the outer one first. The
 * walk stops 32 levels deep and after 10,000 objects, so a hostile page cannot make it run long.
 */
public final class JsonWalker {
    private static final int MAX_DEPTH = 32;
    private static final int MAX_OBJECTS = 10000;

    private JsonWalker() {
    }

    @SuppressWarnings("unchecked")
    public static void collectObjects(Object value, ArrayList nodes, int depth) {
        // Both limits are checked on entry; the list's size counts, so a list passed in that
        // already holds objects lowers the budget, and a full list stops every remaining branch.
        if (depth > MAX_DEPTH || nodes.size() >= MAX_OBJECTS) return;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // Each object is added before its children, giving pre-order; arrays are never added,
            // only the objects inside them.
            nodes.add(object);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                collectObjects(object.opt(keys.next()), nodes, depth + 1);
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                collectObjects(array.opt(i), nodes, depth + 1);
            }
        }
    }
}
