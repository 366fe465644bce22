/*
 * What a list does with ItemTouchHelperCallback's gestures: a row dragged from one adapter
 * position to another, and a row swiped away at its adapter position.
 */
package taurus;

public interface ItemActionListener {
    void onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
