/*
 * Orders cache keys only by their text before the last underscore.
 */
package app.image.util;

import java.util.Comparator;

/**
 * 比较缓存key的url部分（去掉 "_宽x高" 后缀），同一图片不同尺寸视为相等
 */
final class CacheKeyComparator implements Comparator<String> {

    @Override
    public int compare(String key1, String key2) {
        return urlOf(key1).compareTo(urlOf(key2));
    }

    private static String urlOf(String key) {
        // Example: "a_b_100x200" gives "a_b"; a key with no underscore is used whole.
        int index = key.lastIndexOf('_');
        return index < 0 ? key : key.substring(0, index);
    }
}
