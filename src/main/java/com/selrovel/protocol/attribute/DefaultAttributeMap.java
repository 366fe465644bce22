/*
 * Keeps per-object attributes in a map keyed by AttributeKey identity, which is created only when
 * the first attribute is requested. attr() is the only method that creates entries, and the map is
 * its own lock for lookups, inserts and removals. Values live in the attribute objects themselves,
 * which are AtomicReferences, so reading or setting a value never takes the map lock.
 */
package com.selrovel.protocol.attribute;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class DefaultAttributeMap implements AttributeMap{



    @Override
    @SuppressWarnings("unchecked")
    public <T> Attribute<T> attr(AttributeKey<T> key) {
        // Two threads can race to create the map; compareAndSet lets only one install it, and the
        // loser adopts the winner's map so both lock and fill the same instance.
        Map<AttributeKey<?>, Attribute<?>> map = this.map;
        if (map == null) {
            map = new IdentityHashMap<AttributeKey<?>, Attribute<?>>(4);
            if (!updater.compareAndSet(this, null, map)) {
                map = this.map;
            }
        }

        synchronized (map) {
            Attribute<?> attr = map.get(key);
            if (attr == null) {
                attr = new DefaultAttribute<T>(map, key);
                map.put(key, attr);
            }
            return (Attribute<T>) attr;
        }
    }

    public boolean booleanAttr(AttributeKey<Boolean> key) {
        return booleanAttr(key, false);
    }

    @Override
    public <T> T getAndRemove(AttributeKey<T> key) {
        // Checking hasAttr first keeps a missing key from being created by attr() only to be
        // removed again; a missing key yields null.
        return hasAttr(key) ? attr(key).getAndRemove() : null;
    }

    @Override
    public boolean hasAttr(AttributeKey key) {
        // Reads under the map lock; a null map means no attribute was ever requested.
        Map<AttributeKey<?>, Attribute<?>> map = this.map;
        if (map == null) {
            return false;
        }
        synchronized (map) {
            return map.containsKey(key);
        }
    }

    public int intAttr(AttributeKey<Integer> key){

        // Absent or unset integers read as 0, and the hasAttr check avoids adding an entry for a
        // missing key.
        if(hasAttr(key)){

            Attribute<Integer> attribute = attr(key);

            Integer value = attribute != null ? attribute.get() : null;

            if(value != null){

                return value;

            }
        }

        return 0;
    }

    public boolean booleanAttr(AttributeKey<Boolean> key , boolean defaultValue){

        // Unlike intAttr, this goes straight through attr(), so asking for a missing key adds an
        // empty entry to the map.
        Attribute<Boolean> attribute = attr(key);

        Boolean value = attribute.get();

        return value != null ? value : defaultValue;
    }

    private static final AtomicReferenceFieldUpdater<DefaultAttributeMap, Map> updater =
            AtomicReferenceFieldUpdater.newUpdater(
                    DefaultAttributeMap.class, Map.class, "map");

    // Initialized lazily; set through the field updater above.
    @SuppressWarnings("UnusedDeclaration")
    private volatile Map<AttributeKey<?>, Attribute<?>> map;

    /**
     * Removal locks the same map that attr() uses, so inserts and removals of entries never
     * overlap.
     */
    @SuppressWarnings("serial")
    class DefaultAttribute<T> extends AtomicReference<T> implements Attribute<T> {

        private final Map<AttributeKey<?>, Attribute<?>> map;

        private final AttributeKey<T> key;

        private void remove0() {
            synchronized (this.map) {
                if (this.map.get(key) == this) {
                    this.map.remove(key);
                }
            }
        }

        DefaultAttribute(Map<AttributeKey<?>, Attribute<?>> map, AttributeKey<T> key) {
            this.key = key;
            this.map = map;
        }

        @Override
        public boolean exists(){
            return get() != null;
        }

        @Override
        public T getAndRemove() {
            // After this, a later attr() for the same key builds a fresh attribute object, so this
            // handle no longer reaches the map.
            T oldValue = getAndSet(null);
            remove0();
            return oldValue;
        }



        @Override
        public AttributeKey<T> key() {
            return key;
        }

        @Override
        public void remove() {
            set(null);
            remove0();
        }
    }
}
