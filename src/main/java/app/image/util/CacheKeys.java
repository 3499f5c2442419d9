package app.image.util;

import java.util.Comparator;

/**
 * Some simple cache tools
 *
 */
public final class CacheKeys {

    /**
     * 创建key。该key由两部分组成：url地址，目标尺寸.
     * @param imageUrl 图片url地址
     * @param size 目标尺寸
     * @return 返回创建的key
     */
    public static String buildKey(String imageUrl, com.nostra13.universalimageloader.core.assist.ImageSize size) {
        return new StringBuilder(imageUrl).append("_").append(size.getWidth()).append("x").append(size.getHeight()).toString();
    }

    /**
     * 获取缓存key的比较器
     * @return Comparator 返回创建的key比较器
     */
    public static Comparator<String> createComparator() {
        return new CacheKeyComparator();    
    }
}
