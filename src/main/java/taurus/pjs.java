/*
 * A small image request handed on to Glide: pjs.c(context) starts one, j() asks for a Bitmap,
 * b(path) names the picture, d(listener) adds a prv that hears the result, and a(view) loads it
 * into the view. a(view) with no picture named clears the view's request.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class pjs {
    private final RequestManager manager;
    private String path;
    private boolean asBitmap;
    private prv<?> listener;

    private pjs(RequestManager manager) {
        this.manager = manager;
    }

    public static pjs c(Context context) {
        return new pjs(Glide.with(context));
    }

    public pjs j() {
        asBitmap = true;
        return this;
    }

    public pjs b(String path) {
        this.path = path;
        return this;
    }

    /** The listener's type must match the request: prv<Bitmap> after j(), prv<Drawable> otherwise. */
    public pjs d(prv<?> listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void a(ImageView view) {
        if (path == null) {
            manager.clear(view);
        } else if (asBitmap) {
            RequestBuilder<Bitmap> request = manager.asBitmap().load(path);
            if (listener != null) {
                request = request.listener(adapt((prv<Bitmap>) listener));
            }
            request.into(view);
        } else {
            RequestBuilder<Drawable> request = manager.load(path);
            if (listener != null) {
                request = request.listener(adapt((prv<Drawable>) listener));
            }
            request.into(view);
        }
    }

    private static <R> RequestListener<R> adapt(final prv<R> listener) {
        return new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
                return listener.a(e, model, new ImageTarget<>(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                    boolean isFirstResource) {
                return listener.a(resource, model, new ImageTarget<>(target), dataSource, isFirstResource);
            }
        };
    }
}
