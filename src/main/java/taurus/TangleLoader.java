/*
 * Loads a container by key and sync policy through the DJLoader that DJTangleFactory supplies. It
 * turns the LoaderCallback results into LoadCallback calls that carry a TangleContainer and an
 * isLocal flag. Argument and state problems are reported through the callback with code "-1"
 * instead of being thrown.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.DJContainer;
import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.android.tangle.sdk.DJLoader;
import com.alibaba.android.tangle.sdk.DJTangleFactory;

/**
 * 按key和同步策略加载Tangle容器的加载器。
 */
public class TangleLoader {


    /**
     * This is set once in the constructor, and load reports a null value to the callback as an
     * error.
     */
    DJLoader loader;

    public TangleLoader() {
        loader = DJTangleFactory.a();
    }

    /**
     * 异步加载容器。
     *
     * @param key      容器标识
     * @param policy   同步策略
     * @param callback 回调
     */
    public void load(String key, DJContainerPolicy policy, final LoadCallback callback) {
        // The callback is checked first because every other failure is reported through it. With
        // no callback, the request is logged and then dropped.
        if (callback == null) {
            Logger5.log("[Loader] callback = null");
            return;
        }

        if (TextUtils.isEmpty(key)) {
            callback.onException("-1", "error: uri is empty.");
            Logger5.log("[Loader] uri is empty");
            return;
        }

        if (loader == null) {
            callback.onException("-1", "mLoaderTarget is null.");
            Logger5.log("[Loader] mTarget is null");
            return;
        }

        loader.a(key, policy, new LoaderCallback() {

            // This state belongs to one load request and is shared by both of its success
            // callbacks.
            private TangleContainer tangleContainer = null;

            @Override
            public void onNetSuccess(DJContainer container) {
                Logger5.log("[Loader] onNetSuccess onSuccess");
                if (container == null) {
                    Logger5.log("[Loader] onNetSuccess onSuccess container is null.");
                    callback.onException("-1", "onNetSuccess container is null.");
                    return;
                }
                //尚未包装时才包装容器
                if (tangleContainer == null) {
                    tangleContainer = TangleContainer.wrap(container);
                }
                // If onLocalSuccess already ran, the same TangleContainer that wraps the cached
                // container is delivered again with isLocal false. The container passed to this
                // call is then not wrapped.
                callback.onSuccess(tangleContainer, false);
            }

            @Override
            public void onLocalSuccess(DJContainer container) {
                Logger5.log("[Loader] onLocalSuccess onSuccess");
                if (container == null) {
                    Logger5.log("[Loader] onLocalSuccess onSuccess container is null.");
                    callback.onException("-1", "onLocalSuccess container is null.");
                    return;
                }

                // Always builds a new wrapper and replaces any earlier one, so a later
                // onNetSuccess reuses this one.
                tangleContainer = TangleContainer.wrap(container);
                callback.onSuccess(tangleContainer, true);
            }

            @Override
            public void onFailure(String errorCode, String errorReason) {
                Logger5.log("[Loader] getContainer onFailure, errorCode=", errorCode, ", errorReason=",
                    errorReason);

                // errorCode and errorReason are passed through unchanged.
                callback.onException(errorCode, errorReason);
            }

        });
    }

    /**
     * 加载结果的回调。
     */
    public interface LoadCallback {

        /**
         * 加载成功
         *
         * @param isLocal 是否为本地缓存加载的结果
         */
        void onSuccess(TangleContainer tangleContainer, boolean isLocal);

        /**
         * 加载发生异常
         */
        void onException(String code, String msg);

    }
}
