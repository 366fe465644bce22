/*
 * Shows a single draggable floating window above an activity, with an image and a title, and snaps
 * it to the nearest side edge when the finger lifts. getInstance builds the one shared instance:
 * it inflates the view, sets up the window layout params and attaches the drag handler. show adds
 * the view with the activity's window token, retrying once through the handler if no token exists
 * yet. The drag handler either reports a click to the static listener or starts an
 * AnimationTimerTask, which moves the window on a Timer thread and posts each layout update to
 * mHander. close removes the window and drops the instance.
 */
package com.alibaba.lightapp.runtime.activity.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.util.BitmapMagician;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import taurus.ActivityUtils;
import taurus.PreferenceStore;

public class FloatingLayer {
    public static final int FLOATING_LAYER_PADDING_RIGHT_DP = 9;
    public static final int FLOATING_LAYER_PADDING_BOTTOM_DP = 136;
    public static final int FLOATING_LAYER_WIDTH_DP = 72;
    public static final int FLOATING_LAYER_IMAGE_WIDTH_DP = 64;
    public static final int FLOATING_LAYER_IMAGE_HEIGHT_DP = 80;
    public static final int FLOATING_LAYER_HEIGHT_DP = 108;
    /**
     * Longest press, in milliseconds, that still counts as a click when the finger has stayed
     * within the touch slop.
     */
    private static final int FLOATING_LAYER_DELAY_TIME = 100;

    /**
     * Gate checked by show; close resets it, so setEnableFloating(true) is needed again before the
     * next show does anything.
     */
    private static boolean sEnableFloatingLayer = false;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatingLayer sFloatingLayer;

    /**
     * Bound to the looper of the thread that builds the instance, so getInstance has to run on a
     * looper thread; window updates from the timer are posted here.
     */
    private Handler mHander = new Handler();
    /**
     * Timer period in ms for the edge-snapping task; with about ten steps the snap takes roughly
     * 160 ms.
     */
    private int mAnimatonPeriodTime = 16; // 向边缘移动的周期

    private Context mContext;
    private int mWidth;
    private int mHeight;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mPopView;

    private ImageView mImageView;
    private TextView mRuntimeTitleView;

    /**
     * Raw screen point where the press began, compared with the release point to decide whether
     * the gesture was a click.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Raw point of the last move event, so each move shifts the window by the delta since the
     * previous event.
     */
    private float mPrevX;
    private float mPrevY;

    private Timer mAnimationTimer;
    private GetTokenRunnable mGetTokenRunnable;

    private String mUrl;
    private String mTitle;
    private static boolean sIsSHOW;

    private BigDecimal mStartClickTime;

    private static FloatingLayerListener sListener;

    /**
     * mPopView must be inflated first, because initLayoutParams and initDrag both use it.
     */
    private FloatingLayer(Context context) {
        mContext = context.getApplicationContext();
        initView();
        initWindowManager();
        initLayoutParams();
        initDrag();
    }

    /**
     * Double-checked locking: only the first call, or the first call after close, creates an
     * instance. Later calls ignore their context.
     */
    public static FloatingLayer getInstance(Context context) {
        if (sFloatingLayer == null) {
            synchronized (FloatingLayer.class) {
                if (sFloatingLayer == null) {
                    sFloatingLayer = new FloatingLayer(context);
                }
            }
        }
        return sFloatingLayer;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returns this for chaining; the title is applied to the view only on the next show.
     */
    public FloatingLayer setTitle(String value) {
        mTitle = value;
        return this;
    }

    public void setEnableFloating(boolean enableFloating) {
        sEnableFloatingLayer = enableFloating;
    }

    public void show(Activity activity) {
        if (sEnableFloatingLayer) {
            showWindow(activity);
        }
    }

    /**
     * Everything runs inside the try, so if the removal throws, the flags stay set, onClose is not
     * called and the instance is kept.
     */
    public void close() {
        try {
            mWindowManager.removeViewImmediate(mPopView);
            sIsSHOW = false;
            sEnableFloatingLayer = false;
            if (sListener != null) {
                sListener.onClose();
            }
            sFloatingLayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored only while an instance exists, and it is static, so close does not
     * clear it. The return value is null if no instance exists.
     */
    public FloatingLayer setListener(FloatingLayerListener listener) {
        if (sFloatingLayer != null) {
            sListener = listener;
        }

        return sFloatingLayer;
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the window manager becomes its parent in showWindowByToken.
        mPopView = inflater.inflate(R.layout.window_floatinglayer_layout, null);
        mImageView = (ImageView) mPopView.findViewById(R.id.imageview);
        mRuntimeTitleView = (TextView) mPopView.findViewById(R.id.floating_layer_text);
    }

    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void initLayoutParams() {
        mWidth = ActivityUtils.getScreenWidth(mContext);
        mHeight = ActivityUtils.getScreenHeight(mContext);

        // A window attached to the activity's token that never takes focus and may extend past the
        // screen bounds, placed by x/y from the top-left corner.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // getWidth and getHeight are zero until layout, so the start position is computed in a
        // posted runnable. It puts the window flush with the right edge and
        // FLOATING_LAYER_PADDING_BOTTOM_DP above the bottom edge.
        mPopView.post(new Runnable() {
            @Override
            public void run() {
                mLayoutParams.x = mWidth - mPopView.getWidth();
                mLayoutParams.y = mHeight - mPopView.getHeight() - ActivityUtils.dpToPx(mContext, FLOATING_LAYER_PADDING_BOTTOM_DP);
            }
        });
    }

    private void initDrag() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the gesture. The only false return is after a click has
                // been delivered.
                boolean isClick = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mAnimationTimer != null) {
                            mAnimationTimer.cancel();
                        }
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        //记录开始时间
                        mStartClickTime = BigDecimal.valueOf(System.currentTimeMillis());
                        break; // 手指按下记录位置
                    case MotionEvent.ACTION_MOVE:
                        // The delta is taken from the previous event, not from the press point, so
                        // the accumulated position also absorbs the clamping below.
                        float moveX = event.getRawX() - mPrevX; // 已移动位置
                        float moveY = event.getRawY() - mPrevY;
                        mLayoutParams.x += moveX;
                        mLayoutParams.y += moveY;
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();
                        // Clamps x to 0..mWidth-viewWidth and y to 0..mHeight-viewHeight. With a
                        // width of 1080 and a view width of 200, a drag to x=950 is held at 880.
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        // 不能让浮窗飘出屏幕
                        if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
                            mLayoutParams.x = mWidth - mPopView.getWidth();
                        }
                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        if (mLayoutParams.y > mHeight - mPopView.getHeight()) {
                            mLayoutParams.y = mHeight - mPopView.getHeight();
                        }
                        try {
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Cancel is handled like up. A click needs both axes to have moved less
                        // than the scaled touch slop and the press to have lasted under
                        // FLOATING_LAYER_DELAY_TIME.
                        isClick = Math.abs(event.getRawX() - mDownX) < ViewConfiguration.get(mContext).getScaledTouchSlop()
                                && Math.abs(event.getRawY() - mDownY) < ViewConfiguration.get(mContext).getScaledTouchSlop();
                        //获取结束时间
                        BigDecimal endTime = BigDecimal.valueOf(System.currentTimeMillis());
                        //小于100ms，则视为点击事件
                        if (isClick && (Math.abs(endTime.subtract(mStartClickTime).floatValue()) < FLOATING_LAYER_DELAY_TIME)
                                && sListener != null) {
                            sListener.onClick();
                            return false;
                        }
                        // A new Timer and task are created on every release; the task cancels both
                        // when it reaches its target.
                        mAnimationTimer = new Timer();
                        mAnimationTimer.schedule(new AnimationTimerTask(), 0, mAnimatonPeriodTime);
                        break; // 停止移动时立即贴边
                }
                return true;
            }
        });
    }

    /**
     * The decor view has no window token until the activity window is attached. In that case the
     * lookup is retried once, after the messages already queued on mHander.
     */
    private void showWindow(final Activity activity) {
        // 需要主动获取token..
        if (null == activity) {
            return;
        }
        IBinder token = null;
        try {
            token = activity.getWindow().getDecorView().getWindowToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (token == null) {
            mHander.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IBinder iBinder = activity.getWindow().getDecorView()
                                .getWindowToken();
                        // The retried token may still be null; any failure from addView is caught
                        // and printed inside showWindowByToken.
                        showWindowByToken(activity, iBinder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showWindowByToken(activity, token);
        }

    }

    private void showWindowByToken(Activity activity, IBinder token) {
        try {
            mLayoutParams.token = token;
            // addView throws for a view that is already attached, so a window still showing from
            // an earlier call is removed first. The image and title are refreshed on every show.
            if (mPopView.getParent() != null) {
                mWindowManager.removeView(mPopView);
            }
            assignViews(activity);
            mWindowManager.addView(mPopView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void assignViews(final Activity activity) {
        updateImage(activity);
        mRuntimeTitleView.setText(mTitle);
    }


    private void updateImage(final Activity activity) {
        // Loads a bitmap through BitmapMagician from the string stored under the preference key
        // "pref_key_screen_shot_image" in the application's preferences.
        String imageUrl = PreferenceStore.getString(activity.getApplication(),
                "pref_key_screen_shot_image");
        Bitmap bitmap = BitmapMagician.getCompressOption(activity, imageUrl);
        mImageView.setImageBitmap(bitmap);
    }


    /**
     * Does the same token lookup and add as showWindow, but without the handler retry. It clears
     * mActivity after a successful add, so later runs return at once.
     */
    class GetTokenRunnable implements Runnable {
        private Activity mActivity;
        int count = 0;

        public GetTokenRunnable(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            if (null == mActivity) {
                return;
            }
            IBinder token = null;
            try {
                token = mActivity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (token != null) {
                try {
                    mLayoutParams.token = token;
                    if (mPopView.getParent() != null) {
                        mWindowManager.removeView(mPopView);
                    }
                    assignViews(mActivity);
                    mWindowManager.addView(mPopView, mLayoutParams);
                    mActivity = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The target side is chosen once, at release. Example: width 1080, view width 200, x 700 > 540
     * gives a target of 880 and a step of 38 per tick. x 300 gives a target of 0 and a step of
     * -30.
     */
    class AnimationTimerTask extends TimerTask {
        int mDestX;
        int mStepX;
        Timer mTimer;

        public AnimationTimerTask() {
            mTimer = mAnimationTimer;
            if (mLayoutParams.x > mWidth / 2) {
                mDestX = mWidth - mPopView.getWidth(); // 向右靠拢
                mStepX = (mWidth - mLayoutParams.x) / 10; // 使其10个周期内到达
            } else {
                mDestX = 0;
                // For x below 10, integer division gives a step of 0, so run jumps straight to the
                // edge.
                mStepX = -(mLayoutParams.x / 10);
            }
        }

        @Override
        public void run() {
            // 步长为0时直接到达终点，否则永远到不了
            if (mStepX == 0 || Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
                mLayoutParams.x = mDestX;
            } else {
                mLayoutParams.x += mStepX;
            }
            // run executes on the Timer thread, so the window update is posted to the handler's
            // thread.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Once the target is reached, both the task and the timer are cancelled, which ends
            // that timer's thread.
            if (mLayoutParams.x == mDestX) {
                cancel(); // 达到终点，停止移动
                mTimer.cancel();
            }
        }
    }

    /**
     * close calls onClose and the drag handler calls onClick; neither of those calls onShow.
     */
    public interface FloatingLayerListener {
        void onShow();

        void onClick();

        void onClose();
    }
}
