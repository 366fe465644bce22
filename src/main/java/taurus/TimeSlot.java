/*
 * One slot of SlidingWindowCounter: the time it starts at (ms) and how many events fell in it.
 */
package taurus;

class TimeSlot {
    long startTime;
    int count;

    TimeSlot(long startTime, int count) {
        this.startTime = startTime;
        this.count = count;
    }
}
