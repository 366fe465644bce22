/*
 * An ordered sequence of items addressed by integer slots, plus two slot sets: visible slots, kept
 * in the order they were marked, and pinned slots, which next-item lookups pass over.
 * HashIndexedDataList implements it.
 */
package taurus;

import java.util.List;

public interface IndexedDataList<Data> {
    
    /**
     * Returns the slot given at insertion, not the item's position in the list.
     */
    Integer findSlot(Data item);
    
    void setIndexes(List<Integer> indexes);
    
    void markVisible(int slot);
    
    void insertAll(int slot, List<Data> newItems);
    
    Data getLast();
    
    Data getAt(int slot);
    
    Data getNext(Data current);
    
    Data peekNext(Data current);
    
    List<Data> getVisibleItems();
    
    List<Data> getPinnedItems();
    
    boolean contains(Data current);
    
    void pinItem(Data item);
    
    void clear();
    
    void pinAll();
    
    int size();
    
    List<Data> getItems();
    
    boolean isEmpty();
    
    Data removeAt(int index);
    
    Data removeItem(Data item);
    
    int indexOf(Data item);
}
