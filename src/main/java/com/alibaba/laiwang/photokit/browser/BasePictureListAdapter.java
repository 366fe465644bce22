/*
 * Base of the photo grids (pic_list_item cells): keeps a count of the pictures under each header
 * key (a, rebuilt by the subclass in a()), the inflater (b), the last bound position (c), the image
 * loader (d), the context (e) and, when set, which photos are still loading (g_5). A picture's
 * header key is its data text; the picture a cell loads is its small url, else its url.
 */
package com.alibaba.laiwang.photokit.browser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.HashMap;

public abstract class BasePictureListAdapter extends BaseAdapter {

    /** Tells whether the photo with the given id is still being loaded. */
    public interface LoadingState {
        boolean a(long photoId);
    }

    /** The child views of one cell: picture, video overlay, video duration and loading view. */
    public static class b {
        public ImageView a;
        public View b;
        public TextView c;
        public DtLoadingView d;
    }

    protected final HashMap<String, Integer> a = new HashMap<>();
    protected final LayoutInflater b;
    protected int c = -1;
    protected final ImageMagician d;
    protected final Context e;
    protected LoadingState g_5;

    public BasePictureListAdapter(Context context) {
        this.e = context;
        this.b = LayoutInflater.from(context);
        this.d = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Rebuilds the per-header counts in a from the adapter's items. */
    public abstract void a();

    /** The header key of a picture: its data text, "" when it has none. */
    protected String a(String data) {
        return data == null ? "" : data;
    }

    /** The url a cell loads for the picture: its small url when it has one, else its url. */
    protected String a(PhotoObject item) {
        return TextUtils.isEmpty(item.smallUrl) ? item.url : item.smallUrl;
    }
}
