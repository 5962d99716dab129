/*
 * Builds a query string by sorting the map's keys in natural String order, skipping null or empty
 * values, and joining the rest as unencoded key=value pairs with &.
 */
package com.belnonia.changka.utils.hash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 查询字符串生成类
 */
public class QueryStringBuilder {

    /**
     * 把查询参数map按key排序后，构建成查询字符串
     * @param map 查询字符串参数，key-value结构
     * @return 按照key排序，并且使用&连接的查询字符串
     */
    public static String buildSortedQuery(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for(String key : keys) {
            // 过滤空值
            String value = map.get(key);
            if(value == null || value.equals("")) {
                continue;
            }
            sb.append("&").append(key).append("=").append(value);
        }
        // Drops the leading &, so {b=2, a=1, c=""} gives "a=1&b=2", and an empty result stays "".
        sb.delete(0, 1);
        return sb.toString();
    }
}
