/*
 * Contract for a scrollable view nested inside a parent scroller, answering directional scroll and
 * fling queries and taking over scrolling from its parent.
 */
package taurus;

public interface NestedScrollChild {
    boolean canHandleFling(int distanceY);

    boolean canHandleScroll(int distanceY);

    boolean canScrollDown(int distanceY);

    boolean canScrollUp(int distanceY);

    int getNestedScrollChildHeight();

    void handleParentScroll(NestedScrollParent nestedScrollParent);

    void setNestedScrollParent(NestedScrollParent nestedScrollParent);
}
