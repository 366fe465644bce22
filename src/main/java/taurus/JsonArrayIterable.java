/*
 * Iterates an org.json array as elements of one type: each element is cast to the given class
 * (null entries stay null); a null array iterates as empty.
 */
package taurus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class JsonArrayIterable<T> implements Iterable<T> {
    private final JSONArray array;
    private final Class<T> type;

    public JsonArrayIterable(JSONArray array, Class<T> type) {
        this.array = array;
        this.type = type;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int index;

            @Override
            public boolean hasNext() {
                return array != null && index < array.length();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Object value = array.opt(index++);
                return value == null || value == JSONObject.NULL ? null : type.cast(value);
            }
        };
    }
}
