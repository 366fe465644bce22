/*
 * Told which item a WheelView settled on (its index in the wheel's data and the item itself).
 */
package taurus;

public interface OnWheelItemSelectedListener<T> {
    void onItemSelected(int position, T item);
}
