package app.util;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {
    public static class ValueComparator implements Comparator<String> {

        public Map<String, Integer> base;

        public ValueComparator(Map<String, Integer> base) {
            this.base = base;
        }

        // Equal values are ordered by key, so only the same key compares as 0.
        @Override
        public int compare(String a, String b) {
            if (base.get(a) > base.get(b)) {
                return -1;
            } else if (base.get(a) < base.get(b)) {
                return 1;
            } // returning 0 for another key would merge keys
            return a.compareTo(b);
        }
    }

    /**
     * i.e.
     * Map<String, Integer> unsorted_map = new HashMap<String, Integer>();
     * unsorted_map.put("B", 55);
     * unsorted_map.put("A", 80);
     * unsorted_map.put("C", 33);
     *
     * Output:
     * {A=80, B=55, C=33}
     */
    public static Map<String, Integer> sortByValueDesc(Map<String, Integer> map) {
        // 实例化比较器
        ValueComparator comparator = new ValueComparator(map);
        // 结果排序集合还是Map，不过这个Map是TreeMap类型的
        Map<String, Integer> sorted_map = new TreeMap<String, Integer>(comparator);
        // 将原来的Map包含的所有数据放到排序集合中
        sorted_map.putAll(map);
        return sorted_map;
    }
}
