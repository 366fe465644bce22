/*
 * Told which item of a WheelView was tapped (its index in the wheel's data and the item itself).
 */
package taurus;

public interface OnWheelItemClickListener<T> {
    void onItemClick(int position, T item);
}
