/*
 * Key, value and label strings with an int-keyed bag of extra objects.
 */
package taurus;

import android.util.SparseArray;

public class KeyValueBundle {
    public String key;
    public String value;
    public String label;

    public SparseArray<Object> extras = new SparseArray<>();
}
