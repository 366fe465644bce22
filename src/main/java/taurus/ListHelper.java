/*
 * Small list helpers: join writes the elements as text separated by commas (for example uids
 * [1, 2] become "1,2"); mapList maps each element into a new list, in order.
 */
package taurus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class ListHelper {

    public static String join(Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static <T, R> List<R> mapList(List<T> items, Function1<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                result.add(mapper.invoke(item));
            }
        }
        return result;
    }
}
