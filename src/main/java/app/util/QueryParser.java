/*
 * Splits the query part of a URL into a key-value map, without URL-decoding.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class QueryParser {

    public static String extractQuery(String url) {
        String uri = url.trim();
        String[] parts = uri.split("[?]");

        if (uri.length() > 1 && parts.length > 1 && parts[1] != null) {
            return parts[1];
        }
        return null;
    }
    public static Map<String,String> parseQuery(String url) {
        Map<String,String> res = new HashMap<>();

        String query = extractQuery(url);
        if (query == null) {
            return res;
        }

        String[] kvs = query.split("[&]");
        for (String s : kvs) {
            // Splitting at the first '=' only lets values contain '=': "a=1&b&c=x=y&&" gives a=1,
            // b="", c="x=y". Empty segments are dropped, and a repeated key keeps its last value.
            String[] p = s.split("[=]", 2);
            if (p.length > 1) {
                res.put(p[0], p[1]);
            } else if (!p[0].equals("")) {
                res.put(p[0], "");
            }
        }
        return res;
    }
}
