/*
 * Coalesces refresh requests for one card and rebinds the ViewHolders the card already holds, on
 * the main thread. A request is dropped while a batch is open, and at most one MSG_REFRESH is
 * queued at a time. When that message runs, any registered interceptor can veto it.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * 合并卡片的刷新请求，并在主线程重新绑定卡片的 ViewHolder
 */
public class CardRefreshManager implements CardContainerCallback {

    private static final String TAG = "LSCardRefreshManager";

    private static final int MSG_REFRESH = 0x10;

    /**
     * Bound to the main looper and holding only a weak reference back to this manager, so a queued
     * message does not keep the manager alive.
     */
    private RefreshHandler handler;
    private Set<RefreshInterceptor> interceptors;

    private Card container;

    private boolean intercepted;
    private String interceptSource;

    public CardRefreshManager(Card container) {
        this.container = container;

        interceptors = new HashSet<RefreshInterceptor>();
        handler = new RefreshHandler(this);
    }

    @Override
    public void onCardAdded(RefreshInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void onCardUpdated(RefreshInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    @Override
    public void beginBatch(String source) {
        // While this is set, refresh requests are discarded rather than deferred, and endBatch
        // posts nothing for the requests dropped in between.
        intercepted = true;
        this.interceptSource = source;
    }

    @Override
    public void endBatch() {
        intercepted = false;
        interceptSource = null;
    }

    @Override
    public void onCardRemoved(String sourceTag) {

        if (intercepted) {
            TraceLog.info2(TAG, sourceTag + " msg send [fail], intercepted by " + interceptSource);
            return;
        }

        // A request that arrives while a refresh is pending is logged and dropped, because the
        // pending message will rebind every holder anyway.
        if (handler.hasMessages(MSG_REFRESH)) {
            TraceLog.info2(TAG, sourceTag + " msg send [fail]");
        } else {
            TraceLog.info2(TAG, sourceTag + " msg send [success]");
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH;
            msg.obj = sourceTag;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onCardChanged(String sourceTag) {
        onCardRemoved(sourceTag);
    }

    @Override
    public void cancelBatch() {
        interceptors.clear();
    }


    static final class RefreshHandler extends Handler {

        WeakReference<CardRefreshManager> manager;

        RefreshHandler(CardRefreshManager refreshManager) {
            super(Looper.getMainLooper());
            this.manager = new WeakReference<CardRefreshManager>(refreshManager);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != MSG_REFRESH) {
                return;
            }

            CardRefreshManager refreshManager = manager.get();
            if (refreshManager == null) {
                return;
            }

            // One forbidding interceptor cancels the whole rebind, and checkForbidden marks that
            // interceptor as owing a compensating refresh.
            for (RefreshInterceptor interceptor : refreshManager.interceptors) {
                if (interceptor.checkForbidden()) {
                    return;
                }
            }

            Card.CardViews cardViews = refreshManager.container.getCardViews();

            // Rebinding by position needs exactly one holder per item. For example, 3 holders for
            // 4 items skips the refresh.
            if (cardViews == null ||
                    cardViews.view == null  ||
                    cardViews.holders == null ||
                    cardViews.holders.isEmpty() ||
                    cardViews.holders.size() != refreshManager.container.getItemCount2()) {
                return;
            }

            for (int i=0; i<refreshManager.container.getItemCount2(); i++) {
                refreshManager.container.bindViewHolder(cardViews.holders.get(i), i);
            }

        }
    }

}
