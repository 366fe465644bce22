/*
 * Holds a single-assignment result that is pending, resolved with a value, or rejected with a
 * Throwable, and builds chained results from it. The constructor hands a resolve and a reject
 * callback to the supplied handler, which may call either one now or later; only the first call
 * counts. Each chaining method returns a new Promise2 whose handler either registers callbacks on
 * this instance while it is pending or, once settled, runs the step at once with the stored value
 * or error. resolve and reject then replay the registered callbacks in the order they were added.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class Promise2<T> implements Promise<T> {
    /**
     * State moves once from STATE_PENDING to one of the other two and never back, as resolve and
     * reject both return early unless pending.
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_RESOLVED = 1;
    private static final int STATE_REJECTED = -1;
    private int state;
    /**
     * value and error keep the outcome so that callbacks arriving after settlement can be answered
     * at once.
     */
    private T value;
    private Throwable error;
    /**
     * Callbacks waiting for an outcome, created on first use and never cleared after settlement.
     */
    private List<ValueCallback2<? super T>> successCallbacks;
    private List<ValueCallback2<? super Throwable>> errorCallbacks;

    /**
     * The handler runs synchronously inside the constructor, so a handler that calls its first
     * callback at once yields an already resolved promise; a null handler yields a promise
     * rejected with an Exception.
     */
    public Promise2(BiCallback<ValueCallback2<T>, ValueCallback2<Throwable>> pair) {
        if (pair != null) {
            pair.call(new ValueCallback2<T>() {
                @Override
                public void accept(T t) {
                    resolve(t);
                }
            }, new ValueCallback2<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    onError(throwable);
                }

                // Reached through accept, forwarding the error to reject.
                public void onError(Throwable error) {
                    reject(error);
                }
            });
        } else {
            reject(new Exception("handler is null."));
        }
    }

    @Override
    public <R> Promise<R> map(final Transform<? super T, ? extends R> transform) {
        return new Promise2<>(new BiCallback<ValueCallback2<R>, ValueCallback2<Throwable>>() {
            @Override
            public void call(final ValueCallback2<R> onSuccess, final ValueCallback2<Throwable> onError) {
                ValueCallback2<T> dispatcher = new ValueCallback2<T>() {
                    @Override
                    public void accept(T t) {
                        R value = null;
                        boolean done = false;
                        if (transform != null) {
                            try {
                                value = transform.apply(t);
                            } catch (Throwable t2) {
                                onError.accept(t2);
                                done = true;
                            }
                        }
                        if (!done) {
                            onSuccess.accept(value);
                        }
                    }
                };
                // The new promise's handler runs inside its constructor, so this check sees this
                // promise's state at the moment map is called.
                if (state == STATE_PENDING) {
                    addSuccessCallback(dispatcher);
                    addErrorCallback(onError);
                } else if (state == STATE_RESOLVED) {
                    dispatcher.accept(value);
                } else {
                    onError.accept(error);
                }
            }
        });
    }

    @Override
    public <R> Promise<R> flatMap(final Transform<? super T, ? extends Promise<? extends R>> transform) {
        return new Promise2<>(new BiCallback<ValueCallback2<R>, ValueCallback2<Throwable>>() {
            @Override
            public void call(final ValueCallback2<R> onSuccess, final ValueCallback2<Throwable> onError) {
                ValueCallback2<T> dispatcher = new ValueCallback2<T>() {
                    @Override
                    public void accept(T t) {
                        Promise<? extends R> value = null;
                        boolean done = false;
                        if (transform != null) {
                            try {
                                value = transform.apply(t);
                            } catch (Throwable throwable) {
                                onError.accept(throwable);
                                done = true;
                            }
                        }
                        if (!done) {
                            if (value != null) {
                                // The promises returned by map and recover are discarded; they
                                // serve only to forward the inner promise's value to onSuccess or
                                // its error to onError.
                                value.map(new Transform<R, Void>() {
                                    @Override
                                    public Void apply(R r) {
                                        onSuccess.accept(r);
                                        return null;
                                    }
                                }).recover(new Transform<Throwable, Void>() {
                                    @Override
                                    public Void apply(Throwable throwable) {
                                        onError.accept(throwable);
                                        return null;
                                    }
                                });
                            } else {
                                onSuccess.accept(null);
                            }
                        }
                    }
                };
                if (state == STATE_PENDING) {
                    addSuccessCallback(dispatcher);
                    addErrorCallback(onError);
                } else if (state == STATE_RESOLVED) {
                    dispatcher.accept(value);
                } else {
                    onError.accept(error);
                }
            }
        });
    }

    @Override
    public Promise<T> recover(final Transform<? super Throwable, ? extends T> transform) {
        return new Promise2<>(new BiCallback<ValueCallback2<T>, ValueCallback2<Throwable>>() {
            @Override
            public void call(final ValueCallback2<T> onSuccess, final ValueCallback2<Throwable> onError) {
                ValueCallback2<Throwable> dispatcher = new ValueCallback2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        T value = null;
                        boolean done = false;
                        if (transform != null) {
                            try {
                                value = transform.apply(throwable);
                            } catch (Throwable t) {
                                onError.accept(t);
                                done = true;
                            }
                        }
                        if (!done) {
                            onSuccess.accept(value);
                        }
                    }
                };
                if (state == STATE_PENDING) {
                    addSuccessCallback(onSuccess);
                    addErrorCallback(dispatcher);
                } else if (state == STATE_RESOLVED) {
                    onSuccess.accept(value);
                } else {
                    dispatcher.accept(error);
                }
            }
        });
    }

    @Override
    public Promise<T> recoverWith(final Transform<? super Throwable, ? extends Promise<? extends T>> transform) {
        return new Promise2<>(new BiCallback<ValueCallback2<T>, ValueCallback2<Throwable>>() {
            @Override
            public void call(final ValueCallback2<T> onSuccess, final ValueCallback2<Throwable> onError) {
                ValueCallback2<Throwable> dispatcher = new ValueCallback2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Promise<? extends T> value = null;
                        boolean done = false;
                        if (transform != null) {
                            try {
                                value = transform.apply(throwable);
                            } catch (Throwable t) {
                                onError.accept(t);
                                done = true;
                            }
                        }
                        if (!done) {
                            if (value != null) {
                                value.map(new Transform<T, Void>() {
                                    @Override
                                    public Void apply(T t) {
                                        onSuccess.accept(t);
                                        return null;
                                    }
                                }).recover(new Transform<Throwable, Void>() {
                                    @Override
                                    public Void apply(Throwable throwable) {
                                        onError.accept(throwable);
                                        return null;
                                    }
                                });
                            } else {
                                onSuccess.accept(null);
                            }
                        }
                    }
                };
                if (state == STATE_PENDING) {
                    addSuccessCallback(onSuccess);
                    addErrorCallback(dispatcher);
                } else if (state == STATE_RESOLVED) {
                    onSuccess.accept(value);
                } else {
                    dispatcher.accept(error);
                }
            }
        });
    }

    @Override
    public <R> Promise<R> mapVoid(final Transform<Void, ? extends R> transform) {
        return new Promise2<>(new BiCallback<ValueCallback2<R>, ValueCallback2<Throwable>>() {
            @Override
            public void call(final ValueCallback2<R> onSuccess, final ValueCallback2<Throwable> onError) {
                ValueCallback2<Object> dispatcher = new ValueCallback2<Object>() {
                    @Override
                    public void accept(Object o) {
                        R value = null;
                        boolean done = false;
                        if (transform != null) {
                            try {
                                value = transform.apply(null);
                            } catch (Throwable t) {
                                onError.accept(t);
                                done = true;
                            }
                        }
                        if (!done) {
                            onSuccess.accept(value);
                        }
                    }
                };
                // The same dispatcher is registered for both outcomes; since only one of resolve
                // or reject ever runs, it fires exactly once.
                if (state == STATE_PENDING) {
                    addSuccessCallback(dispatcher);
                    addErrorCallback(dispatcher);
                } else if (state == STATE_RESOLVED) {
                    dispatcher.accept(value);
                } else {
                    dispatcher.accept(error);
                }
            }
        });
    }

    @Override
    public <R> Promise<R> flatMapVoid(final Transform<Void, ? extends Promise<? extends R>> transform) {
        return new Promise2<>(new BiCallback<ValueCallback2<R>, ValueCallback2<Throwable>>() {
            @Override
            public void call(final ValueCallback2<R> onSuccess, final ValueCallback2<Throwable> onError) {
                ValueCallback2<Object> dispatcher = new ValueCallback2<Object>() {
                    @Override
                    public void accept(Object o) {
                        Promise<? extends R> value = null;
                        boolean done = false;
                        if (transform != null) {
                            try {
                                value = transform.apply(null);
                            } catch (Throwable t) {
                                onError.accept(t);
                                done = true;
                            }
                        }
                        if (!done) {
                            if (value != null) {
                                value.map(new Transform<R, Void>() {
                                    @Override
                                    public Void apply(R r) {
                                        onSuccess.accept(r);
                                        return null;
                                    }
                                }).recover(new Transform<Throwable, Void>() {
                                    @Override
                                    public Void apply(Throwable throwable) {
                                        onError.accept(throwable);
                                        return null;
                                    }
                                });
                            } else {
                                onSuccess.accept(null);
                            }
                        }
                    }
                };
                if (state == STATE_PENDING) {
                    addSuccessCallback(dispatcher);
                    addErrorCallback(dispatcher);
                } else if (state == STATE_RESOLVED) {
                    dispatcher.accept(value);
                } else {
                    dispatcher.accept(error);
                }
            }
        });
    }

    /**
     * State and value are set before callbacks run, so a callback that chains on this promise is
     * answered at once. Callbacks run synchronously in registration order, and an exception thrown
     * by one propagates and skips the rest.
     */
    private void resolve(T t) {
        if (state != STATE_PENDING) {
            return;
        }
        state = STATE_RESOLVED;
        value = t;
        if (successCallbacks != null && successCallbacks.size() > 0) {
            for (ValueCallback2<? super T> callback : successCallbacks) {
                if (callback != null) {
                    callback.accept(t);
                }
            }
        }
    }

    /**
     * Mirror of resolve for errors; a null throwable is stored and delivered as null.
     */
    private void reject(Throwable throwable) {
        if (state != STATE_PENDING) {
            return;
        }
        state = STATE_REJECTED;
        error = throwable;
        if (errorCallbacks != null && errorCallbacks.size() > 0) {
            for (ValueCallback2<? super Throwable> callback : errorCallbacks) {
                if (callback != null) {
                    callback.accept(throwable);
                }
            }
        }
    }

    /**
     * Null callbacks are dropped; the list keeps insertion order, which is the order resolve runs
     * them in.
     */
    private void addSuccessCallback(ValueCallback2<? super T> callback) {
        if (callback == null) {
            return;
        }
        if (successCallbacks == null) {
            successCallbacks = new LinkedList<>();
        }
        successCallbacks.add(callback);
    }

    private void addErrorCallback(ValueCallback2<? super Throwable> callback) {
        if (callback == null) {
            return;
        }
        if (errorCallbacks == null) {
            errorCallbacks = new LinkedList<>();
        }
        errorCallbacks.add(callback);
    }
}
