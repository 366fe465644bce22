/*
 * Messages between the navigation pages of one host. runtime.message.post queues a message for
 * each valid target page; a page reads its queue with fetch, removes a message with consume (by its
 * id "mid"), and trigger hands the queued messages of a page to the host for delivery as a
 * "message" event. Closing a page clears its queue.
 */
package com.alibaba.lightapp.runtime;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class NavMessageQueue {

    /**
     * The host of the pages: it tells which ids are live pages and delivers a message to one.
     */
    public interface INavMessageContext {
        boolean isValidTarget(String targetId);

        void tryDeliver(String targetId, NavMessage message);
    }

    public static class NavMessage {
        private static final AtomicLong sLastId = new AtomicLong();

        public final long id;
        public final String from;
        public final JSONObject content;
        public final long timestamp;

        private NavMessage(long id, String from, JSONObject content, long timestamp) {
            this.id = id;
            this.from = from;
            this.content = content;
            this.timestamp = timestamp;
        }

        /**
         * Ids grow with the clock and never repeat within the process, so a page can consume a
         * message by id.
         */
        public static NavMessage create(String from, JSONObject content) {
            long now = System.currentTimeMillis();
            long id;
            long last;
            do {
                last = sLastId.get();
                id = Math.max(now, last + 1);
            } while (!sLastId.compareAndSet(last, id));
            return new NavMessage(id, from, content, now);
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("mid", id);
                json.put("from", from);
                json.put("content", content);
                json.put("timestamp", timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    private final INavMessageContext mContext;
    private final Map<String, List<NavMessage>> mQueues = new HashMap<>();

    public NavMessageQueue(INavMessageContext context) {
        mContext = context;
    }

    public synchronized void push(List<String> targets, NavMessage message) {
        if (targets == null || message == null) {
            return;
        }
        for (String target : targets) {
            if (TextUtils.isEmpty(target) || (mContext != null && !mContext.isValidTarget(target))) {
                continue;
            }
            List<NavMessage> queue = mQueues.get(target);
            if (queue == null) {
                queue = new ArrayList<>();
                mQueues.put(target, queue);
            }
            queue.add(message);
        }
    }

    public synchronized List<NavMessage> fetch(String navId) {
        List<NavMessage> queue = mQueues.get(navId);
        return queue != null ? new ArrayList<>(queue) : new ArrayList<NavMessage>();
    }

    public synchronized void consume(long messageId) {
        for (List<NavMessage> queue : mQueues.values()) {
            Iterator<NavMessage> it = queue.iterator();
            while (it.hasNext()) {
                if (it.next().id == messageId) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Hands each queued message of the page to the host; the messages stay queued until the page
     * consumes them.
     */
    public void trigger(String navId) {
        if (TextUtils.isEmpty(navId) || mContext == null) {
            return;
        }
        List<NavMessage> pending = fetch(navId);
        for (NavMessage message : pending) {
            mContext.tryDeliver(navId, message);
        }
    }

    public synchronized void clear(String navId) {
        mQueues.remove(navId);
    }

    public synchronized void clearAll() {
        mQueues.clear();
    }
}
