/*
 * Supplies the list hooks of AbstractVideoCache for ExposeItem lists, comparing items only by
 * position. hasChanged reports a difference when sizes differ or any index's position differs.
 * addToList returns a copy without the items that share the given item's position; removeFromList
 * does the same and then appends the given item. computeVisible maps each stored instance through
 * its slot into the current order and keeps those whose slot holds the target's position.
 */
package taurus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListDiffer extends AbstractVideoCache<ExposeItem, Exposable> {

    /**
     * @param items            VideoSource — collects all candidate items
     * @param comparator       item comparator
     * @param useAdapterOrder  first flag passed to the base class
     * @param requireVisible   second flag passed to the base class
     */
    public ListDiffer(
            VideoSource<ExposeItem, Exposable> items,
            Comparator<ExposeItem> comparator,
            boolean useAdapterOrder,
            boolean requireVisible
    ) {
        // All four arguments go straight to the AbstractVideoCache constructor; this class keeps
        // none of them itself.
        super(items, comparator, useAdapterOrder, requireVisible);
    }

    /**
     * Returns true if the sizes differ or any item changed position between states.
     *
     * @param previous Previous item list
     * @param current  Current item list
     * @return true if diff is needed
     */
    @Override
    protected boolean hasChanged(List<ExposeItem> previous, List<ExposeItem> current) {
        // Size is checked first so the loop below can read both lists at the same index without
        // going out of range.
        if (current.size() != previous.size()) {
            return true;
        }
        // Equal-size lists are compared index by index: positions [1,2,3] against [1,3,2] differ
        // at index 1, even though the same positions are present.
        for (int i = 0; i < previous.size(); i++) {
            ExposeItem p = previous.get(i);
            ExposeItem n = current.get(i);
            // Compare by position only — content changes at the same position are not tracked
            if (p.getPosition() != n.getPosition()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected IndexedDataList<Exposable> createSequence() {
        // Each call returns a new HashIndexedDataList.
        return new HashIndexedDataList<>();
    }

    // --- Page sync ---

    /**
     * Returns a copy of the list without the items at the same position as the given item.
     */
    @Override
    protected List<ExposeItem> addToList(List<ExposeItem> items, ExposeItem item) {
        // The input list is never modified; positions [1,4,4,6] with an item at 4 yield [1,6].
        List<ExposeItem> changedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ExposeItem p = items.get(i);
            // Same position → drop
            if (p.getPosition() == item.getPosition()) {
                continue;
            }
            changedItems.add(p);
        }
        return changedItems;
    }

    /**
     * Returns a copy of the list without the items at the same position, with the given item appended.
     */
    @Override
    protected List<ExposeItem> removeFromList(List<ExposeItem> items, ExposeItem item) {
        // Positions [1,4,6] with an item at 4 give [1,6,item]. The result therefore holds exactly
        // one entry at that position, placed last.
        List<ExposeItem> changedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ExposeItem p = items.get(i);
            // Same position → replaced by the given item
            if (p.getPosition() == item.getPosition()) {
                continue;
            }
            changedItems.add(p);
        }
        // Append the given item so it appears last
        changedItems.add(item);
        return changedItems;
    }

    // --- 핵심: idxToInst 로 교차비교 ---

    @Override
    protected List<Exposable> computeVisible(
            ExposeItem target,
            List<ExposeItem> order,
            IndexedDataList<Exposable> idxToInst
    ) {
        // Instances are visited in getItems() order, and the result keeps that order.
        List<Exposable> visibleSet = new ArrayList<>();

        for (Exposable e : idxToInst.getItems()) {
            // findSlot gives the slot index the instance is kept at; that index is then read in
            // order.
            Integer oldPos = idxToInst.findSlot(e);

            // An instance without a valid slot in the current order invalidates the whole result
            if (oldPos == null || oldPos < 0 || oldPos > order.size() - 1) {
                return null;
            }

            // With target position 5 and order positions [2,5,9], an instance in slot 1 is kept
            // and one in slot 0 or 2 is not. An instance in slot 3 makes the whole call return
            // null.
            ExposeItem newItem = order.get(oldPos);
            // Keep instances whose slot holds an item at the target's position
            if (target.getPosition() == newItem.getPosition()) {
                visibleSet.add(e);
            }
        }
        return visibleSet;
    }

    /**
     * Returns the item's position.
     */
    @Override
    protected int positionOf(ExposeItem item) {
        // Position is the same key used by every comparison in this class.
        return item.getPosition();
    }
}
