/*
 * Turns touches on the camera preview container into camera actions. A tap focuses at that point
 * and shows an animated focus marker, a two-finger pinch steps the zoom in or out, and a
 * horizontal swipe past 30% of the screen width asks the listener to switch filter. onTouch is the
 * single entry point and keeps per-gesture state: start point, last X, scale mode and whether a
 * filter switch already fired. ACTION_DOWN resets this state and ACTION_UP clears it.
 * drawFocusArea sets the focusing flag and onAutoFocus clears it on the UI thread; taps are
 * ignored while it is set.
 */
package com.taobao.taopai.business.record;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.logging.Log;

import taurus.CameraController;

public class CameraOverlayBinding implements View.OnTouchListener, CameraController.AutoFocusCallback {

    /**
     * Directions passed to updateFilter: LEFT after a leftward swipe, RIGHT after a rightward one.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final String TAG = "CameraOverlayBinding";

    private ICameraOverlayListener overlayListener;

    private final CameraController camera;
    private final Animation mFocusAnim;
    private final View mFocus;
    private final View containerView;

    /**
     * 是否在对焦中
     */
    private boolean isFocusing;

    /**
     * While true, onTouch consumes every event without acting on it and without telling the
     * listener.
     */
    private boolean mIntercept = false;

    //---------添加变焦所需变量---------
    float oldDist = 0;
    /**
     * Set when a second pointer goes down, with the spacing stored in oldDist. While it is set,
     * moves zoom instead of swiping and the tap-to-focus on ACTION_UP is skipped.
     */
    boolean scaleMode = false;
    protected DisplayMetrics mDisplayMetrics;
    //创建速度检测对象
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    //定位水平的首次位置
    protected float mFirstX;
    protected float mFirstY;
    protected float mLastX;
    protected float mMoveSpeed;
    //定义了左右滑动的最小距离
    private final static float MIN_DISTANCE = 50;
    //定义了左右滑动中的一个左滑标志位
    protected boolean mMoveLeftFlag = false;
    //定义了左右滑动中的一个右滑标志位
    protected boolean mMoveRightFlag = false;
    //定义可以切换调色盘
    protected boolean mUpdated = false;
    /**
     * Swipe distance as a fraction of the screen width. For example, 324 px on a 1080 px screen
     * gives 0.3, which does not switch because the check is strictly greater than 0.3.
     */
    private float ration;

    public CameraOverlayBinding(Activity activity, View container, CameraController camera)
    {
        this.camera = camera;
        this.containerView = container;

        containerView.setOnTouchListener(this);

        mFocus = container.findViewById(R.id.img_focus);
        mFocusAnim = AnimationUtils.loadAnimation(container.getContext(), R.anim.taopai_recorder_autofocus);

        //获得显示器的信息
        mDisplayMetrics = new DisplayMetrics();
        // Real metrics count the full physical display, so widthPixels is the whole screen width
        // used as the swipe reference.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
    }

    public void interceptTouchEvent(boolean tag){
        this.mIntercept = tag;
    }

    /**
     * Does nothing unless the camera reports auto focus as active; otherwise it focuses at the
     * container's centre, e.g. (540, 960) in a 1080x1920 view.
     */
    public void focusInCenter()
    {
        if (!camera.isAutoFocusActive())
        {
            return;
        }
        int width = containerView.getWidth();
        int height = containerView.getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        drawFocusArea(centerX, centerY);
        focusOnTouch(centerX, centerY);
    }

    /**
     * Centres the marker on (x, y), then shifts it without resizing so it stays inside the
     * container. For example, a 100 px marker at x = 20 gives l = -30, which is clamped to l = 0
     * and r = 100.
     */
    public void drawFocusArea(int x, int y)
    {
        if (mFocus == null)
        {
            return;
        }

        // Cleared only in onAutoFocus, so taps are ignored until the camera reports that focusing
        // finished.
        isFocusing = true;

        int containerWidth = containerView.getWidth();
        int containerHeight = containerView.getHeight();

        int imgWidth = mFocus.getWidth();
        int imgHeight = mFocus.getHeight();

        int l = x - imgWidth / 2;
        int t = y - imgHeight / 2;
        int r = x + imgWidth / 2;
        int b = y + imgHeight / 2;

        if (l < 0)
        {
            l = 0;
            r = l + imgWidth;
        }
        if (r > containerWidth)
        {
            r = containerWidth;
            l = r - imgWidth;
        }
        if (t < 0)
        {
            t = 0;
            b = t + imgHeight;
        }

        // Bottom and right clamps run after top and left, so a marker larger than the container
        // ends up flush with the bottom-right edge and its top-left goes negative.
        if (b > containerHeight)
        {
            b = containerHeight;
            t = b - imgHeight;
        }

        mFocus.layout(l, t, r, b);
        mFocus.setVisibility(View.VISIBLE);
        mFocus.startAnimation(mFocusAnim);
    }

    /**
     * Converts view pixels to fractions of the container size before asking the camera to focus;
     * e.g. (270, 480) in a 1080x1920 view gives (0.25, 0.25). This object receives the result in
     * onAutoFocus.
     */
    private void focusOnTouch(float x, float y)
    {
        float wRatio = x / ((float) containerView.getWidth());
        float hRatio = y / ((float) containerView.getHeight());

        camera.autoFocus(wRatio, hRatio, 1, this);
    }

    public void setOverlayListener(ICameraOverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the intercepted events instead of passing them on.
        if (mIntercept){
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        velocityTracker.addMovement(event);
        // The listener sees every non-intercepted event before this class acts on it.
        if (overlayListener != null) {
            overlayListener.onTouch(event);
        }

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                scaleMode = true;
                oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaleMode) {
                    if (event.getPointerCount() > 1) {
                        float newDist = spacing(event);
                        // One zoom step per move event in the pinch direction; an unchanged
                        // spacing does nothing.
                        if (newDist > oldDist) {
                            camera.zoom(true);
                        } else if (newDist < oldDist) {
                            camera.zoom(false);
                        }
                        oldDist = newDist;
                    }
                } else {
                    // Swipe handling runs only with a listener, because the switch it triggers
                    // goes to the listener.
                    if (overlayListener != null) {
                        velocityTracker.computeCurrentVelocity(1000);//速度单位：像素每秒
                        mMoveSpeed = velocityTracker.getXVelocity();
                        // distance is measured from the touch-down point and decides direction and
                        // threshold, while distanceX is the change since the previous event and
                        // only filters out moves of 10 px or less.
                        float distance = event.getX() - mFirstX;
                        float distanceX = event.getX() - mLastX;
                        Log.e(TAG, "distanceX = " + distance);
                        float absDistanceX = Math.abs(distanceX);
                        if (absDistanceX > 10) {
                            if (distance > 0) {//右滑
                                //显示左边的滤镜
                                mMoveRightFlag = true;
                                mMoveLeftFlag = false;
                                //判断滑动距离是否超过屏幕宽度的30%，超过则更新滤镜视图显示
                                ration = distance / mDisplayMetrics.widthPixels;
                                // mUpdated allows at most one filter switch per gesture; it is
                                // reset on both down and up.
                                if (ration > 0.3 && !mUpdated) {
                                    overlayListener.updateFilter(RIGHT);
                                    mUpdated = true;
                                }
                            } else {//左滑
                                //显示右边滤镜
                                mMoveLeftFlag = true;
                                mMoveRightFlag = false;
                                ration = -distance / mDisplayMetrics.widthPixels;
                                if (ration > 0.3 && !mUpdated) {
                                    overlayListener.updateFilter(LEFT);
                                    mUpdated = true;
                                }
                            }
                        }
                    }
                }
                // Updated after every move, pinch moves included, so the next move compares
                // against this event.
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap focuses only when it was not a pinch, no focus is pending, no filter
                // switch fired, and the finger ended at most 50 px from where it went down.
                if (!scaleMode) {
                    if (!isFocusing && !mUpdated) {
                        float distance = distance(mFirstX, mFirstY, event.getX(), event.getY());
                        if (distance <= MIN_DISTANCE) { //增加误差范围,防止手抖使点击变为滑动
                            // mFirstX,mFirstY 是down事件时的坐标，event.getX(),event.getY()是该up时的坐标。
                            drawFocusArea((int) event.getX(), (int) event.getY());
                            focusOnTouch(event.getX(), event.getY());
                        }
                    }
                }
                // Reset after every up, so the next gesture starts as a tap or swipe.
                scaleMode = false;
                mUpdated = false;
                mLastX = event.getX();
                Log.e(TAG, "mMoveSpeed = " + mMoveSpeed + " ,mLastX =" + mLastX);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // Starts a gesture by recording the start point and clearing the direction and switch
            // flags; it falls through to default, which only breaks.
            case MotionEvent.ACTION_DOWN:
                mMoveLeftFlag = false;
                mMoveRightFlag = false;
                mUpdated = false;
                mLastX = mFirstX = event.getX();
                mFirstY = event.getY();
            default:
                break;
        }
        // Always consumes the event, so the container keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Reads pointer indexes 0 and 1, so it needs at least two pointers; ACTION_POINTER_DOWN
     * implies that, and ACTION_MOVE checks the count first.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x + y * y));
    }

    //两点间距离
    private float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        float distance = (float) Math.sqrt((x * x + y * y));
        Log.e(TAG, "distance = " + distance);
        return distance;
    }

    @Override
    public void onAutoFocus(boolean success, CameraController camera)
    {
        // Posting to the view runs the marker hide and the flag reset on the UI thread, whatever
        // thread the camera calls back on; the success value is not used.
        mFocus.post(new Runnable() {
            @Override
            public void run()
            {
                mFocus.setVisibility(View.INVISIBLE);
                isFocusing = false;
            }
        });
    }

    /**
     * Implemented by the owner to observe raw touches and to switch filters, where posx is LEFT or
     * RIGHT.
     */
    public interface ICameraOverlayListener {
        void onTouch(MotionEvent event);

        void updateFilter(int posx);
    }
}
