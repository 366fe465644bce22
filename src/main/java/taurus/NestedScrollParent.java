/*
 * Contract for the outer scroller: whether it can scroll or fling by a distance, plus registering
 * its nested child.
 */
package taurus;

public interface NestedScrollParent {
    boolean canParentFling(int distanceY);

    boolean canParentScroll(int distanceY);

    boolean canParentScrollDown(int distanceY);

    boolean canParentScrollUp(int distanceY);

    void setNestedScrollChild(NestedScrollChild nestedScrollChild);
}
