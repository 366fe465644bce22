/*
 * Receives an event ID and a string payload for each reported event.
 */
package taurus;

public interface EventListener {
    /**
     * 相关事件，这里事件分为点击事件通用和时间计时类事件
     * @param eventId
     * @param data
     */
    void onEvent(String eventId, String data);
}
