/*
 * Hooks a RecyclerView exposes for forwarding leftover scroll, overscroll, offset and fling stop.
 */
package taurus;

public interface NestedScrollRecycler {
    boolean dispatchScroll(int dx, int dy);

    void onOverScroll(int i);

    void setScrollOffset(int offset);

    void stopFling();
}
