/*
 * Builds a lookup of ids to drop from a long array, then uses it to filter a list of ids, keeping
 * the original order.
 */
package com.belvitro.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListUtils {

    public static Map<Long, Long> ary2Map(long[] removeIds) {
        // A null or empty array yields null, not an empty map; getFilterAfterList treats the two
        // cases the same way. Duplicate ids collapse into one entry.
        Map<Long, Long> removeMap = null;
        if (removeIds != null && removeIds.length > 0) {
            removeMap = new HashMap<>();
            for (long removeId : removeIds) {
                removeMap.put(removeId, removeId);
            }
        }
        return removeMap;
    }

    public static List<Long> getFilterAfterList(List<Long> originList, Map<Long, Long> removeMap) {
        if (originList == null || originList.isEmpty() || removeMap == null || removeMap.isEmpty()) {
            // When there is nothing to filter or nothing to remove, the same list instance comes
            // back, while the filtering path returns a new list.
            return originList;
        }

        List<Long> list = new ArrayList<>();

        int originSize = originList.size();

        for (int i = 0; i < originSize; i++) {
            Long id = originList.get(i);
            // An id is kept when it has no entry in the map. Null ids in the list are kept as
            // well, because a map built by ary2Map never holds a null key.
            if (removeMap.get(id) == null) {
                list.add(id);
            }
        }

        return list;
    }
}
