/*
 * Media pipeline of the video SDK (outside code, written from its callers): holds a graph of nodes
 * by id and the links between their pins, lets its graph client grow the graph on each start, routes
 * commands to nodes, and reports node progress, completion, state changes and errors to its client,
 * all on the looper it was created with. The nodes' sample processing is the SDK's engine and is not
 * rebuilt here.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeFactory;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;

import java.util.ArrayList;

import taurus.MediaNodeHandle;

public class DefaultMediaPipeline implements MediaPipeline, MediaGraph {

    private static final int STATE_STOPPED = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_CLOSED = 2;

    private final Handler handler;
    private final SparseArray<Entry<?>> nodes = new SparseArray<>();
    /** Links as {source id, output pin, sink id, input pin}. */
    private final ArrayList<int[]> links = new ArrayList<>();

    private MediaGraphClient graphClient;
    private MediaPipelineClient client;
    private int state = STATE_STOPPED;
    private boolean mutatePending;

    public DefaultMediaPipeline(Looper looper) {
        handler = new Handler(looper);
    }

    public void setGraphClient(MediaGraphClient graphClient) {
        this.graphClient = graphClient;
    }

    public void setClient(MediaPipelineClient client) {
        this.client = client;
    }

    @Override
    public void start() {
        if (STATE_CLOSED == state) {
            return;
        }
        boolean transition = STATE_STARTED != state;
        state = STATE_STARTED;
        if (!mutatePending) {
            mutatePending = true;
            handler.post(this::doMutate);
        }
        if (transition) {
            handler.post(this::dispatchStateTransition);
        }
    }

    @Override
    public void stop() {
        if (STATE_STARTED != state) {
            return;
        }
        state = STATE_STOPPED;
        handler.post(this::dispatchStateTransition);
    }

    @Override
    public boolean isStopped() {
        return STATE_STARTED != state;
    }

    /**
     * Closes and drops every node and link, so that the next start builds the graph anew.
     */
    public void reset() {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.valueAt(i).node.close();
        }
        nodes.clear();
        links.clear();
    }

    @Override
    public void close() {
        reset();
        state = STATE_CLOSED;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getNodeID(MediaNodeHandle<?> source) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.valueAt(i) == source) {
                return nodes.keyAt(i);
            }
        }
        return NO_ID;
    }

    @Override
    public int sendCommand(int id, int rail, int command, int param) {
        Entry<?> entry = nodes.get(id);
        if (null == entry) {
            return -1;
        }
        return entry.node.sendCommand(rail, command, param);
    }

    @Override
    public <N extends MediaNode> MediaNodeHandle<N> addNode(int id, String name, MediaNodeFactory<N> nodeFactory) throws Throwable {
        Entry<N> entry = new Entry<>(id, name);
        entry.node = nodeFactory.newNode(entry);
        Entry<?> old = nodes.get(id);
        if (null != old) {
            old.node.close();
        }
        nodes.put(id, entry);
        return entry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <N extends MediaNode> MediaNodeHandle<N> findNode(int id) {
        return (MediaNodeHandle<N>) nodes.get(id);
    }

    @Override
    public void connect(MediaNodeHandle<?> source, int oPin, MediaNodeHandle<?> sink, int iPin) {
        links.add(new int[]{getNodeID(source), oPin, getNodeID(sink), iPin});
    }

    @Override
    public <N extends MediaNode> boolean isSourceConnected(MediaNodeHandle<N> node, int oPin) {
        int id = getNodeID(node);
        for (int[] link : links) {
            if (link[0] == id && link[1] == oPin) {
                return true;
            }
        }
        return false;
    }

    private void doMutate() {
        mutatePending = false;
        MediaGraphClient gc = graphClient;
        if (STATE_STARTED != state || null == gc) {
            return;
        }
        try {
            gc.mutate(this, this);
        } catch (Throwable t) {
            MediaPipelineClient c = client;
            if (null != c) {
                c.onError(this, new MediaPipelineException("graph mutation failed", t));
            }
        }
    }

    private void dispatchStateTransition() {
        MediaPipelineClient c = client;
        if (null != c) {
            c.onStateTransition(this);
        }
    }

    private final class Entry<N extends MediaNode> implements MediaNodeHandle<N>, MediaNodeHost {
        final int id;
        final String name;
        N node;

        Entry(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public N get() {
            return node;
        }

        @Override
        public void notifyProgress(float progress) {
            handler.post(() -> {
                MediaPipelineClient c = client;
                if (null != c && nodes.get(id) == this) {
                    c.onNodeProgress(DefaultMediaPipeline.this, this, progress);
                }
            });
        }

        @Override
        public void notifyComplete() {
            handler.post(() -> {
                MediaPipelineClient c = client;
                if (null != c && nodes.get(id) == this) {
                    c.onNodeComplete(DefaultMediaPipeline.this, this, id);
                }
            });
        }
    }
}
