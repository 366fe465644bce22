/*
 * A view that shows a shared (collaborative) canvas picture: it loads the canvas of a container
 * uri and tells whether that worked, and follows the page's resume, pause and destroy; clear wipes
 * what it shows.
 */
package com.alibaba.lightapp.runtime.tangle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.wukong.Callback;

import java.util.Map;

public abstract class ITangleCanvasView extends ImageView {

    public ITangleCanvasView(Context context) {
        super(context);
    }

    public ITangleCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void update(String updateUrl, Map<String, String> bizParams, Callback<Boolean> updateListener);

    public abstract void resume();

    public abstract void pause();

    public abstract void clear();

    public abstract void destroy();

    /** The uri of the canvas last shown; null while no canvas is shown. */
    public String getContainerUri() {
        return null;
    }

    /** The canvas as one bitmap (picture, strokes and name tags); null while no canvas is shown. */
    public Bitmap generateBitmap() {
        return null;
    }
}
