/*
 * The JS timer functions of a JSI context: installs setTimeout, setInterval, clearTimeout and
 * clearInterval in the context's global object. Each timer runs its JS function (with the extra
 * arguments given to it) on the context's handler thread after the delay, once or repeatedly; the
 * set functions answer the timer id. terminate stops every pending timer and frees the held JS
 * values; timers set after that are ignored.
 */
package com.alibaba.lightapp.runtime.isolate.jsi;

import android.os.Handler;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

import java.util.HashMap;
import java.util.Map;

public class JsTimers {
    private final JSContext mContext;
    private final Handler mHandler;
    private final Map<Integer, Timer> mTimers = new HashMap<>();
    private int mNextId = 1;
    private boolean mTerminated;

    public JsTimers(JSContext context, Handler handler) {
        mContext = context;
        mHandler = handler;
        if (context == null || handler == null) {
            return;
        }
        JSObject global = context.globalObject();
        install(global, "setTimeout", new JSCallback() {
            @Override
            public JSValue onCallFunction(Arguments args) {
                return new JSNumber(set(args, false));
            }
        });
        install(global, "setInterval", new JSCallback() {
            @Override
            public JSValue onCallFunction(Arguments args) {
                return new JSNumber(set(args, true));
            }
        });
        JSCallback clear = new JSCallback() {
            @Override
            public JSValue onCallFunction(Arguments args) {
                if (args.count() > 0 && args.get(0) instanceof JSNumber) {
                    clear((int) ((JSNumber) args.get(0)).valueOf());
                }
                return null;
            }
        };
        install(global, "clearTimeout", clear);
        install(global, "clearInterval", clear);
    }

    private void install(JSObject global, String name, JSCallback callback) {
        JSFunction function = new JSFunction(mContext, callback, name);
        global.set(mContext, name, function);
        function.delete();
    }

    private synchronized int set(Arguments args, boolean repeat) {
        if (mTerminated || args.count() == 0 || !(args.get(0) instanceof JSFunction)) {
            return 0;
        }
        long delay = 0;
        if (args.count() > 1 && args.get(1) instanceof JSNumber) {
            delay = Math.max(0, (long) ((JSNumber) args.get(1)).valueOf());
        }
        JSValue[] extra = new JSValue[Math.max(0, args.count() - 2)];
        for (int i = 0; i < extra.length; i++) {
            extra[i] = args.get(i + 2);
        }
        int id = mNextId++;
        Timer timer = new Timer(id, (JSFunction) args.get(0), extra, delay, repeat);
        mTimers.put(id, timer);
        mHandler.postDelayed(timer, delay);
        return id;
    }

    private synchronized void clear(int id) {
        Timer timer = mTimers.remove(id);
        if (timer != null) {
            mHandler.removeCallbacks(timer);
            timer.free();
        }
    }

    public synchronized void terminate() {
        mTerminated = true;
        for (Timer timer : mTimers.values()) {
            if (mHandler != null) {
                mHandler.removeCallbacks(timer);
            }
            timer.free();
        }
        mTimers.clear();
    }

    private class Timer implements Runnable {
        private final int mId;
        private final JSFunction mFunction;
        private final JSValue[] mArgs;
        private final long mDelay;
        private final boolean mRepeat;

        Timer(int id, JSFunction function, JSValue[] args, long delay, boolean repeat) {
            mId = id;
            mFunction = function;
            mArgs = args;
            mDelay = delay;
            mRepeat = repeat;
        }

        @Override
        public void run() {
            synchronized (JsTimers.this) {
                if (mTerminated || mTimers.get(mId) != this) {
                    return;
                }
                if (!mRepeat) {
                    mTimers.remove(mId);
                }
            }
            if (mContext.isDisposed()) {
                return;
            }
            JSValue result = mFunction.call(mContext, null, mArgs);
            if (result != null) {
                result.delete();
            }
            synchronized (JsTimers.this) {
                if (mRepeat && !mTerminated && mTimers.get(mId) == this) {
                    mHandler.postDelayed(this, mDelay);
                } else if (!mRepeat) {
                    free();
                }
            }
        }

        void free() {
            mFunction.delete();
            for (JSValue arg : mArgs) {
                if (arg != null) {
                    arg.delete();
                }
            }
        }
    }
}
