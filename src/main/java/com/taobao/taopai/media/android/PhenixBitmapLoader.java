/*
 * Loads images through the Phenix image library inside an RxSingle, after passing the URL through
 * IconUrlBuilder. The opaque handle it emits is a ReleasableBitmapDrawable; getBitmap unwraps its
 * Bitmap, and releaseBitmap hands the drawable back through release() rather than recycling the
 * bitmap. A shared instance bound to Phenix.instance() is available through getInstance, and the
 * package-private constructor accepts another Phenix.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.IOException;

import taurus.BitmapLoader;
import taurus.IconUrlBuilder;
import taurus.Logger;
import taurus.RxSingle;
import taurus.SingleOnSubscribe;

public class PhenixBitmapLoader implements BitmapLoader {
    private static final String TAG = "PhenixBitmapLoader";

    private static PhenixBitmapLoader sInstance;
    private Phenix phenix;

    public synchronized static PhenixBitmapLoader getInstance() {
        if (null == sInstance) {
            sInstance = new PhenixBitmapLoader();
        }
        return sInstance;
    }

    PhenixBitmapLoader(Phenix phenix) {
        this.phenix = phenix;
    }

    public PhenixBitmapLoader() {
        this(Phenix.instance());
    }

    @Override
    public RxSingle<Object> loadBitmap(String url) {
        // The fetch starts only when the single is subscribed, and the listeners complete the
        // emitter exactly once with either the drawable or an error.
        return RxSingle.create((SingleOnSubscribe<Object>) (emitter) -> {
            phenix.load(IconUrlBuilder.build(url))
                    .releasableDrawable(true)
                    .succListener((SuccPhenixEvent event) -> {
                        // A result that was not delivered immediately is only logged; it is still
                        // emitted as a success.
                        if (!event.isImmediate()) {
                            Logger.d(TAG, "bitmap is not cached memory: %s", event.getUrl());
                        }
                        emitter.onSuccess((ReleasableBitmapDrawable) event.getDrawable());
                        return true;
                    })
                    .failListener((FailPhenixEvent event) -> {
                        // The error is an IOException whose message is the numeric result code
                        // from the failure event.
                        emitter.onError(new IOException("" + event.getResultCode()));
                        return true;
                    })
                    .fetch();
        });
    }

    @Override
    public Bitmap getBitmap(Object instance) {
        // Works for any BitmapDrawable handle, including the ReleasableBitmapDrawable emitted by
        // loadBitmap.
        return ((BitmapDrawable) instance).getBitmap();
    }

    @Override
    public void releaseBitmap(Object instance) {
        // ReleasableBitmapDrawable lifecycle can be concluded by release
        ((ReleasableBitmapDrawable) instance).release();
    }

}
