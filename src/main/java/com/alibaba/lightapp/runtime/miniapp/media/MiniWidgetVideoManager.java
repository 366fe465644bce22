/*
 * Keeps the video controllers of each mini widget so that one video plays at a time: when a
 * controller starts, every other playing controller is paused; when a widget goes away its
 * controllers are destroyed.
 */
package com.alibaba.lightapp.runtime.miniapp.media;

import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MiniWidgetVideoManager {

    private static final MiniWidgetVideoManager INSTANCE = new MiniWidgetVideoManager();

    private final Map<IMiniWidget, List<IPlayController>> mControllers = new WeakHashMap<>();

    public static MiniWidgetVideoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPlayController(IMiniWidget widget, IPlayController controller) {
        if (widget == null || controller == null) {
            return;
        }
        List<IPlayController> list = mControllers.get(widget);
        if (list == null) {
            list = new ArrayList<>();
            mControllers.put(widget, list);
        }
        if (!list.contains(controller)) {
            list.add(controller);
        }
    }

    public void removePlayController(IMiniWidget widget) {
        List<IPlayController> list;
        synchronized (this) {
            list = widget == null ? null : mControllers.remove(widget);
        }
        if (list != null) {
            for (IPlayController controller : list) {
                controller.destroy();
            }
        }
    }

    /** The controller that started playing; the others that play are paused. */
    public void onVideoPlayControllerPlay(IPlayController playing) {
        List<IPlayController> others = new ArrayList<>();
        synchronized (this) {
            for (List<IPlayController> list : mControllers.values()) {
                others.addAll(list);
            }
        }
        for (IPlayController controller : others) {
            if (controller != playing && controller.isPlaying()) {
                controller.pause();
            }
        }
    }
}
