/*
 * The Glide request listeners of ImageRequestManager2: each passes a finished load on to the
 * caller's ProcessStateListener (onSuccess with the drawable, onError with a code and the cause),
 * by the model the request was built with. Remote loads (LWP, HTTP) use error code 1 (download
 * failed) and drop the model's ImageLoadListener registration once done; local loads (files,
 * media store, data URIs, cache keys, resources) use error code 2 (decode failed). simple()
 * reports nothing, for requests whose outcome is reported by another one. Every listener returns
 * false, so that the target still shows the result or the error drawable.
 */
package taurus;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class RequestListeners {

    private static final int ERROR_DOWNLOAD = 1;
    private static final int ERROR_DECODE = 2;

    private RequestListeners() {
    }

    public static RequestListener<Drawable> forHttp(ProcessStateListener listener) {
        return new StateListener(listener, ERROR_DOWNLOAD, true);
    }

    public static RequestListener<Drawable> forLwp(ProcessStateListener listener) {
        return new StateListener(listener, ERROR_DOWNLOAD, true);
    }

    public static RequestListener<Drawable> forLocal(ProcessStateListener listener) {
        return new StateListener(listener, ERROR_DECODE, false);
    }

    public static RequestListener<Drawable> simple() {
        return new StateListener(null, ERROR_DECODE, false);
    }

    private static final class StateListener implements RequestListener<Drawable> {
        private final ProcessStateListener listener;
        private final int errorCode;
        private final boolean remote;

        StateListener(ProcessStateListener listener, int errorCode, boolean remote) {
            this.listener = listener;
            this.errorCode = errorCode;
            this.remote = remote;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (remote) {
                ImageLoadListener.unregister(model);
            }
            if (listener != null) {
                listener.onError(model, errorCode, e == null ? "load failed" : e.getMessage());
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            if (remote) {
                ImageLoadListener.unregister(model);
            }
            if (listener != null) {
                listener.onSuccess(model, resource);
            }
            return false;
        }
    }
}
