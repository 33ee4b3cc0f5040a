/*
 * Collects id-to-stat_id pairs, where a repeated id replaces the earlier value, and renders them
 * as a JSON-like string holding one material array.
 */
package cn.garmevio.pMix.m.material;

import java.util.HashMap;
import java.util.Map;

public class MaterialList {
    Map<String, String> stats = new HashMap<>();

    public void addStat(String id, String stat_id) {
        stats.put(id, stat_id);
    }

    @Override
    public String toString() {
        String str = "{\"material\":[";
        for (Map.Entry<String, String> entry : stats.entrySet()) {
            str += "{\"id\":\"" + entry.getKey() +
                    "\",\"stat_id\":\"" + entry.getValue() + "\"},";
        }
        // Drops the comma after the last object; with no entries the result is {"material":[]}.
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        str += "]}";
        return str;
    }
}
