/*
 * Stores items in insertion order as an int array of keys, each key combining the item's hashCode
 * with the slot passed to insertAll, so findSlot can recover that slot later. Items are found by
 * hashCode alone through indexByHash, which maps a hash to the item's current position. Visible
 * and pinned positions live in two ordered sets; getNext and peekNext move through positions, pass
 * over pinned ones, and mark whatever they return as both visible and pinned. removeAt shifts the
 * array and renumbers every position-based structure.
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HashIndexedDataList<Data> implements IndexedDataList<Data> {
    
    private static final int DEFAULT_CAPACITY = 10;
    
    /**
     * Size cap for grow; only larger requests go through capCapacity.
     */
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;
    
    /**
     * Key (from computeKey) to item; slots holds the same keys in position order.
     */
    private final Map<Integer, Data> itemsByKey = new HashMap<>();
    
    /**
     * Item hashCode to current position; a second item with an equal hash overwrites the first's
     * entry.
     */
    private final Map<Integer, Integer> indexByHash = new HashMap<>();
    /**
     * Visible positions, kept in the order they were marked.
     */
    private Set<Integer> orderedIndexes = new LinkedHashSet<>();
    private Set<Integer> pinnedIndexes = new LinkedHashSet<>();
    /**
     * Number of used entries at the front of slots.
     */
    private int size;
    private int[] slots;
    
    public HashIndexedDataList(int capacity) {
        slots = new int[capacity];
    }
    
    public HashIndexedDataList() {
        this(DEFAULT_CAPACITY);
    }
    
    @Override
    public void insertAll(int slot, List<Data> items) {
        // Grows once for the whole batch; every item in the call is stored under the same slot
        // argument.
        ensureCapacity(size + items.size());
        
        for (Data item : items) {
            store(slot, item);
        }
    }
    
    @Override
    public Data getLast() {
        // Position of the last item, or -1 when the list is empty.
        int li = size() - 1;
        
        if (li < 0) {
            return null;
        }
        
        if (slots == null) {
            return null;
        }
        
        int key = slots[li];
        return itemsByKey.get(key);
    }
    
    @Override
    public Data getAt(int slot) {
        if (slot < 0 || slot > size - 1) {
            return null;
        }
        
        int key = slots[slot];
        return itemsByKey.get(key);
    }
    
    @Override
    public Data removeItem(Data item) {
        // An unknown item gives -1, which removeAt rejects with null.
        int slot = indexOf(item);
        
        return removeAt(slot);
    }
    
    @Override
    public Data removeAt(int slot) {
        if (slot < 0 || slot > size - 1) {
            return null;
        }
        int key = slots[slot];
        Data removed = itemsByKey.remove(key);
        
        if (removed == null) {
            return null;
        }
        
        // Count of positions after the removed one that must move down.
        int numMoved = size - slot - 1;
        
        // Set.remove takes the position as an object here, dropping that exact position from both
        // sets.
        orderedIndexes.remove(slot);
        pinnedIndexes.remove(slot);
        indexByHash.remove(removed.hashCode());
        
        if (numMoved > 0) {
            System.arraycopy(slots, slot + 1, slots, slot, numMoved);
    
            // Every item behind the removed one moves down one position. Example: removing
            // position 1 of a, b, c moves c's entry from 2 to 1, and visible positions {0, 2}
            // become {0, 1}.
            for (Map.Entry<Integer, Integer> entry : indexByHash.entrySet()) {
                if (entry.getValue() > slot) {
                    indexByHash.put(entry.getKey(), entry.getValue() - 1);
                }
            }
            orderedIndexes = shiftIndexes(orderedIndexes, slot);
            pinnedIndexes = shiftIndexes(pinnedIndexes, slot);
        }
        
        // Zeroes the freed tail entry after the shift.
        slots[--size] = 0;
        return removed;
    }
    
    @Override
    public Data getNext(Data current) {
        int index = indexOf(current);
        
        if (index < 0) {
            return null;
        }
        // Drops the current position from the visible set but keeps it pinned, so it is not
        // offered again.
        orderedIndexes.remove(index);
        index++;
        
        return nextUnpinned(index);
    }
    
    @Override
    public Data peekNext(Data current) {
        int index = indexOf(current);
        
        if (index < 0) {
            return null;
        }
        // Unlike getNext, the current position stays visible, but the item found is still marked
        // visible and pinned.
        index++;
        
        return nextUnpinned(index);
    }
    
    @Override
    public List<Data> getVisibleItems() {
        List<Data> list = new ArrayList<>();
        
        // Iterates in marking order and skips positions that no longer hold an item.
        for (Integer i : orderedIndexes) {
            Data data = getAt(i);
    
            if (data != null) {
                list.add(data);
            }
        }
        return list;
    }
    
    @Override
    public List<Data> getPinnedItems() {
        List<Data> list = new ArrayList<>();
        
        for (Integer i : pinnedIndexes) {
            Data data = getAt(i);
    
            if (data != null) {
                list.add(data);
            }
        }
        return list;
    }
    
    @Override
    public int indexOf(Data item) {
        // Calls hashCode on the item, so a null item throws NullPointerException.
        Integer index = indexByHash.get(item.hashCode());
        return index == null ? -1 : index;
    }
    
    @Override
    public boolean contains(Data item) {
        return indexOf(item) > -1;
    }
    
    @Override
    public void markVisible(int slot) {
        // Positions outside the range, or already pinned, are ignored, so each position can be
        // marked once until it is unpinned.
        if (slot < 0 || slot > size - 1) {
            return;
        }
        
        if (pinnedIndexes.contains(slot)) {
            return;
        }
        orderedIndexes.add(slot);
        pinnedIndexes.add(slot);
    }
    
    @Override
    public void pinItem(Data item) {
        int index = indexOf(item);
        
        if (index < 0) {
            return;
        }
        
        // Moves the item from visible to pinned only, so next-item lookups pass over it.
        orderedIndexes.remove(index);
        pinnedIndexes.add(index);
    }
    
    @Override
    public void setIndexes(List<Integer> indexes) {
        pinnedIndexes.clear();
        orderedIndexes.clear();
        
        if (indexes == null) {
            return;
        }
        
        // Negative entries are clamped to 0; no upper bound is checked here, and getVisibleItems
        // later skips positions holding no item.
        for (Integer index : indexes) {
            int i = Math.max(index, 0);
            
            orderedIndexes.add(i);
            pinnedIndexes.add(i);
        }
    }
    
    @Override
    public void clear() {
        // Clears only the visible and pinned sets; the items themselves stay.
        this.setIndexes(null);
    }
    
    @Override
    public void pinAll() {
        // Makes the pinned set equal to the visible set, which unpins any position that is pinned
        // but not visible.
        pinnedIndexes.clear();
        pinnedIndexes.addAll(orderedIndexes);
    }
    
    @Override
    public boolean isEmpty() {
        return size == 0;
    }
    
    @Override
    public int size() {
        return size;
    }
    
    @Override
    public List<Data> getItems() {
        List<Data> items = new ArrayList<>();
        
        // Looks up the used keys, the first size entries of slots, in position order and keeps
        // only those that map to an item.
        for (int i = 0; i < size; i++) {
            Data item = itemsByKey.get(slots[i]);

            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
    
    @Override
    public Integer findSlot(Data item) {
        Integer index = indexByHash.get(item.hashCode());
        
        if (index == null) {
            return null;
        }
        
        if (index < 0 || index > size - 1) {
            return null;
        }
        
        // Decodes the slot from the key stored at the item's position; unknown or out-of-range
        // entries give null.
        return computeSlot(item, slots[index]);
    }
    
    // The stored key encodes the item's hash code together with its source slot
    protected int computeKey(int slot, Data item) {
        // Example: an item with hash 7 inserted under slot 2 gets key 7 * 3 = 21.
        return item.hashCode() * (slot + 1);
    }
    
    protected int computeSlot(Data item, int key) {
        // Inverts computeKey: 21 / 7 - 1 gives back slot 2.
        return key / item.hashCode() - 1;
    }
    
    private Set<Integer> shiftIndexes(Set<Integer> indexes, int removedIndex) {
        // Rebuilds the set with every position above removedIndex lowered by one, keeping the
        // order.
        Set<Integer> shifted = new LinkedHashSet<>();
        
        for (Integer idx : indexes) {
            
            if (idx > removedIndex) {
                idx = idx - 1;
            }
            shifted.add(idx);
        }
        return shifted;
    }
    
    private Data nextUnpinned(int index) {
        
        // Passes over pinned positions. Example: pinned {1, 2}, size 4, start 1 gives 3; running
        // past the end leaves getAt returning null.
        while (pinnedIndexes.contains(index) && index < size) {
            index++;
        }
        Data next = getAt(index);
        
        if (next != null) {
            // The returned item becomes pinned and visible, so the next lookup moves past it.
            pinnedIndexes.add(index);
            orderedIndexes.add(index);
        }
        return next;
    }
    
    private void store(int slot, Data item) {
        int key = computeKey(slot, item);
        itemsByKey.put(key, item);
        indexByHash.put(item.hashCode(), size);
        // The item takes the next free position, so its position index is size before the
        // increment.
        slots[size++] = computeKey(slot, item);
    }
    
    private void ensureCapacity(int capacity) {
        
        // Written as a difference, so a capacity that overflowed to a negative value does not
        // falsely pass the check.
        if (capacity - slots.length > 0) {
            grow(capacity);
        }
    }
    
    private void grow(int capacity) {
        int oldCapacity = slots.length;
        // Grows by half. Example: 10 becomes 15; a request for 20 raises it to exactly 20.
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        
        if (newCapacity - capacity < 0) {
            newCapacity = capacity;
        }
        
        if (newCapacity - MAX_ARRAY_SIZE > 0) {
            newCapacity = capCapacity(capacity);
        }
        
        slots = Arrays.copyOf(slots, newCapacity);
    }
    
    private static int capCapacity(int capacity) {
        
        // A negative capacity means size plus the batch overflowed int.
        if (capacity < 0) {
            throw new OutOfMemoryError();
        }
        return (capacity > MAX_ARRAY_SIZE)
               ? Integer.MAX_VALUE
               : MAX_ARRAY_SIZE;
    }
}
