/*
 * Counts events over roughly the last minute in six 10-second slots kept in time order, with slot
 * 0 the oldest. record builds the slots lazily, shifts them forward when time has passed the
 * newest slot, then increments the slot covering now; total sums all six. It has no locking of its
 * own and is used inside RateLimiter's synchronized methods.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

 class SlidingWindowCounter {

    private static final int WINDOW_SLOTS = 6;
    private static final long SLOT_MILLIS = 10000L;

    private List<TimeSlot> slots;

    public void record() {
        ensureSlots();

        long current = System.currentTimeMillis();
        int slotMoved = elapsedSlots(current);

        if (slotMoved > 0) {
            rotate(Math.min(WINDOW_SLOTS, slotMoved), current);
        }

        // Slot index measured from slot 0's start: for example, 25 s past it gives 2.
        int first10 = (int)((current - slots.get(0).startTime) / SLOT_MILLIS);
        slots.get(first10).count += 1;
    }

    private void ensureSlots() {
        if (null == slots) {
            long current = System.currentTimeMillis();

            slots = new ArrayList<TimeSlot>(WINDOW_SLOTS);
            for (int i = 0; i < WINDOW_SLOTS; i++) {
                // Slots start at now and run 50 s ahead, so the first minute fills them in place
                // without rotating.
                slots.add(new TimeSlot(current + i * SLOT_MILLIS, 0));
            }
        }
    }

    private int elapsedSlots(long current) {
        // Counts whole slots that now lies past the newest slot's start; zero or negative means no
        // rotation.
        return (int) ((current - slots.get(slots.size() - 1).startTime) / SLOT_MILLIS);
    }

    private void rotate(int slotMoved, long current) {
        rotateList(slots, slotMoved);

        int startIndex;
        long startTime;
        // When six or more slots have passed, rotating by six leaves the order unchanged, and all
        // slots are reset starting at now.
        if (slotMoved >= WINDOW_SLOTS) {
            startIndex = 0;
            startTime = current;
        } else {
            // For a shift under six, the freed slots at the end continue from the last kept slot:
            // moving by 2 resets slots 4 and 5 to start 10 s and 20 s after slot 3.
            startIndex = slots.size() - slotMoved;
            startTime = slots.get(startIndex - 1).startTime + SLOT_MILLIS;
        }

        for (int i = startIndex; i < startIndex + slotMoved; i++) {
            slots.get(i).startTime = startTime + (i - startIndex) * SLOT_MILLIS;
            slots.get(i).count = 0;
        }
    }

    // Rotates the list left by the given count using three reversals.
    private <T> void rotateList(List<T> list, int move) {
        reverseRange(list, 0, move - 1);
        reverseRange(list, move, list.size() - 1);
        reverseRange(list, 0, list.size() - 1);
    }

    private <T> void reverseRange(List<T> list, int from, int to) {
        while (from < to) {
            T tmp = list.get(from);
            list.set(from, list.get(to));
            list.set(to, tmp);
            from++;
            to--;
        }
    }

    /**
     * Requires record to have run first, since slots stays null until then.
     */
    public int total() {
        int total = 0;
        for (int i = 0; i < slots.size(); i++) {
            total += slots.get(i).count;
        }
        return total;
    }
}
