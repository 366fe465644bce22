/*
 * Maps touch gestures on a view to a 2D Matrix that pans and zooms a content rectangle inside a
 * viewport rectangle. dispatchTouch routes events: with gestures enabled, handleTouch feeds
 * flingDetector and runs a drag/zoom state machine kept in mode; otherwise only taps are detected.
 * Drags and flings go through panBy and pinches through scaleAround, while releasing a pinch or
 * changing bounds goes through fitToBounds, which uses computeOffset to pull the content back to
 * the viewport edges or centre. At most one MatrixAnimator and one FlingAnimator exist at a time,
 * and a running MatrixAnimator blocks new drags, flings and fits. Every matrix change is posted to
 * the listener as onMatrixChanged, and finished gestures or animations as onMatrixSettled.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MatrixZoomController implements TouchHandler {
    /**
     * Values held in mode and returned by getMode.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;

    /**
     * Length of every MatrixAnimator run in milliseconds.
     */
    public static final int DURATION_MS = 200;
    private static final float MAX_SCALE = 2.0f;
    private static final float MIN_SCALE = 0.75f;

    /**
     * Each fling frame multiplies the per-frame step by this, so a 16 px step becomes 14.4, then
     * 12.96, until it falls under 1 px.
     */
    public static final float VELOCITY_DECAY = 0.9f;

    private final View view;

    /**
     * 矩形，用来保存view的边界坐标值
     */
    private final RectF viewportRect = new RectF();

    /**
     * 矩形，保存矩阵变化前的坐标值
     */
    private final RectF contentRect = new RectF();

    /**
     * Scratch rectangle that panBy reuses on every move instead of allocating.
     */
    private final RectF tempRect = new RectF();

    /**
     * tapDetector serves only when gestures are disabled; flingDetector sees every event in
     * handleTouch and adds fling and double-tap zoom on top of the tap callbacks.
     */
    private final GestureDetector tapDetector;
    private final GestureDetector flingDetector;

    /**
     * Each animator field is set to null when its animator is cancelled, and any old animator is
     * cancelled before a new one is stored, so two of a kind never run together.
     */
    private MatrixAnimator matrixAnimator;
    private FlingAnimator flingAnimator;

    /**
     * 当前显示内容的变换矩阵
     */
    Matrix matrix = new Matrix();

    /**
     * 模式，接受触屏事件时的模式。初始为mode_none,单指按下时为mode_drag,第二个手指按下时为mode_zoom,
     * 手指全部抬起后回到mode_none
     */
    private int mode = MODE_NONE;

    /**
     * 上一次手指的位置坐标
     */
    private PointF lastTouch = new PointF();

    /**
     * 缩放时，固定的点
     */
    private PointF zoomCenter = new PointF();

    /**
     * 缩放基准：两指按下时矩阵的缩放值除以两指间距，缩放时乘以新的两指间距得到目标缩放值
     */
    private float zoomBase = 0;

    /**
     * 接受外部监听的接口
     */
    MatrixListener listener;

    /**
     * When false, MatrixAnimator.start jumps straight to its end values, and scaleAround drops
     * pinches that would exceed MAX_SCALE.
     */
    private boolean animationEnabled = true;

    /**
     * One shared runnable reports the current scale X and translation to onMatrixChanged; it reads
     * matrix when it runs, not when it was posted.
     */
    private final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                matrix.getValues(matrixValues);
                listener.onMatrixChanged(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MTRANS_X],
                        matrixValues[Matrix.MTRANS_Y], matrix);
            }
        }
    };
    /**
     * Buffer shared by invalidateTask and notifyListener; only MSCALE_X is reported as the scale,
     * which presumes equal X and Y scaling.
     */
    final float[] matrixValues = new float[9];

    /**
     * The view is used only to post callbacks onto the next animation frame.
     */
    public MatrixZoomController(Context context, View view) {
        tapDetector = new GestureDetector(context, new TapListener());
        flingDetector = new GestureDetector(context, new TapListener() {
            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent currentEvent,
                                    float velocityX, float velocityY) {
                fling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // The listener can claim a double tap by returning true from onDoubleTap3;
                // otherwise the zoom animates around the tap point.
                if (listener == null || !listener.onDoubleTap3()) {
                    animateZoomAt(event.getX(), event.getY());
                }
                return true;
            }
        });
        this.view = view;
    }

    public void setListener(MatrixListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, boolean fit) {
        // A refit happens only when both rectangles were already non-empty and the viewport really
        // changed, so the first call only stores the bounds.
        boolean oldEmpty = hasEmptyBounds();
        boolean changed = !oldEmpty && (viewportRect.left != left || viewportRect.top != top
                || viewportRect.right != right || viewportRect.bottom != bottom);  //判断当前的view抵消是否改变
        viewportRect.set(left, top, right, bottom);
        if (changed && fit) {
            cancelAnimation();
            fitToBounds(false);
        }
    }

    /**
     * Same rule as the viewport overload, but for the content rectangle and with the caller's
     * animate flag passed to fitToBounds.
     */
    public void setBounds(int left, int top, int right, int bottom, boolean animate, boolean fit) {
        boolean oldEmpty = hasEmptyBounds();
        boolean changed = !oldEmpty && (contentRect.left != left || contentRect.top != top
                || contentRect.right != right || contentRect.bottom != bottom);  //判断当前的内容边界是否改变
        contentRect.set(left, top, right, bottom);
        if (changed && fit) {
            cancelAnimation();
            fitToBounds(animate);
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent event, boolean gestureEnabled) {
        if (gestureEnabled) {
            return handleTouch(event);
        } else {
            return tapDetector.onTouchEvent(event);
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture.
     */
    private boolean handleTouch(MotionEvent event) {
        // Runs first so flings and double taps are recognised whatever the switch below does with
        // the event.
        flingDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:  // 主点按下
                // A down while a MatrixAnimator runs is ignored, leaving mode unchanged and
                // lastTouch stale until the next down.
                if (matrixAnimator == null || !matrixAnimator.isRunning()) {
                    if (flingAnimator != null) {
                        flingAnimator.cancel();
                        flingAnimator = null;
                    }
                    mode = MODE_DRAG;
                    lastTouch.set(event.getX(), event.getY());
                }
                break;
            // A second finger interrupts both animators, even a running zoom animation, so the
            // pinch starts from the matrix as it is now.
            case MotionEvent.ACTION_POINTER_DOWN: // 副点按下
                if (flingAnimator != null) {
                    flingAnimator.cancel();
                    flingAnimator = null;
                }
                if (matrixAnimator != null) {
                    matrixAnimator.cancel();
                    matrixAnimator = null;
                }
                mode = MODE_ZOOM;

                // 记录缩放中心
                updateZoomBase(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:  //特指移动,根据当前的模式来判断
                // Moves are ignored while a MatrixAnimator runs.
                if (matrixAnimator == null || !matrixAnimator.isRunning()) {
                    if (mode == MODE_DRAG) {
                        float x = event.getX();
                        float y = event.getY();
                        // Delta is taken from the last recorded point, and panBy may clamp it to
                        // keep the content on screen.
                        panBy(x - lastTouch.x, y - lastTouch.y);
                        lastTouch.set(x, y);
                    } else if (mode == MODE_ZOOM && event.getPointerCount() > 1) {
                        float newDist = MatrixMath.distance(event.getX(0), event.getY(0),
                                event.getX(1), event.getY(1));
                        float[] newMid = MatrixMath.midpoint(event.getX(0), event.getY(0),
                                event.getX(1), event.getY(1));
                        // lastTouch now holds the finger midpoint, which fitToBounds later uses as
                        // its scale pivot.
                        lastTouch.set(newMid[0], newMid[1]);
                        scaleAround(zoomCenter, zoomBase, newDist, lastTouch);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pinch is refitted on release; drags are already clamped by panBy.
                if (mode == MODE_ZOOM) {
                    fitToBounds(false);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With three or more fingers, lifting index 0 re-bases the pinch on pointers 1 and
                // 2, and lifting index 1 re-bases it on 0 and 2; lifting any higher index keeps
                // the pair 0 and 1 as it was.
                if (event.getPointerCount() > 2) {
                    if (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT == 0) {
                        updateZoomBase(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT == 1) {
                        updateZoomBase(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                }
                break;
        }
        return true;
    }

    public int getMode() {
        return mode;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Copies into the caller's matrix, because the field itself is replaced by scaleAround and
     * reset.
     */
    public void getMatrix(Matrix matrix) {
        matrix.set(this.matrix);
    }

    public void getContentRect(RectF outRect) {
        outRect.set(contentRect);
    }

    /**
     * Content rectangle in view coordinates under the current transform.
     */
    public void getMappedRect(RectF outRect) {
        getContentRect(outRect);
        matrix.mapRect(outRect);
    }

    /**
     * Without a view or a listener nothing is posted.
     */
    private void scheduleInvalidate() {
        if (view != null && listener != null) {
            view.postOnAnimation(invalidateTask);
        }
    }

    private void scheduleNotify() {
        if (view != null && listener != null) {
            // A fresh runnable per call, so the values are read when it runs on the animation
            // frame.
            view.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    notifyListener();
                }
            });
        }
    }

    private void notifyListener() {
        if (listener != null) {
            matrix.getValues(matrixValues);
            listener.onMatrixSettled(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MTRANS_X],
                    matrixValues[Matrix.MTRANS_Y], matrix);
        }
    }

    @Override
    public void reset() {
        matrix = new Matrix();
        mode = MODE_NONE;
        lastTouch = new PointF();
        zoomCenter = new PointF();
        zoomBase = 0;
        contentRect.setEmpty();
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
        // Reports both a change and a settle so the listener sees the identity matrix.
        scheduleInvalidate();
        scheduleNotify();
    }

    /**
     * True when either rectangle has zero or negative width or height.
     */
    private boolean hasEmptyBounds() {
        return viewportRect.width() <= 0 || viewportRect.height() <= 0
                || contentRect.width() <= 0 || contentRect.height() <= 0;
    }

    /**
     * 平移内容，内容不会被移出视口边缘；返回是否实际发生了移动
     */
    private boolean panBy(float deltaX, float deltaY) {
        // No viewport or content to clamp against.
        if (hasEmptyBounds()) {
            return false;
        }
        getMappedRect(tempRect);

        float viewportWidth = viewportRect.width();
        float viewportHeight = viewportRect.height();
        float effectiveX = 0;
        float effectiveY = 0;

        // Per axis: content narrower than the viewport never moves; a move that would open a gap
        // at one edge is shortened to line that edge up. Example: viewport left 0, content left
        // -30, deltaX +50 gives -30+50 > 0, so effectiveX = 0 - (-30) = 30 and the left edges
        // meet.
        if (tempRect.right - tempRect.left < viewportWidth) {
            // 视图较小，不横向移动
            effectiveX = 0;
        } else if (tempRect.left + deltaX > viewportRect.left) {
            if (tempRect.left < viewportRect.left) {
                effectiveX = viewportRect.left - tempRect.left;
            } else {
                effectiveX = 0;
            }
        } else if (tempRect.right + deltaX < viewportRect.right) {
            if (tempRect.right > viewportRect.right) {
                effectiveX = viewportRect.right - tempRect.right;
            } else {
                effectiveX = 0;
            }
        } else {
            effectiveX = deltaX;
        }

        // Vertical clamping follows the same rules as the horizontal one above.
        if (tempRect.bottom - tempRect.top < viewportHeight) {
            effectiveY = 0;
        } else if (tempRect.top + deltaY > viewportRect.top) {
            if (tempRect.top < viewportRect.top) {
                effectiveY = viewportRect.top - tempRect.top;
            } else {
                effectiveY = 0;
            }
        } else if (tempRect.bottom + deltaY < viewportRect.bottom) {
            if (tempRect.bottom > viewportRect.bottom) {
                effectiveY = viewportRect.bottom - tempRect.bottom;
            } else {
                effectiveY = 0;
            }
        } else {
            effectiveY = deltaY;
        }

        matrix.postTranslate(effectiveX, effectiveY);

        scheduleInvalidate();

        // False means the move was fully clamped away; FlingAnimator stops on that.
        return effectiveX != 0 || effectiveY != 0;
    }

    /**
     * 记录每次手指放下时的缩放中心，基于本次的矩阵而不是初始最初的矩阵
     */
    private void updateZoomBase(float x1, float y1, float x2, float y2) {
        // Current scale divided by finger distance, so later distances map straight to an absolute
        // scale. Example: scale 1.5 at 300 px gives 0.005, and 400 px later yields 2.0. The
        // midpoint is mapped back through the inverse matrix into content coordinates, so the same
        // content point can be kept under the fingers.
        zoomBase = MatrixMath.getMatrixScale(matrix)[0] / MatrixMath.distance(x1, y1, x2, y2);
        float[] mid = MatrixMath.invertMapPoints(MatrixMath.midpoint(x1, y1, x2, y2), matrix);
        zoomCenter.set(mid[0], mid[1]);
    }

    /**
     * 缩放时，传入的zoombase为基于这次矩阵的值
     */
    private void scaleAround(PointF focus, float base, float newDist, PointF newMid) {
        if (hasEmptyBounds()) {
            return;
        }

        // Absolute target scale, not a ratio to the current one.
        float scale = newDist * base;
        // Targets under MIN_SCALE are dropped, and targets over MAX_SCALE are dropped only while
        // animationEnabled is false; a dropped frame leaves the matrix as it was.
        if (animationEnabled || !(scale > MAX_SCALE)) {
            if (!(scale < MIN_SCALE)) {
                // Built from identity: scaling about focus leaves focus in place, then translating
                // by newMid - focus moves that content point under the current finger midpoint.
                Matrix newMatrix = new Matrix();
                newMatrix.postScale(scale, scale, focus.x, focus.y);
                newMatrix.postTranslate(newMid.x - focus.x, newMid.y - focus.y);

                // computeOffset centres content smaller than the viewport and closes any gap at an
                // edge.
                PointF offset = computeOffset(newMatrix);
                // 是否使视图超出边缘
                if (offset != null) {
                    newMatrix.postTranslate(offset.x, offset.y);
                }

                // The field gets a new object, so a Matrix a listener received earlier keeps its
                // old values.
                this.matrix = newMatrix;
                scheduleInvalidate();
            }
        }
    }

    protected void animateZoomAt(float x, float y) {
        // Ignored while a MatrixAnimator runs or when either rectangle is empty.
        if ((matrixAnimator == null || !matrixAnimator.isRunning()) && !hasEmptyBounds()) {
            float scale = MatrixMath.getMatrixScale(matrix)[0];
            float baseScale = scale * 1f;
            float maxScale = getMaxScale();

            // Example: at scale 1, computeTargetScale(1, 1) gives 2 since 1 < 1.7; at scale 2 it
            // gives 1, so double taps toggle between the two.
            scale = computeTargetScale(1f, scale);

            // Validate max scale
            if (scale < 1f) {
                scale = 1f;
            } else if (scale > maxScale) {
                scale = maxScale;
            }

            Matrix from = new Matrix(matrix);
            Matrix to = new Matrix(matrix);
            // A ratio, because postScale multiplies onto the current scale: from 1 to 2 scales by
            // 2, from 2 to 1 by 0.5, both about the tap point.
            to.postScale(scale / baseScale, scale / baseScale, x, y);
            to.postTranslate(contentRect.left + contentRect.centerX() - x, contentRect.top + contentRect.centerY() - y);

            // A copy of the target, so the edge offset is measured on the final transform before
            // being added to it.
            Matrix testMatrix = new Matrix();
            testMatrix.postConcat(to);

            PointF offset = computeOffset(testMatrix);
            // Move to edge if would move off
            if (offset != null) {
                to.postTranslate(offset.x, offset.y);
            }

            // The fling would otherwise keep panning the matrix while the zoom animates it.
            if (flingAnimator != null) {
                flingAnimator.cancel();
                flingAnimator = null;
            }

            matrixAnimator = new MatrixAnimator(from, to);
            matrixAnimator.start();
        }
    }

    /**
     * Per axis: content smaller than the viewport is centred; otherwise a gap at the left or top
     * edge is closed first, then one at the right or bottom. Example: viewport 0..1000 and mapped
     * 100..600 give deltaX = 500 - 350 = 150, landing at 250..750. Returns null when no shift is
     * needed, and allocates its own rectangle so tempRect stays untouched.
     */
    private PointF computeOffset(Matrix matrix) {
        RectF mappedRect = new RectF(contentRect);
        matrix.mapRect(mappedRect);

        float viewportWidth = viewportRect.width();
        float viewportHeight = viewportRect.height();
        float deltaX = 0;
        float deltaY = 0;

        if (mappedRect.right - mappedRect.left < viewportWidth) {
            deltaX = viewportRect.centerX() - mappedRect.centerX();
        } else if (mappedRect.left > viewportRect.left) {
            deltaX = viewportRect.left - mappedRect.left;
        } else if (mappedRect.right < viewportRect.right) {
            deltaX = viewportRect.right - mappedRect.right;
        }

        if (mappedRect.bottom - mappedRect.top < viewportHeight) {
            deltaY = viewportRect.centerY() - mappedRect.centerY();
        } else if (mappedRect.top > viewportRect.top) {
            deltaY = viewportRect.top - mappedRect.top;
        } else if (mappedRect.bottom < viewportRect.bottom) {
            deltaY = viewportRect.bottom - mappedRect.bottom;
        }

        if (deltaX != 0 || deltaY != 0) {
            return new PointF(deltaX, deltaY);
        } else {
            return null;
        }
    }

    /**
     * 保证缩放不越界
     */
    private void fitToBounds(boolean animation) {
        // A running animation already targets a fitted matrix.
        if (matrixAnimator != null && matrixAnimator.isRunning()) {
            return;
        }

        if (hasEmptyBounds()) {
            return;
        }

        float scale = MatrixMath.getMatrixScale(matrix)[0];
        float maxScale = getMaxScale();
        float fitScale = 1f;
        boolean doZoom = false;
        float deltaX = 0;
        float deltaY = 0;

        // fitScale is a factor applied to the current scale. Example: scale 3 with max 2 gives
        // 2/3; scale 0.8 gives 1/0.8 = 1.25, returning the content to its base size.
        if (scale > maxScale) {
            fitScale = maxScale / scale;
        }

        // 小于初始大小
        if (scale * fitScale < 1f) {
            fitScale = 1f / scale;
        }

        if (fitScale != 1f) {
            doZoom = true;
        }

        Matrix newMatrix = new Matrix(matrix);
        // Pivot is the last finger position, so the content shrinks or grows around where the
        // gesture ended.
        newMatrix.postScale(fitScale, fitScale, lastTouch.x, lastTouch.y);

        // The offset is measured after the corrective scale, so the animated target below scales
        // first and then translates by it.
        PointF offset = computeOffset(newMatrix);
        if (offset != null) {
            deltaX = offset.x;
            deltaY = offset.y;
            doZoom = true;
        }

        if (doZoom) {
            if (flingAnimator != null) {
                flingAnimator.cancel();
                flingAnimator = null;
            }

            Matrix from = new Matrix(matrix);
            Matrix to = new Matrix(matrix);
            to.postScale(fitScale, fitScale, lastTouch.x, lastTouch.y);
            to.postTranslate(deltaX, deltaY);

            matrixAnimator = new MatrixAnimator(from, to);
            matrixAnimator.start();
        } else {
            if (animation) {
                notifyListener();
            } else {
                // Nothing to correct, so only a settle notification is posted for the next frame.
                scheduleNotify();
            }
        }
    }

    /**
     * 实现惯性滑动
     */
    final void fling(float velocityX, float velocityY) {
        // Velocity in px per second becomes a step per roughly 16 ms frame: 3000 px/s gives 48 px.
        // Flings are ignored while a MatrixAnimator runs, and a new fling replaces a running one.
        if (matrixAnimator == null || !matrixAnimator.isRunning()) {
            if (flingAnimator != null) {
                flingAnimator.cancel();
                flingAnimator = null;
            }
            flingAnimator = new FlingAnimator(new float[]{velocityX / 1000 * 16, velocityY / 1000 * 16});
            flingAnimator.start();
        }
    }

    /**
     * Leaves any fling running.
     */
    private void cancelAnimation() {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
    }

    /**
     * Overridable hook: returns 2 while curScale * fitScale is under 1.7, otherwise fitScale
     * itself; animateZoomAt clamps the result to [1, getMaxScale()].
     */
    protected float computeTargetScale(float fitScale, float curScale) {
        float intScale = curScale * fitScale;
        return intScale < 1.7f ? 2f : fitScale;
    }

    /**
     * Read by fitToBounds and animateZoomAt; scaleAround checks MAX_SCALE directly.
     */
    protected float getMaxScale() {
        return MAX_SCALE;
    }

    /**
     * Used as is for tapDetector when gestures are disabled, where a double tap only notifies the
     * listener, ignores its result and never zooms.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) {
                listener.onDoubleTap3();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down is what makes dispatchTouch report the down as handled, so
            // the view keeps receiving the gesture.
            return true;
        }
    }

    /**
     * Animates a fraction from 0 to 1 and linearly interpolates each of the nine matrix values
     * between the two snapshots, writing the result into the shared matrix every frame.
     */
    class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private final float[] startValues = new float[9];
        private final float[] endValues = new float[9];

        public MatrixAnimator(Matrix fromMatrix, Matrix toMatrix) {
            super();
            setFloatValues(0f, 1f);
            setDuration(DURATION_MS);
            addUpdateListener(MatrixAnimator.this);
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator also calls onAnimationEnd after cancel, so a cancelled
                    // animation still posts a settle notification.
                    scheduleNotify();
                }
            });

            fromMatrix.getValues(startValues);
            toMatrix.getValues(endValues);
        }

        @Override
        public void start() {
            // end() applies the final fraction at once, so the matrix jumps to the target and the
            // end listener still fires.
            if (animationEnabled) {
                super.start();
            } else {
                super.end();
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (Float) animation.getAnimatedValue();
            // Allocated per frame because setValues reads from it.
            float[] tempValues = new float[9];
            for (int i = 0; i < 9; i++) {
                tempValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
            }
            matrix.setValues(tempValues);
            scheduleInvalidate();
        }
    }

    /**
     * Uses the animator only as a per-frame tick: each frame pans by the current step and shrinks
     * it by VELOCITY_DECAY. It has no end listener, so a fling finishes without a settle
     * notification.
     */
    class FlingAnimator extends ValueAnimator
            implements ValueAnimator.AnimatorUpdateListener {
        private float[] values;

        public FlingAnimator(float[] values) {
            super();
            setFloatValues(0f, 1f);
            // The long duration only keeps frames coming; the update below cancels the animator
            // well before it ends.
            setDuration(1000000L);//一直做动画，来获取物理runnable的回调
            addUpdateListener(FlingAnimator.this);
            this.values = values;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            boolean scrolled = panBy(values[0], values[1]);
            values[0] *= VELOCITY_DECAY;
            values[1] *= VELOCITY_DECAY;

            // Stops when panBy was fully clamped or the step is under 1 px; a 48 px step shrinks
            // below 1 px after about 37 frames.
            if (!scrolled || MatrixMath.distance(0, 0, values[0], values[1]) < 1f) {
                animation.cancel();
            }
        }
    }

    static class MatrixMath {
        private MatrixMath() {
        }

        public static float distance(float x1, float y1, float x2, float y2) {
            float x = x1 - x2;
            float y = y1 - y2;
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Reads MSCALE_X and MSCALE_Y, which equal the scale only while the matrix has no rotation
         * or skew; a null matrix gives zeros.
         */
        public static float[] getMatrixScale(Matrix matrix) {
            if (matrix != null) {
                float[] points1 = new float[9];
                matrix.getValues(points1);

                return new float[]{points1[Matrix.MSCALE_X], points1[Matrix.MSCALE_Y]};
            }
            return new float[2];
        }

        /**
         * Maps view coordinates back into the space before the matrix was applied.
         */
        public static float[] invertMapPoints(float[] contentPoints, Matrix matrix) {
            if (contentPoints != null && matrix != null) {
                float[] orig = new float[2];
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                inverse.mapPoints(orig, contentPoints);
                return orig;
            }
            return new float[2];
        }

        public static float[] midpoint(float ax, float ay, float bx, float by) {
            return new float[]{(ax + bx) / 2f, (ay + by) / 2f};
        }
    }

    /**
     * onMatrixChanged fires on the animation frame after every change, onMatrixSettled after a
     * fit, animation end or reset; in gesture mode, returning true from onDoubleTap3 suppresses
     * the built-in zoom.
     */
    public interface MatrixListener {
        /**
         * 每次matrix数值变化时的发出的产物
         */
        void onMatrixChanged(float scale, float tranX, float tranY, Matrix matrix);

        /**
         * 矩阵置位后的最终产物
         */
        void onMatrixSettled(float scale, float tranX, float tranY, Matrix matrix);

        void onSingleTap();

        boolean onDoubleTap3();
    }
}
