/*
 * Declares what an animated view must offer. Callers fetch the backing View, set the play duration
 * and start delay, and add or remove animator listeners and item click callbacks. The two nested
 * callback types report playback completion with an error count, playback progress, and clicks
 * with the clicked index.
 */
package taurus;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

public interface AnimatedViewContract {

    /** 动画播放回调 */
    interface TimeCallback{
        void onComplete(boolean reportError, long errorCount);

        void onProgress(long progress);
    }

    /** 视图点击回调 */
    interface ItemClickCallback{
        void onItemClick(View view, int index);
    }

    /**
     * 获取该视图
     */
    View getView();

    /**
     * 设置动画播放时长
     *
     * @param durationInMilliSeconds 毫秒
     */
    void setDuration(int durationInMilliSeconds);

    /**
     * 动画事件监听
     */
    void addAnimatorListener(AnimatorListenerAdapter listener);

    void addItemClickListener(ItemClickCallback itemClickCallback);

    /**
     * 动画播放延迟
     */
    void setStartDelay(int delay);

    void removeAnimatorListener(AnimatorListenerAdapter listener);

    void removeItemClickListener(ItemClickCallback itemClickCallback);
}
