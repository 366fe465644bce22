/*
 * Single-method listener notified with the page's new visibility state.
 */
package taurus;

public interface OnVisibilityChangeListener {

    /**
     * 在当前页面可见状态发生变化时，通知监听者
     *
     * @param isVisible 当前页面是否可见
     */
    void onVisibilityChanged(boolean isVisible);
}
