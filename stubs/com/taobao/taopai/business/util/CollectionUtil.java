/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): finding and removing
 * list elements that match a predicate.
 */
package com.taobao.taopai.business.util;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class CollectionUtil {

    /**
     * @return the first element that matches, or null when none does
     */
    public static <T> T findFirst(List<T> list, Predicate<? super T> predicate) {
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes the first element that matches; returns it, or null when none does.
     */
    public static <T> T removeFirst(List<T> list, Predicate<? super T> predicate) {
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            T item = it.next();
            if (predicate.test(item)) {
                it.remove();
                return item;
            }
        }
        return null;
    }

    /**
     * Removes every element that matches; returns whether any was removed.
     */
    public static <T> boolean removeAll(List<T> list, Predicate<? super T> predicate) {
        return list.removeIf(predicate);
    }
}
