/*
 * Merges JSON objects into a new one in argument order, so for a repeated key the last object's
 * value wins; null arguments are skipped, and a failed put is logged and skipped.
 */
package app.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ads.Logger;

public class JsonUtils {

    public static JSONObject merge(JSONObject... objects) {
        JSONObject result = new JSONObject();
        if (objects == null) {
            return result;
        }
        for (JSONObject o: objects) {
            if (o == null) continue;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    result.put(key, o.get(key));
                } catch (JSONException e) {
                    Logger.INTERNAL.error(e.getMessage());
                }
            }
        }
        return result;
    }
}
