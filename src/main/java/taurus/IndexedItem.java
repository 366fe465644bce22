/*
 * One row of an alphabetically indexed list: the index letter the row is filed under and the
 * row's data.
 */
package taurus;

public class IndexedItem<T> {
    private final String index;
    private final T data;

    public IndexedItem(String index, T data) {
        this.index = index;
        this.data = data;
    }

    public String getIndex() {
        return index;
    }

    public T getData() {
        return data;
    }
}
