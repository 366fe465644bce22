/*
 * Receives the current left and top scroll offsets of a page.
 */
package taurus;

public interface ScrollObserver {

    /**
     * 滚动回调
     *
     * @param left 滚动位置left
     * @param top  滚动位置top
     */
    public void onScroll(final int left, final int top);
}
