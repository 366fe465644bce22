/*
 * Lets Java run work against one native database through the nested CppProxy, which forwards each
 * call with its stored native handle. Four methods take a DbOpenCallback and return nothing:
 * querySync and execAsync take no timeout, while queryAsync and execAsyncWithTimeout add an int
 * timeout passed through unchanged. The three fts methods return their result directly, one as an
 * FtsSearchResult and two as String. No call changes Java-side state, so any ordering between them
 * is up to native code.
 */
package com.dingtalk.nest.db;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.DbOpenCallback;
import taurus.FtsQuery;
import taurus.FtsQueryPhrases;
import taurus.FtsQueryRelation;
import taurus.FtsSearchResult;

public abstract class NestDBManager {


    public abstract void querySync(DbOpenCallback callback);

    public abstract void queryAsync(DbOpenCallback callback, int timeout);

    public abstract void execAsync(DbOpenCallback callback);

    public abstract void execAsyncWithTimeout(DbOpenCallback callback, int timeout);

    public abstract FtsSearchResult ftsQuery(FtsQuery query);

    public abstract String ftsQueryRelation(FtsQueryRelation query);

    public abstract String ftsQueryPhrases(FtsQueryPhrases query);

    /**
     * Holds only the handle and a destroyed flag, so every query result comes straight from native
     * code.
     */
    static final class CppProxy extends NestDBManager {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private and not called from Java here, so a proxy comes only from native code; a zero
         * handle throws before the field is set.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet makes the release single-shot: the first call sees false and calls
         * nativeDestroy, and later calls see true.
         */
        public void destroy() {
            boolean wasDestroyed = this.destroyed.getAndSet(true);
            if (!wasDestroyed) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Lets collection of the proxy trigger nativeDestroy when destroy was never called.
         */
        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        @Override
        public void execAsync(DbOpenCallback callback) {
            // The check runs only with assertions enabled; without them the call reaches native
            // code with nativeRef even after destroy.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.execAsyncNative(this.nativeRef, callback);
        }

        private native void execAsyncNative(long nativeRef, DbOpenCallback callback);

        @Override
        public void execAsyncWithTimeout(DbOpenCallback callback, int timeout) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The int timeout is passed through unchanged, so its unit and any range check are up
            // to native code.
            this.execAsyncWithTimeoutNative(this.nativeRef, callback, timeout);
        }

        private native void execAsyncWithTimeoutNative(long nativeRef, DbOpenCallback callback, int timeout);

        @Override
        public void querySync(DbOpenCallback callback) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            this.querySyncNative(this.nativeRef, callback);
        }

        private native void querySyncNative(long nativeRef, DbOpenCallback callback);

        @Override
        public void queryAsync(DbOpenCallback callback, int timeout) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Unlike querySync, this variant carries a timeout, passed on unchanged.
            this.queryAsyncNative(this.nativeRef, callback, timeout);
        }

        private native void queryAsyncNative(long nativeRef, DbOpenCallback callback, int timeout);

        @Override
        public FtsSearchResult ftsQuery(FtsQuery query) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns the native result as is, with no Java-side wrapping.
            return this.ftsQueryNative(this.nativeRef, query);
        }

        private native FtsSearchResult ftsQueryNative(long nativeRef, FtsQuery query);

        @Override
        public String ftsQueryPhrases(FtsQueryPhrases query) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return this.ftsQueryPhrasesNative(this.nativeRef, query);
        }

        private native String ftsQueryPhrasesNative(long nativeRef, FtsQueryPhrases query);

        @Override
        public String ftsQueryRelation(FtsQueryRelation query) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return this.ftsQueryRelationNative(this.nativeRef, query);
        }

        private native String ftsQueryRelationNative(long nativeRef, FtsQueryRelation query);
    }
}
