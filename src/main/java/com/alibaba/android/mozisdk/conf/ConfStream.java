/*
 * Describes one media stream in a meeting by its id, type and publisher, and tracks two pieces of
 * changing state on it: subscription state and orientation. Each setter compares the new value
 * with the current one. Only on a real change does it build a StateEvent and hand it to every
 * registered StateListener, synchronously on the calling thread.
 */
package com.alibaba.android.mozisdk.conf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.StringUtils3;

/**
 * 表示一条流对象。可描述 camera，screen-cast 或 混合流
 */
public class ConfStream {
    // 摄像头流
    public static final String CAMERA = "camera";
    // 屏幕流
    public static final String SCREEN_CAST = "screen-cast";
    // 混合流
    public static final String MIXED = "mixed";
    // 其他
    public static final String OTHER = "other";

    public enum SubscribeState {
        NotSubscribed, Subscribing, Subscribed
    }

    public enum StateType {
        Subscribe, Orientation
    }

    // 流ID
    private String id;
    // 流属性
    private String type;
    // 流发布者
    private String publisher;
    // 描述，包含以上三个属性信息
    private String description;
    // 流标签
    private String tag;
    // 订阅状态
    private SubscribeState subscribeState = SubscribeState.NotSubscribed;
    // 流方向
    private Orientation orientation;
    // 监听列表
    private List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public ConfStream(String id, String type, String publisher) {
        this.id = id;
        this.type = type;
        this.publisher = publisher;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getDescription() {
        // The text is built on first request and then cached. id, type and publisher are private
        // and set only in the constructor, so the cached text always matches them.
        if (description == null) {
            description = StringUtils3.concat("(id=", id, ",type=", type, ",publisher=", publisher, ")");
        }
        return description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setSubscribeState(SubscribeState state) {
        // Setting the same state again fires no event, so listeners see only transitions, for
        // example NotSubscribed to Subscribing.
        if (subscribeState != state) {
            subscribeState = state;
            notifyStateChanged(StateType.Subscribe);
        }
    }

    public SubscribeState getSubscribeState() {
        return subscribeState;
    }

    public void setOrientation(Orientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            notifyStateChanged(StateType.Orientation);
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * A fresh StateEvent is created for every notification, so a listener may keep the event it
     * received without later changes overwriting it.
     */
    private void notifyStateChanged(StateType stateType) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.type = stateType;
        stateEvent.stream = this;
        // The listener list is a CopyOnWriteArrayList, so a listener may add or remove listeners
        // inside onStateChanged without breaking this loop. The loop keeps iterating the snapshot
        // taken when it began.
        for (StateListener listener : listeners) {
            listener.onStateChanged(stateEvent);
        }
    }

    public void addStateListener(StateListener listener) {
        // Null and already registered listeners are ignored, so each listener gets exactly one
        // call per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        // Removing null or a listener that was never added is a no-op.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface StateListener {
        void onStateChanged(StateEvent event);
    }

    /**
     * Its fields are filled only by notifyStateChanged, and the event exposes getters and no
     * setters.
     */
    public class StateEvent {
        private StateType type;
        private ConfStream stream;

        public ConfStream getStream() {
            return stream;
        }

        public StateType getType() {
            return type;
        }
    }
}
