/*
 * Static helpers that keep a List sorted under a Comparator by linear insertion and repositioning,
 * optionally reporting the index span that changed as a ChangeRange. The class also provides a
 * stable insertion sort, a multiset-style diff of two lists and a floor lookup over Comparables.
 * Null arguments make the methods return early without modifying the list. All scans access the
 * list through get and set by index, so on a LinkedList each access walks the list.
 */
package taurus;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SortedListUtils {

    public static <T> void insertSorted(List<T> list, T item, Comparator<T> comparator) {
        if (list == null || item == null || comparator == null) {
            return;
        }
        int index = 0;
        // Scans from the end for the last element the item is not less than and inserts just after
        // it, so equal items land after existing equals. Example: inserting 3 into [1,3,5] stops
        // at index 1 and inserts at 2, giving [1,3,3,5]. An item smaller than all elements, or an
        // empty list, goes to index 0.
        for (int i = list.size() - 1; i >= 0; i--) {
            T target = list.get(i);
            if (comparator.compare(item, target) >= 0) {
                index = i + 1;
                break;
            }
        }
        list.add(index, item);
        return;
    }

    public static <T> ChangeRange insertSortedRange(List<T> list, T item, Comparator<T> comparator) {
        return insertSortedRangeDirected(list, true, item, comparator);
    }

    public static <T> int insertSortedIndex(List<T> list, T item, Comparator<T> comparator) {
        return insertSortedIndexDirected(list, true, item, comparator);
    }

    public static <T> ChangeRange insertSortedRangeDescending(List<T> list, T item, Comparator<T> comparator) {
        return insertSortedRangeDirected(list, false, item, comparator);
    }

    private static <T> ChangeRange insertSortedRangeDirected(List<T> list, boolean ascending, T item,
                                                             Comparator<T> comparator) {
        ChangeRange range = new ChangeRange();
        if (list == null || item == null || comparator == null) {
            return range;
        }
        int index = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            T target = list.get(i);
            T sorter1, sorter2;
            // Descending order swaps the comparator's arguments, so the same scan inserts the item
            // after the last element that is greater than or equal to it.
            if (ascending) {
                sorter1 = item;
                sorter2 = target;
            } else {
                sorter1 = target;
                sorter2 = item;
            }
            if (comparator.compare(sorter1, sorter2) >= 0) {
                index = i + 1;
                break;
            }
        }
        list.add(index, item);
        // Every element from the insertion point to the new end has moved, so the range runs from
        // index to the last index. Example: inserting 2 into [1,3,5] gives index 1 and range 1..3.
        range.addRange(index, list.size() - 1);
        return range;
    }

    private static <T> int insertSortedIndexDirected(List<T> list, boolean ascending, T item,
                                                     Comparator<T> comparator) {
        if (list == null || item == null || comparator == null) {
            // -1 signals that nothing was inserted.
            return -1;
        }
        int index = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            T target = list.get(i);
            T sorter1, sorter2;
            if (ascending) {
                sorter1 = item;
                sorter2 = target;
            } else {
                sorter1 = target;
                sorter2 = item;
            }
            if (comparator.compare(sorter1, sorter2) >= 0) {
                index = i + 1;
                break;
            }
        }
        list.add(index, item);
        return index;
    }

    // Reposition item in the sorted list. Return true if position changed
    public static <T> boolean moveToSorted(List<T> list, T item, Comparator<T> comparator) {
        if (item == null || list == null || comparator == null) {
            return false;
        }
        // indexOf uses equals, so with duplicates the first equal occurrence is the one moved.
        int currentIndex = list.indexOf(item);
        if (currentIndex < 0) {
            return false;
        }
        final int size = list.size();
        int newIndex = currentIndex;
        // First tries moving toward the end, shifting each smaller successor left by one. It stops
        // at the first element the item is not greater than, so the item stays before its equals.
        // Example: 5 in [1,5,3,7] shifts 3 to give [1,3,3,7], stops at 7 and is written at index
        // 2.
        for (int i = currentIndex + 1; i < size; i++) {
            T target = list.get(i);
            if (comparator.compare(item, target) <= 0) {
                break;
            }
            list.set(i - 1, target);
            newIndex = i;
        }
        if (newIndex == currentIndex) {
            // The leftward pass runs only if the item did not move right; it shifts each larger
            // predecessor right by one.
            for (int i = currentIndex - 1; i >= 0; i--) {
                T target = list.get(i);
                if (comparator.compare(item, target) >= 0) {
                    break;
                }
                list.set(i + 1, target);
                newIndex = i;
            }
        }
        if (newIndex != currentIndex) {
            // The shifts leave one duplicated slot, and writing the item there restores a list of
            // the original length.
            list.set(newIndex, item);
            return true;
        } else {
            return false;
        }
    }

    public static <T> ChangeRange repositionRange(List<T> list, T item, Comparator<T> comparator, boolean equalAllowed) {
        return repositionRangeDirected(list, true, item, comparator, equalAllowed);
    }

    public static <T> ChangeRange repositionRangeDescending(List<T> list, T item, Comparator<T> comparator) {
        return repositionRangeDirected(list, false, item, comparator, false);
    }

    public static <T> ChangeRange removeRange(List<T> list, T item) {
        ChangeRange range = new ChangeRange();
        if (list == null || list.isEmpty() || item == null) {
            return range;
        }
        int currentIndex = list.indexOf(item);
        if (currentIndex < 0) {
            return range;
        }
        // Everything from the item's position to the old end shifts, hence this range.
        range.addRange(currentIndex, list.size() - 1);
        // Because item is typed T, this resolves to remove(Object) even for Integer lists. It
        // removes the first equal element, which is the one indexOf found.
        list.remove(item);
        return range;
    }

    private static <T> ChangeRange repositionRangeDirected(List<T> list, boolean ascending, T item,
                                                           Comparator<T> comparator, boolean equalAllowed) {
        ChangeRange range = new ChangeRange();
        if (item == null || list == null || comparator == null) {
            return range;
        }
        int currentIndex = list.indexOf(item);
        if (currentIndex < 0) {
            return range;
        }
        final int size = list.size();
        int newIndex = currentIndex;
        for (int i = currentIndex + 1; i < size; i++) {
            T target = list.get(i);
            T sorter1, sorter2;
            if (ascending) {
                sorter1 = item;
                sorter2 = target;
            } else {
                sorter1 = target;
                sorter2 = item;
            }
            // With equalAllowed the item also moves past elements that compare equal
            if (comparator.compare(sorter1, sorter2) < (equalAllowed ? 0 : 1)) {
                break;
            }
            list.set(i - 1, target);
            newIndex = i;
        }
        if (newIndex == currentIndex) {
            for (int i = currentIndex - 1; i >= 0; i--) {
                T target = list.get(i);
                T sorter1, sorter2;
                if (ascending) {
                    sorter1 = item;
                    sorter2 = target;
                } else {
                    sorter1 = target;
                    sorter2 = item;
                }
                // The leftward pass always stops at equal elements, whatever the value of
                // equalAllowed.
                if (comparator.compare(sorter1, sorter2) >= 0) {
                    break;
                }
                list.set(i + 1, target);
                newIndex = i;
            }
        }
        if (newIndex != currentIndex) {
            list.set(newIndex, item);
            // Covers both endpoints and every shifted slot between them; an unmoved item adds no
            // range.
            range.addRange(Math.min(currentIndex, newIndex), Math.max(currentIndex, newIndex));
            return range;
        }
        return range;
    }

    public static <T> void insertionSort(List<T> list, Comparator<T> comparator) {
        if (CollectionUtils4.isEmpty(list) || comparator == null) {
            return;
        }
        final int size = list.size();
        // Stable insertion sort: the inner loop stops at the first predecessor not greater than
        // target, so equal elements keep their order. Cost is quadratic in the worst case.
        for (int i = 1; i < size; i++) {
            T target = list.get(i);
            int j = i - 1;
            for (; j >= 0; j--) {
                T prev = list.get(j);
                if (comparator.compare(prev, target) <= 0) {
                    break;
                }
                list.set(j + 1, prev);
            }
            list.set(j + 1, target);
        }
    }


    public static <T> void diffLists(List<T> oldList, List<T> newList, DiffCallback<T> callback) {
        if (oldList == null || newList == null || callback == null) {
            return;
        }
        // Works on copies, so the caller's lists are left unchanged.
        List<T> oldItems = new LinkedList<>(oldList);
        List<T> replacements = new LinkedList<>(newList);
        Iterator<T> iter = replacements.iterator();
        while (iter.hasNext()) {
            final T newItem = iter.next();
            // Each new item cancels one matching old item, so duplicates count by multiplicity.
            // Example: old [a,a] and new [a] report [a] removed and nothing added.
            if (oldItems.remove(newItem)) {
                iter.remove();
            }
        }
        // Removals are reported before additions.
        callback.onRemoved(oldItems);
        callback.onAdded(replacements);
    }

    public interface DiffCallback<T> {
        void onAdded(List<T> items);

        void onRemoved(List<T> items);
    }

    // Find max element v in the collection, s.t. v <= element
    @SuppressWarnings("unchecked")
    public static <T extends Object & Comparable<? super T>> T largestNotAbove(Collection<? extends T> list, T element) {
        if (CollectionUtils4.isEmpty(list)) {
            return null;
        }
        T maxAboveElement = null;
        for (T value : list) {
            // Null values are skipped. A null element means there is no upper bound, so the
            // overall maximum is returned.
            if (value == null) {
                continue;
            }
            if (element != null && value.compareTo(element) > 0) {
                continue;
            }
            // Ties keep the first value found. Example: {1,4,7} with element 5 returns 4; with
            // element 0 nothing qualifies and null is returned.
            if (maxAboveElement != null && value.compareTo(maxAboveElement) <= 0) {
                continue;
            }
            maxAboveElement = value;
        }
        return maxAboveElement;
    }
}
