/*
 * Funnels refresh requests from cards to the page adapter on the main thread. onCardRemoved shares
 * one MSG_REFRESH for all sources, while onCardChanged queues one message per source tag, keyed by
 * messageKey. Either kind is dropped while a batch is open or while an identical message is
 * pending. When a message runs, interceptors may veto it, a refresh during RecyclerView layout is
 * re-posted, and otherwise the adapter is told which source changed.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.wealth.ls.core.container.page.LSAdapter;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * 刷新管理类
 */
public class RefreshManager implements CardContainerCallback {

    private static final String TAG = "LSRefreshManager";

    /**
     * Added to tag hash codes so that per-tag message codes move away from small values like
     * MSG_REFRESH. For example, tag "a" (hash 97) gets 536871009, and the int sum wraps on
     * overflow.
     */
    private static final int HASH_OFFSET = 1 << 29;
    private static final int MSG_REFRESH = 0x10;

    private RecyclerView recyclerView;
    private LSAdapter adapter;

    private NotifyHandler handler;

    private Set<RefreshInterceptor> interceptors = new HashSet<RefreshInterceptor>();

    private boolean intercepted;
    private String interceptSource;

    public RefreshManager(RecyclerView recyclerView, LSAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        handler = new NotifyHandler(this);
    }

    boolean isComputingLayout() {
        return recyclerView.isComputingLayout();
    }

    @Override
    public void onCardAdded(RefreshInterceptor interceptor) {
        // Attaching lets the interceptor call back into onCardRemoved when its veto is lifted.
        interceptor.attach(this);
        interceptors.add(interceptor);
    }

    @Override
    public void onCardUpdated(RefreshInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void beginBatch(String source) {
        intercepted = true;
        this.interceptSource = source;
    }

    @Override
    public void endBatch() {
        intercepted = false;
        interceptSource = null;
    }

    /**
     *
     *  发送统一的刷新消息，已有待处理的刷新消息时忽略本次请求
     */
    @Override
    public void onCardRemoved(String sourceTag) {

        if (intercepted) {
            TraceLog.info2(TAG, sourceTag + " msg send [fail], intercepted by " + interceptSource);
            return;
        }

        if (handler.hasMessages(MSG_REFRESH)) {
            TraceLog.info2(TAG, sourceTag + " msg send [fail]");
        } else {
            TraceLog.info2(TAG, sourceTag + " msg send [success]");
            postRefresh(sourceTag);
       }
    }

    private void postRefresh(String sourceTag) {
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH;

        // An empty tag still posts the refresh, but with a null obj, so the adapter is later given
        // a null source.
        if (TextUtils.isEmpty(sourceTag)) {
            TraceLog.error2(TAG, "this notify has no source tag");
        } else {
            msg.obj = sourceTag;
        }

        handler.sendMessage(msg);
    }

    /**
     *
     *  按来源标记发送刷新消息，同一来源已有待处理的消息时忽略本次请求
     */
    @Override
    public void onCardChanged(String sourceTag) {

        if (intercepted) {
            TraceLog.info2(TAG, sourceTag + " msg send [fail], intercepted by " + interceptSource);
            return;
        }

        // Duplicates are detected per tag: different tags can be pending together, but a second
        // request for the same tag is dropped.
        if (handler.hasMessages(messageKey(sourceTag))) {
            TraceLog.info2(TAG, sourceTag + " msg send [fail]");
        } else {
            TraceLog.info2(TAG, sourceTag + " msg send [success]");
            postKeyedRefresh(sourceTag);
        }
    }

    private void postKeyedRefresh(String sourceTag) {
        Message msg = Message.obtain();
        msg.what = messageKey(sourceTag);

        if (TextUtils.isEmpty(sourceTag)) {
            TraceLog.error2(TAG, "this notify has no source tag");
        } else {
            msg.obj = sourceTag;
        }

        handler.sendMessage(msg);
    }

    @Override
    public void cancelBatch() {
        interceptors.clear();
    }

    static final class NotifyHandler extends Handler {

        private WeakReference<RefreshManager> manager;

        private NotifyHandler(RefreshManager refreshManager) {
            super(Looper.getMainLooper());

            manager = new WeakReference<RefreshManager>(refreshManager);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Keyed messages are matched by recomputing messageKey from obj. An empty tag was
            // posted with a null obj, and messageKey(null) equals messageKey("") because an empty
            // string hashes to 0, so that message still dispatches.
            if (msg.what == MSG_REFRESH || msg.what == messageKey((String) msg.obj)) {
                dispatchRefresh(msg);
            }
        }

        private void dispatchRefresh(Message message) {

            RefreshManager refreshManager = manager.get();

            if (refreshManager == null) {
                TraceLog.error2(TAG, "refresh manager's weak reference's body is null");
                return;
            }

            // A veto stops the refresh and arms the interceptor's compensation, so the refresh
            // returns once the veto is lifted.
            for (RefreshInterceptor interceptor : refreshManager.interceptors) {
                if (interceptor.checkForbidden()) {
                    TraceLog.error2(TAG,  message.obj + "[not notify, checkForbidWhenNotify]");
                    return;
                }
            }
            if (refreshManager.isComputingLayout()) {
                // 正在计算布局时不能通知，重新投递刷新消息
                TraceLog.error2(TAG, message.obj + "[not notify, is computing layout]");
                // Re-posting through onCardRemoved turns a keyed refresh into the shared
                // MSG_REFRESH and passes it through the batch and pending checks again. A null obj
                // becomes the tag "null".
                refreshManager.onCardRemoved(String.valueOf(message.obj));
            } else {
                TraceLog.info2(TAG, "[really notify]" + message.obj + " do notify data set changed");
                refreshManager.adapter.notifyCardChanged((String) message.obj);
            }
        }
    }

    private static final int messageKey(String sourceTag) {
        return (sourceTag == null ? 0 : sourceTag.hashCode()) + HASH_OFFSET;
    }

}
