/*
 * Snapshot compositor: shows the snapshot stored under a name as an image over the bound
 * container, fades it out on detach, and captures the container into the store. With a comparator
 * set, each capture is compared with the snapshot stored before it and the result goes to the
 * reporter, so a page can tell whether its cover still looks like the real content.
 */
package com.alibaba.lightapp.runtime.snapshot.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCompositor;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotStore;

import java.lang.ref.WeakReference;

public class ComparableSnapshotCompositor implements ISnapshotCompositor {

    /** Tells how far two snapshots differ (0 the same, 1 nothing alike) and what counts as same. */
    public interface IComparator {
        float compare(Bitmap previous, Bitmap current);

        boolean isSame(float diff);
    }

    public interface IReporter {
        void reportComparison(String snapshotName, boolean isSame, float diff);
    }

    private final WeakReference<Activity> mActivityRef;
    private final SnapshotStore mStore;
    /** The name given at construction, used when attachSnapshot or takeSnapshot get none. */
    private final String mDefaultSnapshotName;
    private ViewGroup mContainer;
    private int mPaddingTop;
    private IComparator mComparator;
    private IReporter mReporter;

    protected ImageView mSnapshotImageView;
    /** Tap areas stored with the shown snapshot, or null. */
    protected JSONArray mHotArea;

    public ComparableSnapshotCompositor(Activity activity, String snapshot, SnapshotStore store) {
        mActivityRef = new WeakReference<>(activity);
        mDefaultSnapshotName = snapshot;
        mStore = store;
    }

    public Activity getActivity() {
        return mActivityRef.get();
    }

    public void setComparator(IComparator comparator) {
        mComparator = comparator;
    }

    public void setReporter(IReporter reporter) {
        mReporter = reporter;
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    @Override
    public void bind(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void attachSnapshot(String snapshot, ViewGroup.LayoutParams lp) throws SnapshotException {
        if (mContainer == null) {
            throw new SnapshotException(60001, "attachSnapshot container null");
        }
        Activity activity = getActivity();
        if (activity == null) {
            throw new SnapshotException(80003, "attachSnapshot activity null");
        }
        if (mStore == null) {
            throw new SnapshotException(60004, "attachSnapshot store null");
        }
        SnapshotStore.Obj obj = mStore.loadObj(nameOrDefault(snapshot));
        if (obj.bitmap == null) {
            throw SnapshotException.newException(70003, "attachSnapshot no bitmap, key =", snapshot);
        }
        if (mSnapshotImageView != null) {
            mContainer.removeView(mSnapshotImageView);
        }
        mHotArea = obj.hotArea;
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setImageBitmap(obj.bitmap);
        mSnapshotImageView = imageView;
        mContainer.addView(imageView, lp);
    }

    @Override
    public void detachSnapshot(int fadeDuration) throws SnapshotException {
        final ImageView imageView = mSnapshotImageView;
        if (imageView == null) {
            return;
        }
        mSnapshotImageView = null;
        imageView.animate().alpha(0f).setDuration(Math.max(0, fadeDuration)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) imageView.getParent();
                if (parent != null) {
                    parent.removeView(imageView);
                }
                onDetachAnimationEnd();
            }
        }).start();
    }

    /** Called once the faded cover has been removed. */
    protected void onDetachAnimationEnd() {
        if (mSnapshotImageView == null) {
            mHotArea = null;
        }
    }

    @Override
    public void takeSnapshot(String snapshot, int cropBottom, boolean save, JSONArray hotArea) throws SnapshotException {
        if (mContainer == null) {
            throw new SnapshotException(60001, "takeSnapshot container null");
        }
        if (mStore == null) {
            throw new SnapshotException(60004, "takeSnapshot store null");
        }
        String name = nameOrDefault(snapshot);
        int width = mContainer.getWidth();
        int height = mContainer.getHeight() - mPaddingTop - Math.max(0, cropBottom);
        if (width <= 0 || height <= 0) {
            throw SnapshotException.newException(80002, "takeSnapshot empty container ", width, "x", height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -mPaddingTop);
        mContainer.draw(canvas);

        if (mComparator != null) {
            Bitmap previous = null;
            try {
                previous = mStore.loadObj(name).bitmap;
            } catch (SnapshotException e) {
                // nothing stored yet: the capture matches nothing
            }
            float diff = previous == null ? 1f : mComparator.compare(previous, bitmap);
            if (mReporter != null) {
                mReporter.reportComparison(name, previous != null && mComparator.isSame(diff), diff);
            }
        }

        if (save) {
            SnapshotStore.Obj obj = new SnapshotStore.Obj();
            obj.bitmap = bitmap;
            obj.hotArea = hotArea;
            mStore.saveObj(name, obj);
        }
    }

    private String nameOrDefault(String snapshot) {
        return snapshot != null && !snapshot.isEmpty() ? snapshot : mDefaultSnapshotName;
    }
}
