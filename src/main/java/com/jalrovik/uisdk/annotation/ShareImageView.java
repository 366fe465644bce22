/*
 * Shows a set of shared images as flippable pages: loadImages decodes each ImageParams into a
 * bitmap, rotates it when an orientation is given, and adds one inflated item view per image.
 * Horizontal flings, handled only while there is more than one child, call showNext or
 * showPrevious with push animations. The position reported to CircleIndicatorListener changes only
 * when a push-in animation ends. A self-reposting runnable calls ShareImageEventListener.onTick
 * every 100 ms while autoPlay holds. release must run before the view is dropped or reloaded,
 * since it recycles every bitmap kept in bitmaps.
 */
package com.jalrovik.uisdk.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.log.L;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.share.imageselector.ImageParams;

import java.util.ArrayList;
import java.util.List;

import taurus.BitmapUtil;
import io.reactivex.disposables.Disposable;

/**
 * des 支持单手势操作的 ViewFlipper
 */
public class ShareImageView extends ViewFlipper implements android.view.GestureDetector.OnGestureListener{
    /**
     * Minimum horizontal travel, in pixels, between the down and up events of a fling before it
     * changes page; shorter flings change nothing.
     */
    private static final int SWIPE_THRESHOLD = 120;

    private static final String TAG = ShareImageView.class.getSimpleName();

    private GestureDetector gestureDetector;
    private List<ImageParams> imageParams;
    private List<Bitmap> bitmaps;
    /**
     * Zero-based page index sent to the indicator; it moves only in the push-in animation end
     * callbacks, so it lags the displayed child while an animation runs.
     */
    private int currentIndex;
    /**
     * Wrap bound for currentIndex; set from the decoded bitmap count and reset to 0 by release.
     */
    private int imageCount;
    private View.OnClickListener clickListener;
    private CircleIndicatorListener indicatorListener;

    public void setCircleIndicatorListener(CircleIndicatorListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    private LayoutInflater inflater;

    private Animation pushLeftIn;
    private Animation pushLeftOut;
    private Animation pushRightIn;
    private Animation pushRightOut;

    public ShareImageView(Context context) {
        this(context, null);
    }

    /**
     * Gates only onFling; taps still reach the click listener while scrolling is disabled.
     */
    private boolean scrollEnabled = true;

    public void enableScroll() {
        scrollEnabled = true;
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        gestureDetector = new GestureDetector(getContext(), this);

        inflater = LayoutInflater.from(getContext());

        pushLeftIn = AnimationUtils.loadAnimation(getContext(), AppResources.anim.xy_push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(getContext(), AppResources.anim.xy_push_left_out);
        pushRightIn = AnimationUtils.loadAnimation(getContext(), AppResources.anim.xy_push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(getContext(), AppResources.anim.xy_push_right_out);

        // Push-left-in plays when flinging to the next page; its start and end both repost
        // autoPlayTask so ticking resumes around the transition.
        pushLeftIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                requestLayout();
                post(autoPlayTask);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentIndex++;
                // Wraps forward, e.g. with imageCount 3 an index of 2 becomes 3, which exceeds 2,
                // so it returns to 0.
                if (currentIndex > imageCount - 1) {
                    currentIndex = 0;
                }
                if (indicatorListener != null) {
                    indicatorListener.updatePositon(currentIndex);
                }
                post(autoPlayTask);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pushRightIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                requestLayout();
                post(autoPlayTask);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentIndex--;
                // Wraps backward, e.g. with imageCount 3 an index of 0 becomes -1 and is reset to
                // 2.
                if (currentIndex < 0) {
                    currentIndex = imageCount - 1;
                }
                if (indicatorListener != null) {
                    indicatorListener.updatePositon(currentIndex);
                }
                post(autoPlayTask);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        autoPlayTask = new Runnable() {
            @Override
            public void run() {
                // Clearing pending copies first keeps a single tick loop alive, even though
                // loadImages and both animation callbacks each post this runnable.
                removeCallbacks(autoPlayTask);
                // The loop stops once autoPlay is false or no bitmap exists at the displayed child
                // position, for instance after release empties the list.
                if (autoPlay && bitmaps != null && bitmaps.size() > getDisplayedChild()) {
                    if (eventListener != null) {
                        eventListener.onTick();
                    }
                    postDelayed(autoPlayTask, 100);
                }
            }
        };
    }

    private boolean autoPlay;
    private Runnable autoPlayTask;
    private Disposable disposable;

    private void cancelDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Resets the index and turns autoPlay on, then appends one child and one bitmap per entry;
     * bitmaps is created once and reused across calls.
     */
    public void loadImages(ArrayList<ImageParams> imageParams) {
        this.imageParams = imageParams;
        currentIndex = 0;
        autoPlay = true;
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
        }
        if (this.imageParams != null && this.imageParams.size() > 0) {
            for (ImageParams imageParam : this.imageParams) {
                Log.d(TAG, imageParam.toString());
                // BitmapUtil.decodeSampledBitmap receives the requested w and h, and the result is
                // placed in a fresh item view that is not yet attached.
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imageParam.path, imageParam.w, imageParam.h);
                final View view = inflater.inflate(AppResources.layout.xy_call_shareimg_item, this, false);
                final ImageView img = (ImageView) view.findViewById(AppResources.id.img_view_share);
                // A nonzero orientation is applied as a rotation in degrees into a new bitmap; the
                // unrotated source is recycled, so bitmaps holds only the bitmap actually
                // displayed, which release later recycles.
                if (imageParam.orientation != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(imageParam.orientation);
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmaps.add(bitmap1);
                    img.setImageBitmap(bitmap1);
                    bitmap.recycle();
                } else {
                    bitmaps.add(bitmap);
                    img.setImageBitmap(bitmap);
                }
                addView(view);
            }
            if (bitmaps != null && bitmaps.size() > 0) {
                // imageCount changes only when at least one image was decoded; an empty or null
                // list leaves it unchanged.
                imageCount = bitmaps.size();
            }
        }
        // Starts the tick loop even when no image was added; the run then stops because the bitmap
        // count check fails.
        post(autoPlayTask);
    }

    private ShareImageEventListener eventListener;

    public void setShareImageEventListener(ShareImageEventListener shareImageEventListener){
        this.eventListener = shareImageEventListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept locally because, while more than one child exists, touches go to the gesture
        // detector instead of the superclass, and onSingleTapUp must then invoke the listener
        // itself.
        this.clickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Detaches the children before recycling so no ImageView still displays a recycled bitmap, and
     * removes the pending tick before clearing the list it reads.
     */
    public void release() {
        L.i(TAG, "release");
        removeAllViews();
        removeCallbacks(autoPlayTask);
        imageCount = 0;
        currentIndex = 0;
        autoPlay = true;
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
        if (this.imageParams != null){
            imageParams.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int childCount = getChildCount();
        // With one child or none, normal View touch handling and its click dispatch apply; with
        // more, every event goes to the gesture detector.
        if (childCount > 1) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event makes this view receive the rest of the gesture, which
        // fling and tap detection depend on.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap counts as a click only on the gesture-detector path.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!scrollEnabled) {
            return false;
        }
        // Example: a fling from x 500 to x 350 gives 150, above 120, so the next page slides in
        // from the right; a negative difference beyond -120 shows the previous page.
        if (e1.getX() - e2.getX() > SWIPE_THRESHOLD) {
            this.setInAnimation(pushLeftIn);
            this.setOutAnimation(pushLeftOut);
            this.showNext();
            return true;
        } else if (e1.getX() - e2.getX() < -SWIPE_THRESHOLD) {
            this.setInAnimation(pushRightIn);
            this.setOutAnimation(pushRightOut);
            this.showPrevious();
            return true;
        }
        return false;
    }

    public interface CircleIndicatorListener{
        void updatePositon(int position);
    }

    public interface ShareImageEventListener{
        void onTick();
    }
}
