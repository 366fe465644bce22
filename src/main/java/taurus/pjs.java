/*
 * A small image request handed on to Glide: pjs.c(context) starts one, b(path) names the picture
 * and a(view) loads it into the view. a(view) with no picture named clears the view's request.
 */
package taurus;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class pjs {
    private final RequestManager manager;
    private String path;

    private pjs(RequestManager manager) {
        this.manager = manager;
    }

    public static pjs c(Context context) {
        return new pjs(Glide.with(context));
    }

    public pjs b(String path) {
        this.path = path;
        return this;
    }

    public void a(ImageView view) {
        if (path == null) {
            manager.clear(view);
        } else {
            manager.load(path).into(view);
        }
    }
}
