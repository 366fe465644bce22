/*
 * The parameters of a network request, kept in the order they were put (the order they are sent
 * and signed in). A key is told apart by identity, as the request builders read it: putting the
 * same key object again replaces its value in place, while an equal key made anew (the callers'
 * new String("accountIds") for each id) adds one more parameter of that name, so a list goes out
 * as repeated parameters. A lookup by a key that was not put itself finds the first equal one.
 */
package taurus;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParamMap<K, V> extends AbstractMap<K, V> {

    private final List<Map.Entry<K, V>> entries = new ArrayList<>();

    private Map.Entry<K, V> find(Object key) {
        for (Map.Entry<K, V> entry : entries) {
            if (entry.getKey() == key) {
                return entry;
            }
        }
        for (Map.Entry<K, V> entry : entries) {
            if (entry.getKey() != null && entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public V put(K key, V value) {
        for (Map.Entry<K, V> entry : entries) {
            if (entry.getKey() == key) {
                return entry.setValue(value);
            }
        }
        entries.add(new SimpleEntry<>(key, value));
        return null;
    }

    @Override
    public V get(Object key) {
        Map.Entry<K, V> entry = find(key);
        return entry == null ? null : entry.getValue();
    }

    @Override
    public boolean containsKey(Object key) {
        return find(key) != null;
    }

    @Override
    public V remove(Object key) {
        Map.Entry<K, V> entry = find(key);
        if (entry == null) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) == entry) {
                entries.remove(i);
                break;
            }
        }
        return entry.getValue();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return entries.iterator();
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }
}
