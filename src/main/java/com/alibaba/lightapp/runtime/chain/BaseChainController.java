/*
 * The chain runner: subclasses fill chains (the steps, in order) and the interceptors. Each step
 * runs once; the chain ends exactly once, through the callback, when the steps run out, an
 * interceptor ends it, a step fails, or a locked step outlives its timeout. Calls arriving after
 * the end are ignored.
 */
package com.alibaba.lightapp.runtime.chain;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class BaseChainController<I, O> implements IChainController<I, O> {

    public static final String ERROR_TIMEOUT = "timeout";

    protected final IChainContext<I, O> context;
    protected final IChainCallback<I, O> callback;
    protected Queue<IChain<I, O>> chains;

    private List<IChainInterceptor<I, O>> mInterceptors = new ArrayList<>();
    private IChain<I, O> mCurrent;
    private IChain<I, O> mLockedBy;
    private Runnable mTimeout;
    private boolean mFinished;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseChainController(IChainContext<I, O> context, IChainCallback<I, O> callback) {
        this.context = context;
        this.callback = callback;
    }

    protected void setInterceptors(List<IChainInterceptor<I, O>> interceptors) {
        mInterceptors = interceptors != null ? interceptors : new ArrayList<IChainInterceptor<I, O>>();
    }

    @Override
    public void start() {
        for (IChainInterceptor<I, O> interceptor : mInterceptors) {
            interceptor.init(context, callback);
        }
        moveToNext();
    }

    @Override
    public void moveToNext() {
        IChain<I, O> next;
        synchronized (this) {
            if (mFinished || mLockedBy != null) {
                return;
            }
            if (mCurrent != null) {
                for (IChainInterceptor<I, O> interceptor : mInterceptors) {
                    if (interceptor.after(mCurrent, this)) {
                        mFinished = true;
                        return;
                    }
                }
            }
            next = chains != null ? chains.poll() : null;
            mCurrent = next;
            if (next == null) {
                mFinished = true;
            }
        }
        if (next == null) {
            if (callback != null) {
                callback.onFinish(context != null ? context.getInput() : null, context != null ? context.getOutput() : null);
            }
            return;
        }
        for (IChainInterceptor<I, O> interceptor : mInterceptors) {
            if (interceptor.before(next, this)) {
                moveToNext();
                return;
            }
        }
        try {
            next.execute(this, context, callback);
        } catch (ChainException e) {
            moveToError(e);
        }
    }

    @Override
    public void moveToError(ChainException e) {
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mFinished = true;
            mLockedBy = null;
            cancelTimeout();
        }
        for (IChainInterceptor<I, O> interceptor : mInterceptors) {
            if (interceptor.onError(e, this)) {
                return;
            }
        }
        if (callback != null) {
            callback.onFail(context != null ? context.getOutput() : null, e);
        }
    }

    @Override
    public synchronized void lock(IChain<I, O> chain) {
        mLockedBy = chain;
    }

    @Override
    public synchronized void unlock(IChain<I, O> chain) {
        if (mLockedBy == chain) {
            mLockedBy = null;
            cancelTimeout();
        }
    }

    /**
     * Fails the chain if the step that holds the lock still holds it after timeout ms.
     */
    @Override
    public synchronized void postTimeOut(long timeout) {
        cancelTimeout();
        final IChain<I, O> waiting = mLockedBy;
        if (waiting == null || timeout <= 0) {
            return;
        }
        mTimeout = new Runnable() {
            @Override
            public void run() {
                boolean expired;
                synchronized (BaseChainController.this) {
                    expired = mLockedBy == waiting && !mFinished;
                    if (expired) {
                        mLockedBy = null;
                    }
                }
                if (expired) {
                    moveToError(new ChainException(ERROR_TIMEOUT, waiting + " timed out"));
                }
            }
        };
        mHandler.postDelayed(mTimeout, timeout);
    }

    private void cancelTimeout() {
        if (mTimeout != null) {
            mHandler.removeCallbacks(mTimeout);
            mTimeout = null;
        }
    }
}
