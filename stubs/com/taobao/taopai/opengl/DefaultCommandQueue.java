/*
 * A command queue of the video SDK's render engine (outside code, written from its callers): one GL
 * thread of a GraphicsDevice; enqueued work runs there in order, with that queue's context current.
 */
package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;

public class DefaultCommandQueue {
    final int index;
    final Handler handler;

    public DefaultCommandQueue(int index, Looper looper, Driver driver, GraphicsDevice device) {
        this.index = index;
        this.handler = new Handler(looper);
    }

    public boolean enqueue(Runnable task) {
        return handler.post(task);
    }
}
