/*
 * Displays the outcome of an image load on one view, putting each drawable either into an
 * ImageView or into the view's background as chosen at construction. Each load callback (start,
 * clear, fail) first detaches the current drawable and then shows a placeholder or error drawable,
 * and a ready resource is applied directly or through its transition, while any Animatable result
 * is remembered so onStart and onStop can resume and halt it. The load state lives in the view's
 * tag rather than in this object, and onStop clears that tag and evicts the target from
 * ViewTargetCache so a later lookup builds a fresh one.
 */
package taurus;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.transition.Transition;

/**
 * View target that holds a Glide image load request and shows its result on a view,
 * either as image drawable or as background.
 */
public class ViewImageTarget extends BaseViewTarget
        implements ImageStateTarget, Transition.ViewAdapter {
    private static final String TAG = "DDViewTarget";
    /**
     * Starts at -1; setLoopCount keeps any negative value as -1, zero as zero, and positive counts
     * unchanged.
     */
    private int loopCount = DEFAULT_LOOP_COUNT;
    private boolean useBackground;
    private boolean autoStart;
    /**
     * Last Animatable applied, kept so lifecycle callbacks can start and stop it; null when the
     * current drawable is not animatable.
     */
    private Animatable animatable;
    private static final int ZERO_LOOP_COUNT = 0;
    private static final int DEFAULT_LOOP_COUNT = -1;
    private ProcessStateListener stateListener;
    /**
     * Passed back unchanged to stateListener each time a resource is set.
     */
    private Object model;

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Glide hands the drawable that this target was typed for.
        this.setResource(resource, transition);
    }

    protected ViewImageTarget(View view) {
        super(view);
    }

    /**
     * Constructors are protected; ViewTargetCache creates instances from the view and the
     * background flag.
     */
    protected ViewImageTarget(View view, boolean useBackground) {
        this(view);
        this.useBackground = useBackground;
    }

    /**
     * Get image loading state. The image loading state is stored in the tag of the
     * view by key ResourceIds2.id.image_state.
     *
     * @see ImageLoadInfo
     */
    @Override
    public ImageLoadInfo getImageState() {
        if (view != null) {
            // Reading the view's tag rather than a field means every target built for the same
            // view sees the same state.
            Object tag = view.getTag(ResourceIds2.id.image_state);
            if (tag instanceof ImageLoadInfo) {
                return (ImageLoadInfo)tag;
            }
        }

        return null;
    }

    /**
     * Sets image loading state to the view. The image loading state is
     * stored in the tag of the view by key ResourceIds2.id.image_state.
     *
     * @param state image loading state
     */
    @Override
    public void setImageState(ImageLoadInfo state) {
        if (view != null) {
            // Storing null clears the state, which onStop relies on.
            view.setTag(ResourceIds2.id.image_state, state);
        }
    }

    /**
     * set if auto start animation
     *
     * @param autoStart whether animated drawables start automatically
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * set loop count for gif
     *
     * @param loopCount loop count, negative values mean the default loop count
     */
    public void setLoopCount(int loopCount) {
        if (loopCount < 0) {
            this.loopCount = DEFAULT_LOOP_COUNT;
        } else if (loopCount == ZERO_LOOP_COUNT) {
            this.loopCount = ZERO_LOOP_COUNT;
        } else {
            this.loopCount = loopCount;
        }
    }

    /**
     * set data model as well as its state listener
     *
     * @param model    data model passed back to the listener
     * @param listener listener notified when the resource is set
     */
    public void setModel(Object model, ProcessStateListener listener) {
        this.model = model;
        this.stateListener = listener;
    }

    @Override
    public Drawable getCurrentDrawable() {
        if (useBackground) {
            return getView().getBackground();
        } else if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable();
        }
        return null;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        setDrawableOnView(drawable, useBackground);
    }

    /**
     * Clears the current drawable and shows the given one instead.
     *
     * @param cleared drawable to show after the load is cleared
     */
    @Override
    public void onLoadCleared(Drawable cleared) {
        // Glide's view target drops its pending size callbacks here.
        super.onLoadCleared(cleared);
        stopAnimation();
        // Detaching first also drops the remembered animatable, because applyDrawable(null) passes
        // null to updateAnimatable; the drawable shown next is not tracked for animation.
        applyDrawable(null);
        setDrawable(cleared);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Stops the previous animation before the placeholder replaces it; the placeholder itself
        // is never started, since setDrawable bypasses updateAnimatable.
        stopAnimation();

        applyDrawable(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errDrawable) {
        MagicMediaLog.logError("DDViewTarget", "load image fail");

        // Same detach-then-show order as onLoadCleared, so an animated error drawable is not
        // started.
        applyDrawable(null);
        setDrawable(errDrawable);
    }

    /**
     * Sets the loaded resource, configures animated images and notifies the state listener.
     *
     * @param resource   loaded drawable
     * @param transition transition to apply, may be null
     */
    public void setResource(Drawable resource, Transition<? super Drawable> transition) {
        // With no transition, or when the transition returns false to say it did not set the
        // drawable, the resource is applied here; otherwise the transition has shown it and only
        // the animation setup runs.
        if (transition == null || !transition.transition(resource, this)) {
            applyDrawable(resource);
        } else {
            updateAnimatable(resource);
        }

        // The listener call is posted to the UI thread and reads stateListener and model only when
        // it runs, so a setModel call in between changes who is notified and with which model.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onProcessState(model, 8);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the remembered animation after the base class handles the start.
        startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        stopAnimation();
        // Clearing the state tag and evicting this target means the next getTarget for this view
        // and flag builds a new target.
        setImageState(null);

        ViewTargetCache.removeTarget(view, useBackground);
    }

    @Override
    public int hashCode() {
        // Hashes by view id and background flag rather than by view identity.
        int backgroundHash = HashUtils.hashBoolean(useBackground);
        return this.view != null ?
                HashUtils.combineHash(this.view.getId(),backgroundHash) : backgroundHash;
    }

    /**
     * Shows the drawable and re-evaluates the animation state in one step, so the animatable
     * reference follows what is shown.
     */
    private void applyDrawable(Drawable drawable) {
        setDrawableOnView(drawable, useBackground);
        updateAnimatable(drawable);
    }

    public void setDrawableOnView(Drawable drawable, boolean useBackground) {
        if (view == null) {
            return;
        }

        if (useBackground) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    /**
     * Only Animatable drawables are tracked. With autoStart off they are remembered but left
     * stopped until onStart; with it on, a GifDrawable first receives the loop count and then the
     * animation starts.
     */
    private void updateAnimatable(Drawable resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;

            if (autoStart) {
                if (resource instanceof GifDrawable) {
                    // The branches yield this.loopCount in every case: -1 stays -1, 0 stays 0, and
                    // any other value passes through.
                    int loopCount = DEFAULT_LOOP_COUNT;
                    if (this.loopCount == DEFAULT_LOOP_COUNT) {
                        loopCount = DEFAULT_LOOP_COUNT;
                    } else if (this.loopCount == ZERO_LOOP_COUNT) {
                        loopCount = ZERO_LOOP_COUNT;
                    } else {
                        loopCount = this.loopCount;
                    }

                    ((GifDrawable) resource).setLoopCount(loopCount);
                }

                animatable.start();
            }
        } else {
            // A non-animatable drawable clears the reference, so later start and stop calls do
            // nothing.
            animatable = null;
        }
    }

    private void startAnimation() {
        if (animatable != null) {
            animatable.start();
        }
    }

    private void stopAnimation() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
