/*
 * Null-or-empty checks for arrays, collections and maps, letting callers test one condition before
 * indexing or iterating.
 */
package test.tinyapp.alipay.com.testlib.util;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具类
 */
public class CollectionsUtil {

    private CollectionsUtil() {
    }

    /**
     * 数组判空
     * @param array 待判空的数组
     * @param <T>   数组中元素的类型
     * @return 数组是否为空
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The raw Collection bound accepts any generic collection. Null and zero size both count as
     * empty.
     */
    public static <T extends Collection> boolean isEmpty(T c) {
        return c == null || c.size() == 0;
    }

    public static <T extends Map> boolean isEmpty(T m) {
        return m == null || m.size() <= 0;
    }
}
