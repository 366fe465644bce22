/*
 * Told when the IMAGE artifact has bound a loaded drawable to a view: the view and the image URI.
 * Callers keep it on the view (ImageAdapter sets it as the view's tag) for the loader to find.
 */
package com.alibaba.doraemon.image;

import android.view.View;

public interface DrawableBindListener {

    void onDrawableBind(View v, String uri);
}
