package app.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    public static Map<String, Object> toMap(Object[][] testCases) {
        Map<String, Object> map = new HashMap<>();
        if(testCases != null) {
            // The catch sits outside the loop, so one bad row stops it; earlier rows stay, and
            // duplicate keys keep the last value.
            try {
                for (Object[] testCase : testCases) {
                    map.put(testCase[0].toString(), testCase[1]);
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }
}
