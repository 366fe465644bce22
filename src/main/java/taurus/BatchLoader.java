/*
 * Merges single loads into batches: load(key, callback) queues the key, and the queued keys of one turn of
 * the main looper go to the batch callback together (RpcCardDataSourceWrapper loads cards this way with one
 * getCardListV2 call). The batch answers with a key -> value map; each waiting callback gets the value of its
 * key (null when the batch has none), or the batch's error.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatchLoader<K, V> {

    public interface BatchLoaderCallback<K, V> {
        void loadBatch(List<K> keys, Callback<Map<K, V>> callback);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Keys waiting for the next batch, each with its callbacks; locked on itself. */
    private final Map<K, List<Callback<V>>> pending = new LinkedHashMap<>();
    private BatchLoaderCallback<K, V> batchCallback;

    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public void setBatchCallback(BatchLoaderCallback<K, V> batchCallback) {
        this.batchCallback = batchCallback;
    }

    public void load(K key, Callback<V> callback) {
        synchronized (pending) {
            List<Callback<V>> callbacks = pending.get(key);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                pending.put(key, callbacks);
            }
            callbacks.add(callback);
            if (pending.size() == 1 && callbacks.size() == 1) {
                handler.post(flush);
            }
        }
    }

    private void flush() {
        final Map<K, List<Callback<V>>> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new LinkedHashMap<>(pending);
            pending.clear();
        }
        BatchLoaderCallback<K, V> loader = batchCallback;
        if (loader == null) {
            fail(batch, "-1", "no batch callback");
            return;
        }
        loader.loadBatch(new ArrayList<>(batch.keySet()), new Callback<Map<K, V>>() {
            @Override
            public void onSuccess(Map<K, V> result) {
                for (Map.Entry<K, List<Callback<V>>> entry : batch.entrySet()) {
                    V value = result == null ? null : result.get(entry.getKey());
                    for (Callback<V> callback : entry.getValue()) {
                        if (callback != null) {
                            callback.onSuccess(value);
                        }
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                fail(batch, code, reason);
            }

            @Override
            public void onProgress(Map<K, V> data, int progress) {
            }
        });
    }

    private void fail(Map<K, List<Callback<V>>> batch, String code, String reason) {
        for (List<Callback<V>> callbacks : batch.values()) {
            for (Callback<V> callback : callbacks) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        }
    }
}
