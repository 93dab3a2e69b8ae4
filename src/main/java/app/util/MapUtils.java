/*
 * Builds a HashMap from pairs, keyed by each first element's string form; the first failing pair
 * ends the loop, but earlier entries stay.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    public static Map<String, Object> toMap(Object[][] pairs) {
        Map<String, Object> map = new HashMap<>();
        if(pairs != null) {
            try {
                for (Object[] pair : pairs) {
                    map.put(pair[0].toString(), pair[1]);
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }
}
