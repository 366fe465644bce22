/*
 * Stand-in for the maker's Phenix image library: one image load being set up, then fetched on a
 * worker thread (http(s) through HttpURLConnection, file:// or a path from the file system); the
 * listeners are called on the main thread.
 */
package com.taobao.phenix.intf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {

    private final Phenix phenix;
    private final String url;
    private boolean releasable;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator releasableDrawable(boolean releasable) {
        this.releasable = releasable;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public void fetch() {
        phenix.executor().execute(this::load);
    }

    private void load() {
        int code = -1;
        Bitmap bitmap = null;
        try {
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                connection.disconnect();
            } else if (url != null) {
                bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        final Bitmap result = bitmap;
        final int resultCode = bitmap == null && code == HttpURLConnection.HTTP_OK ? -1 : code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                if (succListener != null) {
                    ReleasableBitmapDrawable drawable = new ReleasableBitmapDrawable(Resources.getSystem(), result);
                    succListener.onHappen(new SuccPhenixEvent(url, drawable, false));
                }
            } else if (failListener != null) {
                failListener.onHappen(new FailPhenixEvent(url, resultCode));
            }
        });
    }
}
