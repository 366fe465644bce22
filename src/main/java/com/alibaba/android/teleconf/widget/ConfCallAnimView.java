/*
 * Draws a call animation by growing a path one segment at a time. The first onDraw after a type is
 * set builds that type's segment list. animRunnable, started by startAnimation on a main-looper
 * handler, then appends the next segment to path on each tick, invalidates, and reposts itself
 * after refreshInterval plus that segment's own delay. onDraw strokes whatever part of the path
 * has grown so far. Listeners get onAnimationStart on the first tick that has built segments and
 * onAnimationEnd when the list runs out or is missing. onDetachedFromWindow ends the chain.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds4;

/**
 * 会议呼叫动画
 */
@SuppressWarnings({
        "FieldCanBeLocal", "WeakerAccess", "unused",
        "NewApi", "Lambda"
})
public class ConfCallAnimView extends View {

    // The types are the consecutive values 0 to 3, and setAnimationType accepts only this range.
    // With TYPE_NONE, startAnimation posts no ticks.
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_WAVE = 1;
    public static final int TYPE_ARC = 2;
    public static final int TYPE_NONE = 3;

    // Both callbacks run on the main thread, from animRunnable.
    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    private Paint paint;
    private Path path;
    private RectF bounds;
    private Handler handler = new Handler(Looper.getMainLooper());

    private List<PathSegment> circleSegments;
    private List<PathSegment> waveSegments;
    private List<PathSegment> arcSegments;

    private int strokeColor = 0xFFFFFFFF;
    // Sizes are in pixels. Attribute values read through getDimension are converted to pixels,
    // while these defaults apply as raw pixels.
    private float strokeWidth = 8;
    private float waveAmplitude = 20;
    // Horizontal gap between wave points. It also sets the wave's span: five gaps for the raised
    // middle and fifteen for the whole line.
    private float segmentSpacing = 30;
    // Milliseconds between ticks. The callAnimRefreshInterval attribute or setRefreshInterval can
    // replace it.
    private int refreshInterval = 80;
    // Side of the centered square in bounds and the base of the wave's peak heights. onDraw
    // shrinks it when it does not fit the view's height.
    private float centerWidth = 240;

    private int animationType = TYPE_CIRCLE;

    // False until the next onDraw builds segments; while it is false, animRunnable appends
    // nothing.
    private boolean pathBuilt = false;
    // Index of the next segment to append. A value of 0 also marks the first point, which moves
    // the pen instead of drawing a line.
    private int step = 0;
    private AnimationListener drawListener;

    public ConfCallAnimView(Context context) {
        this(context, null);
    }

    public ConfCallAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfCallAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // The ConfCallAnimView styleable is read with the field values above as defaults, and the
        // TypedArray is recycled only after every read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                ResourceIds4.StyleableRes.ConfCallAnimView);

        strokeWidth = typedArray.getDimension(
                ResourceIds4.StyleableRes.ConfCallAnimView_callAnimStrokeWidth, strokeWidth);
        centerWidth = typedArray.getDimension(
                ResourceIds4.StyleableRes.ConfCallAnimView_callAnimCenterWidth, centerWidth);
        strokeColor = typedArray.getColor(
                ResourceIds4.StyleableRes.ConfCallAnimView_callAnimStrokeColor, strokeColor);
        refreshInterval = typedArray.getInteger(
                ResourceIds4.StyleableRes.ConfCallAnimView_callAnimRefreshInterval, refreshInterval);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        bounds = new RectF();

        typedArray.recycle();
    }

    private void buildCircleSegments(RectF rectF, int width, int height) {
    }


    // Lays out a horizontal line with a wave in its middle. Points run every segmentSpacing px on
    // the baseline waveHeight, with no extra delay. Points strictly inside the middle five gaps
    // instead get offsets of a quarter down, a half up, a half down and a quarter up of
    // (centerWidth minus strokeWidth), and each carries refreshInterval as extra delay. Before the
    // second, third and fourth of these, a baseline point is inserted just to the left, so the
    // line returns to the baseline before each peak.
    private void buildWaveSegments(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        if (waveSegments == null) {
            waveSegments = new ArrayList<>();
        } else {
            waveSegments.clear();
        }
        // Example: with spacing 30 and width 720, widthSegCount is 150 and center is 360. The
        // middle range is 285 to 435, both ends excluded, and the loop visits 135, 165, ... 585,
        // 16 points. Only 315, 345, 375 and 405 fall inside, so indexes 0 to 3 are used and the
        // final else is not reached at these settings. Inserted points at 325, 360 and 395 make 19
        // segments in all.
        int widthSegCount = (int) segmentSpacing * 5;
        int center = width / 2;
        int medium = widthSegCount / 2;
        int minLeft = center - medium;
        int maxRight = center + medium;
        int halfWaveLength = widthSegCount * 3 / 2;
        int halfWaveLengthLeft = center - halfWaveLength;
        int halfWaveLengthRight = center + halfWaveLength;
        // The baseline sits one stroke plus half of centerWidth above the bottom edge. Height 300,
        // stroke 8 and centerWidth 240 give 172, and the four peaks then land at 230, 56, 288 and
        // 114.
        int waveHeight = (int) (height - strokeWidth - centerWidth / 2);

        int index = 0;
        // i is an int, so the compound += with the float spacing truncates on every step.
        for (int i = halfWaveLengthLeft; i <= halfWaveLengthRight; i += segmentSpacing) {
            PathSegment point;
            if (i > minLeft && i < maxRight) {
                int y;
                int delay = refreshInterval;
                if (index == 0) {
                    y = (int) (waveHeight + (centerWidth - strokeWidth) / 4);
                } else if (index == 1) {
                    y = (int) (waveHeight - (centerWidth - strokeWidth) / 2);
                    PathPoint wavePoint = new PathPoint(i - segmentSpacing * 2 / 3, waveHeight, delay);
                    waveSegments.add(wavePoint);
                } else if (index == 2) {
                    y = (int) (waveHeight + (centerWidth - strokeWidth) / 2);
                    PathPoint wavePoint = new PathPoint(i - segmentSpacing / 2, waveHeight, delay);
                    waveSegments.add(wavePoint);
                } else if (index == 3) {
                    y = (int) (waveHeight - (centerWidth - strokeWidth) / 4);
                    PathPoint wavePoint = new PathPoint(i - segmentSpacing / 3, waveHeight, delay);
                    waveSegments.add(wavePoint);
                } else {
                    y = waveHeight;
                }
                point = new PathPoint(i, y, delay);
                index++;
            } else {
                // Points outside the middle carry delay 0. The tick after a middle point waits
                // twice refreshInterval.
                point = new PathPoint(i, waveHeight, 0);
            }
            waveSegments.add(point);
        }
    }

    private void buildArcSegments(RectF rectF, int width, int height) {
    }

    public void startAnimation() {
        if (handler != null && animationType != TYPE_NONE) {
            handler.removeCallbacks(animRunnable);
            handler.post(animRunnable);
        }
        postInvalidate();
    }

    // Resets path, step and pathBuilt, so the next onDraw rebuilds the segments and the animation
    // restarts from the first one. Values outside 0 to 3 change nothing.
    public void setAnimationType(int type) {
        if (type >= TYPE_CIRCLE && type <= TYPE_NONE) {
            this.animationType = type;
            pathBuilt = false;
            path = null;
            step = 0;
        }
    }

    public int getAnimationType() {
        return this.animationType;
    }

    // Non-positive values are ignored. A new value takes effect on the next repost.
    public void setRefreshInterval(int timeMills) {
        if (timeMills <= 0) {
            return;
        }
        this.refreshInterval = timeMills;
    }

    public int getRefreshInterval() {
        return this.refreshInterval;
    }

    public void setOnDrawListener(AnimationListener listener) {
        drawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // Integer division happens before the float conversion, so an odd width of 721 gives
        // 360.0.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        // 减去两个线宽的长度，这样动画的轮廓不会越出View的边框
        if (centerWidth >= getHeight()) {
            // Clamping rewrites centerWidth itself, so the reduced value is kept for later draws
            // and for building segments. A view 200 px high with stroke 8 gets 184.
            centerWidth = getHeight() - strokeWidth * 2;
        }

        bounds.set(
                cx - centerWidth / 2f,
                cy - centerWidth / 2f,
                cx + centerWidth / 2f,
                cy + centerWidth / 2f);

        // Segments are built here rather than in setAnimationType because width and height are
        // known only after layout. pathBuilt is set even when the builder returns early on a zero
        // size.
        if (!pathBuilt) {
            if (animationType == TYPE_CIRCLE) {
                buildCircleSegments(bounds, width, height);
            } else if (animationType == TYPE_WAVE) {
                buildWaveSegments(width, height);
            } else if (animationType == TYPE_ARC) {
                buildArcSegments(bounds, width, height);
            }
            pathBuilt = true;
        }

        // Before the first tick, path is null and nothing visible is drawn.
        if (pathBuilt && path != null) {
            canvas.drawPath(path, paint);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callbacks ends the tick chain when the view leaves its window.
        if (null != handler) {
            handler.removeCallbacks(this.animRunnable);
        }
    }

    private Runnable animRunnable = new Runnable() {

        @Override
        public void run() {
            // keep refreshing by default.
            boolean continual = true;
            // Holds the current point's extra wait, which is added to refreshInterval for the next
            // post.
            int delay = 0;
            // While segments are not built yet, the tick appends nothing but keeps reposting every
            // refreshInterval until onDraw builds them.
            if (pathBuilt) {
                if (path == null) {
                    path = new Path();
                }
                List<PathSegment> segments = null;
                // Fires on the first tick after the segments are built, because step is still 0
                // then.
                if (step == 0 && drawListener != null) {
                    drawListener.onAnimationStart();
                }

                if (animationType == TYPE_CIRCLE) {
                    segments = circleSegments;
                } else if (animationType == TYPE_WAVE) {
                    segments = waveSegments;
                } else if (animationType == TYPE_ARC) {
                    segments = arcSegments;
                }

                if (segments != null) {
                    int size = segments.size();
                    if (step < size) {
                        PathSegment segment = segments.get(step);
                        if (segment != null) {
                            if (segment instanceof ArcSegment) {
                                ArcSegment arcSegment = (ArcSegment) segment;
                                // With this overload, arcTo connects the current point to the
                                // arc's start with a line. Arc segments add no extra delay.
                                path.arcTo(
                                        arcSegment.bounds,
                                        arcSegment.startAngle,
                                        arcSegment.sweepAngle);
                            } else if (segment instanceof PathPoint) {
                                PathPoint pathPoint = (PathPoint) segment;
                                // The first point starts a new contour; each later point draws a
                                // straight line from the previous one.
                                if (step == 0) {
                                    path.moveTo(pathPoint.x, pathPoint.y);
                                } else {
                                    path.lineTo(pathPoint.x, pathPoint.y);
                                }
                                delay = pathPoint.delay;
                            }
                        }
                        // step advances even for a null entry, so a null segment only costs one
                        // tick. postInvalidate redraws the longer path.
                        step++;
                        postInvalidate();
                    } else {
                        // After the last segment the chain stops and onAnimationEnd fires once.
                        // Calling setAnimationType and then startAnimation begins again.
                        continual = false;
                        if (drawListener != null) {
                            drawListener.onAnimationEnd();
                        }
                    }
                } else {
                    // A type with no segment list ends at once and still reports the end.
                    continual = false;
                    if (drawListener != null) {
                        drawListener.onAnimationEnd();
                    }
                }
            }
            if (continual) {
                handler.postDelayed(this, refreshInterval + delay);
            }
        }
    };

    class PathSegment {
        /**
         * The private constructor can be reached only inside ConfCallAnimView, so subtypes can be
         * declared only there.
         */
        private PathSegment() {
        }
    }

    // ArcSegment has a notation, that which use (startAngle, sweepAngle)
    class ArcSegment extends PathSegment {
        /**
         * {@link Path#arcTo(RectF, float, float)}
         */
        RectF bounds;
        float startAngle;
        float sweepAngle;

        ArcSegment(RectF rectF, float startAngle, float sweepAngle) {
            super();
            // Keeps the RectF reference, so later changes to that rectangle alter the arc.
            this.bounds = rectF;
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }
    }

    // PathPoint hold information just for moveTo or lineTo
    class PathPoint extends PathSegment {
        /**
         * {@link Path#lineTo(float, float)} or {@link Path#moveTo(float, float)}
         */
        float x;
        float y;
        int delay;

        /**
         * delay is extra milliseconds waited after this point is appended, on top of
         * refreshInterval.
         */
        PathPoint(float x, float y, int delay) {
            super();
            this.x = x;
            this.y = y;
            this.delay = delay;
        }

        /**
         * Euclidean distance, computed from float differences and square-rooted as a double.
         */
        public double distanceTo(PathPoint other) {
            float xDiff = (other.x - this.x);
            float yDiff = (other.y - this.y);
            return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
        }
    }
}
