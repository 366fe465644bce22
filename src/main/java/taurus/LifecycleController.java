/*
 * Drives onShow, onHide and onRelease on a list of card containers as the host resumes, pauses and
 * is destroyed. Containers added or removed later are brought to a matching state. The actions
 * live in a static list indexed by the state constants: resume(), pause() and destroy() each run
 * the entry at their own index, and runLifeRange runs a contiguous span of entries. The state is
 * kept per instance.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 生命周期控制器
 */
public class LifecycleController {

    private static final String TAG = "LSLifecycleController";

    //初始状态
    public static final int INITIAL = -1;
    //宿主界面呼出
    public static final int RESUME = 0;
    //宿主界面隐藏
    public static final int PAUSE = 1;
    //宿主界面被销毁
    public static final int DESTROY = 2;

    /**
     * Filled by the static block below, and its order must match RESUME=0, PAUSE=1, DESTROY=2
     * because the states are used as indexes. It is declared before the block, so the list exists
     * when the block runs.
     */
    private static List<CardIterator.CardActionRunner> lifecycleHandlers = new ArrayList<CardIterator.CardActionRunner>();
    private List<Card> containers;
    private int state = INITIAL;

    public LifecycleController(List<Card> containers) {
        this.containers = containers;
    }

    /**
     * 恢复当前容器管理的卡片
     */
    public void resume() {
        // Only a repeat of the same state is skipped. Other transitions, such as resume after
        // destroy, are not checked and run the action again.
        if (state == RESUME) {
            return;
        }

        TraceLog.info2(TAG, "#onHostResume from container manager");
        lifecycleHandlers.get(RESUME).run(containers);
        state = RESUME;
    }

    /**
     * 暂停当前容器管理的卡片
     */
    public void pause() {
        if (state == PAUSE) {
            return;
        }

        TraceLog.info2(TAG, "#onHostPause from container manager");
        lifecycleHandlers.get(PAUSE).run(containers);
        state = PAUSE;
    }

    /**
     * 销毁当前容器管理的卡片
     */
    public void destroy() {
        if (state == DESTROY) {
            return;
        }

        TraceLog.info2(TAG, "#onDestroy from container manager");
        lifecycleHandlers.get(DESTROY).run(containers);
        state = DESTROY;
    }

    static {

        lifecycleHandlers.add(new CardIterator.CardActionRunner(new CardIterator.CardAction() {
            @Override
            public final void apply(Card container) {
                container.onShow();
            }
        }));
        lifecycleHandlers.add(new CardIterator.CardActionRunner(new CardIterator.CardAction() {
            @Override
            public final void apply(Card container) {
                container.onHide();
            }
        }));
        lifecycleHandlers.add(new CardIterator.CardActionRunner(new CardIterator.CardAction() {
            @Override
            public final void apply(Card container) {
                container.onRelease();
            }
        }));

    }

    public void startScrollCards() {
        CardIterator.CardAction action = new CardIterator.CardAction() {
            @Override
            public final void apply(Card container) {
                // Starting a scroll calls onDetach on every container, and stopScrollCards answers
                // with onStart.
                container.onDetach();
            }
        };
        CardIterator.forEachCard(containers, action);
    }

    /**
     *
     * 告诉卡片停止滚动
     */
    public void stopScrollCards() {

        CardIterator.CardAction action = new CardIterator.CardAction() {
            @Override
            public final void apply(Card container) {
                container.onStart();
            }
        };

        CardIterator.forEachCard(containers, action);
    }

    public void addContainers(List<Card> containerList) {
        TraceLog.info2(TAG, "new containers: " + describeContainers(containerList));
        // Replays the states the host has already passed. From INITIAL the range 0..-1 runs
        // nothing, from PAUSE new containers get onShow then onHide, and from DESTROY they get all
        // three.
        runLifeRange(RESUME, state, containerList);
    }

    public void removeContainers(List<Card> containerList) {
        TraceLog.info2(TAG, "delete containers: " + describeContainers(containerList));
        // Starts at PAUSE unless the host is already past it. A resumed or never-started host
        // gives onHide then onRelease, and a destroyed one gives only onRelease.
        runLifeRange(state >= PAUSE ? state : PAUSE, DESTROY, containerList);
    }


    public void replaceContainers(List<Card> containerList) {
        TraceLog.info2(TAG, "replaced containers: " + describeContainers(containerList));
        // Only the given list is torn down; nothing is added in its place.
        removeContainers(containerList);
    }

    /**
     * 对目标卡片依次触发 fromLife 到 toLife 之间的生命周期
     */
    private void runLifeRange(int fromLife, int toLife, List<Card> targetContainers) {
        TraceLog.info2(TAG, "#runLifeOrderWithRange, " + getLifeDesc(fromLife) + " -- " + getLifeDesc(toLife));

        for (int i = fromLife; i <= toLife; i++) {
            // Indexes outside the handler list, such as INITIAL (-1), are skipped.
            if (i >= 0 && i < lifecycleHandlers.size()) {
                lifecycleHandlers.get(i).run(targetContainers);
            }
        }
    }

    private String getLifeDesc(int life) {

        String desc;
        switch (life) {
            case INITIAL:
                desc = "INITIAL";
                break;
            case RESUME:
                desc = "RESUME";
                break;
            case PAUSE:
                desc = "PAUSE";
                break;
            case DESTROY:
                desc = "DESTROY";
                break;
            default:
                TraceLog.error2(TAG, "#getLifeDesc, unknown life: " + life);
                desc = "UN_KNOWN";
        }

        return desc;
    }

    public int getState() {
        return state;
    }

    private String describeContainers(List<Card> containerList) {
        List<String> tempList = new ArrayList<String>();
        for (Card container : containerList) {
            tempList.add(container.getCardType());
        }
        return tempList.toString();
    }
}
