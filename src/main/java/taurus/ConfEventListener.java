package taurus;

/**
 * 所有会议事件分发监听
 */
public class ConfEventListener {
    /**
     * 任何类型事件均分发
     *
     * @param confEvent 事件
     */
    public void onEvent(EmptyMarker confEvent) {}

}
