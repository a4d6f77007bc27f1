package com.samsung.audiosuite.fxbase.presets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes/decodes maps to/from strings of comma-separated key=value pairs
 * as saved in the presets.
 */
public class PresetMapCodec {
    private static final String TAG = "fxbase:j:" + PresetMapCodec.class.getSimpleName();

    /**
     * Converts a map to a string representation with comma-separated key=value pairs to be saved
     * in a preset.
     *
     * @param map key-value map
     * @return a comma-separated string with key-value pairs.
     */
    public static String mapToString(Map<String, String> map) {
        String str = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys containing "," or "=", or values containing ",", cannot be decoded back
            // correctly by stringToMap.
            str += entry.getKey() + "=" + entry.getValue() + ",";
        }
        if (str.length() > 0) {
            // Removes only the trailing separator, e.g. "a=1,b=2," becomes "a=1,b=2".
            str = str.substring(0, str.length() - ",".length());
        }
        return str;
    }

    /**
     * Converts a comma-separated string of key=value pairs back to a map.
     *
     * @param str comma-separated string of key=value pairs
     * @return the key-value map
     */
    public static Map<String, String> stringToMap(String str) {
        Map<String, String> map;
        if  (str.isEmpty()) {
            // The empty map is immutable, so callers must not add to it.
            map = Collections.emptyMap();
        } else {
            map = new HashMap<>();
            String[] paramArray = str.split(",");
            for (String param : paramArray) {
                // The key ends at the first "=": an empty value like "a=" stays empty, and a pair
                // without "=" gets an empty value. A duplicate key keeps the last value.
                String[] pair = param.split("=", 2);
                map.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return map;
    }
}
