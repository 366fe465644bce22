/*
 * Lets the user pull a runtime page down into a floating window. Once setEnableFloatingLayer(true)
 * runs, initViews binds the layout views and registers this delegate with the content container,
 * which passes touches to isNeedIntercepted and onTouchEvent. A downward drag that starts in a
 * band near the top expands the toolbar with a bouncing arrow. Releasing it farther down than the
 * toolbar height requests the overlay permission. When the permission is granted, the whole window
 * is captured, a thumbnail is cached on a worker thread, and the capture shrinks toward the right
 * edge. The task then moves to the background and a floating icon appears; tapping the icon brings
 * the page back.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.activity.floating.FloatActionController;
import com.alibaba.lightapp.runtime.activity.floating.FloatOnClickListener;
import com.alibaba.lightapp.runtime.activity.floating.FloatWindowManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.alibaba.lightapp.runtime.view.RootCommonWebViewContainer;

import java.util.HashMap;

import taurus.ActivityUtils;
import taurus.BitmapSaver;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.PreferenceStore;
import taurus.Tracker2;

/**
 * 工作台小程序运行时 悬浮层逻辑处理类
 *
 */
public class FloatingLayerDelegate extends RuntimeActivityDelegate {

    public static final String CLOUD_SETTING_FLOATING_LAYER_ENABLE = "dt_func_restrain_box_v420_enabled";

    public static final String ORG_SWITCH_KEY = "dt_func_restrain_box_v420_android_enabled";

    /**
     * Extra dp added to the measured toolbar height to get the expanded height used by the open
     * and close animations.
     */
    private static final int ANIMATION_MAX_DP = 20;

    /**
     * Lower edge of the start band: a gesture counts only if its down y, in px, is strictly
     * between this value and DRAG_END_DP_Y.
     */
    private static final int DRAG_BEGIN_DP_Y = 10;

    private static final int DRAG_END_DP_Y = 60;

    /**
     * Shared by the screenshot shrink, the arrow bounce period and the delay before the views are
     * reset.
     */
    private static final int FLOATING_LAYER_ANIMATION_TIME = 500;

    /**
     * Duration of each toolbar expand or collapse.
     */
    private static final int TOOL_BAR_ANIMATION_TIME = 200;

    /**
     * How long, in ms after ACTION_DOWN, the finger must stay down in the start band before any
     * move opens the toolbar hint.
     */
    private static final int TOUCH_DOWN_TIP_TIME = 1500;

    private static final int MAX_TASK = 100;

    /**
     * 触摸按下事件y坐标
     */
    private int mDownY = 0;

    /**
     * 触摸滑动起始点y坐标
     */
    private int mStartY = 0;

    /**
     * 拦截本次事件状态
     */
    private boolean mIsIntercepted = false;

    /**
     * 触摸按下时间
     */
    private long mTouchDownTime = 0L;

    /**
     * 容器布局
     */
    private RootCommonWebViewContainer mContent;

    /**
     * 截屏时的view
     */
    private RelativeLayout mScreenShotLayout;

    /**
     * 截屏后的Image
     */
    private ImageView mScreenShotImage;

    /**
     * 引导view
     */
    private View mFloatingLayerTip;

    /**
     * 悬浮框引导动画区域
     */
    private RelativeLayout mFloatingLayerAnimationLayout;

    /**
     * 悬浮窗箭头
     */
    private ImageView mArrow;

    /**
     * 工具栏的View
     */
    private RelativeLayout mToolBarLayout;

    /**
     * 压缩布局真实高度
     */
    private int mToolBarLayoutHeight;

    /**
     * 动画中布局的高度
     */
    private int mAnimationToolBarLayout;

    /**
     * 标题
     */
    private GestureDetectorTextView mTitleTextView;

    /**
     * Request code handed to PermissionHelper with the overlay permission request.
     */
    private static final int CHECK_FLOAT_PERMISION_REQUEST_CODE = 1;

    /**
     * Written only by updateUrl; read when the floating icon is tapped and the old task cannot be
     * brought to the front.
     */
    private String mUrl;

    private static final int ARROW_MARGIN_BOTTOM_DP = 8;

    private ObjectAnimator mArrowAnimator;

    private Activity mActivity;

    public FloatingLayerDelegate(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelArrowAnimator();
    }

    private void cancelArrowAnimator() {
        if (mArrowAnimator != null) {
            mArrowAnimator.cancel();
            mArrowAnimator = null;
        }
    }

    /**
     * 【公开方法】
     * 设置否开启悬浮层
     *
     * @param enable 是否开启悬浮层
     */
    public void setEnableFloatingLayer(boolean enable) {
        // 如果当前舞台开启悬浮窗
        if (enable) {
            // Both branches post to the UI thread and check again inside the runnable, because the
            // activity may die between posting and running.
            if (ActivityUtils.isActivityAlive(mActivity)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(mActivity)) {
                            // Runs once per enabled period, because initViews does nothing while
                            // mContent is set.
                            initViews();
                        }
                    }
                });
            }
        } else {
            if (ActivityUtils.isActivityAlive(mActivity)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(mActivity)) {
                            // Hides the tip and the animation layout and clears mContent, so
                            // touch handling stops until initViews runs again.
                            hideFloatLayerTip();
                            mContent = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新悬浮窗Url
     *
     * @param url 链接
     */
    public void updateUrl(String url) {
        // No view changes here; the value is read only in the floating icon's click handler.
        mUrl = url;
    }

    /**
     * 【公开方法】
     * 由父容器复写分发事件
     * @param ev 事件内容
     * @return boolean true:当前消息被拦截 ; false:当前消息未被拦截
     */
    public boolean isNeedIntercepted(MotionEvent ev) {
        // Returns false until initViews has set mContent, so the container never intercepts before
        // setup.
        if (ev != null && mContent != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // mStartY starts equal to mDownY; later it moves to each accepted move point,
                    // so yDiff measures movement since the last interception and yDis measures
                    // movement since the down.
                    mDownY = (int) ev.getY();
                    mStartY = mDownY;
                    // The down time drives the long-press branch below; this method is the only
                    // writer of the time.
                    mTouchDownTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float y = ev.getY();
                    float yDiff = y - mStartY;
                    float yDis = y - mDownY;
                    // Intercepts a downward drag that began in the band. For example, at density 3
                    // the band is 30 to 180 px; with a 24 px slop, a down at 100 and a move to 130
                    // gives yDiff = yDis = 30, which passes.
                    if (mDownY > ActivityUtils.dpToPx(mActivity, DRAG_BEGIN_DP_Y)
                            && mDownY < ActivityUtils.dpToPx(mActivity, DRAG_END_DP_Y)
                            && yDiff > ViewConfiguration.get(mActivity).getScaledTouchSlop()
                            && yDis > ViewConfiguration.get(mActivity).getScaledTouchSlop()) {
                        // Advancing the start point means the next move must again exceed the slop
                        // beyond this point before it is intercepted.
                        mStartY = (int)y;
                        return true;
                    } else if (System.currentTimeMillis() - mTouchDownTime >= TOUCH_DOWN_TIP_TIME && mDownY > ActivityUtils.dpToPx(mActivity, DRAG_BEGIN_DP_Y)
                            && mDownY < ActivityUtils.dpToPx(mActivity, DRAG_END_DP_Y)) {
                        // Reached only when the drag test fails: after 1500 ms held in the band,
                        // any move expands the hint. animateOpen returns at once while it is open,
                        // so repeated moves do not restart it.
                        animateOpen(mToolBarLayout);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mTouchDownTime = 0;
                    // Every release collapses the hint; animateClose returns at once if it is
                    // already collapsed.
                    animateClose(mToolBarLayout);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel clears the timer but leaves an open hint expanded.
                    mTouchDownTime = 0;
                    break;
                }
            }
        }
        return false;
    }

    /**
     * 【公开方法】
     * 由父容器复写处理 TouchEvent 事件
     * @param ev 事件内容
     * @return boolean true:当前消息被拦截 ; false:当前消息未被拦截
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Uses the same band and slop test as isNeedIntercepted but keeps its own intercepted flag
        // and does not read the down time.
        if (ev != null && mContent != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Clears the flag for every new gesture, so only a drag in this gesture can
                    // trigger the release check.
                    mIsIntercepted = false;
                    mDownY = (int) ev.getY();
                    mStartY = mDownY;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float y = ev.getY();
                    float yDiff = y - mStartY;
                    float yDis = y - mDownY;
                    if (mDownY > ActivityUtils.dpToPx(mActivity, DRAG_BEGIN_DP_Y)
                            && mDownY < ActivityUtils.dpToPx(mActivity, DRAG_END_DP_Y)
                            && yDiff > ViewConfiguration.get(mActivity).getScaledTouchSlop()
                            && yDis > ViewConfiguration.get(mActivity).getScaledTouchSlop()) {
                        mIsIntercepted = true;
                        mStartY = (int) y;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float y = ev.getY();
                    if (mIsIntercepted) {
                        // The total pull since the down must exceed the measured toolbar height.
                        // For example, with a height of 150, a down at 100 and a release at 260
                        // gives 160 > 150, which opens the floating layer. The height stays 0
                        // until the posted measurement has run.
                        if (y - mDownY > mToolBarLayoutHeight) {
                            handleFloatingLayer();
                            return true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 初始化 View 资源
     */
    private void initViews() {
        // Guards against rebinding listeners and re-registering the delegate on repeated enables.
        if (mContent == null) {
            // 获取内容container
            mContent = (RootCommonWebViewContainer) mActivity.findViewById(R.id.content);
            // Registers this delegate with the container so it can send its touch events here.
            mContent.setFloatingLayerDelegate(this);

            // 拿到截屏区域图片
            mScreenShotLayout = (RelativeLayout) mActivity.findViewById(R.id.screen_shot_layout);
            mScreenShotImage = (ImageView) mActivity.findViewById(R.id.screen_shot_image);

            // 工具栏 View 资源
            mFloatingLayerTip = mActivity.findViewById(R.id.floating_layer_tip);
            // Enabling shows the collapsed tip; a visible tip is what onToolBarClick reads as the
            // closed state.
            mFloatingLayerTip.setVisibility(View.VISIBLE);
            mFloatingLayerAnimationLayout = (RelativeLayout) mActivity.findViewById(R.id.floating_layer_tip_animation_layout);
            mArrow = (ImageView) mActivity.findViewById(R.id.floating_layer_tip_animation_arrow);
            // The tip, the toolbar and the title all route to onToolBarClick, which toggles the
            // hint open or closed.
            mFloatingLayerTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolBarClick();
                }
            });

            // 获取工具bar的标题
            mToolBarLayout = (RelativeLayout) mActivity.findViewById(R.id.toolbar);
            mToolBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolBarClick();
                }
            });
            mTitleTextView = (GestureDetectorTextView) mActivity.findViewById(R.id.title);
            mTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolBarClick();
                }
            });

            // 获取工具栏真实高度
            mToolBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout, when getHeight is no longer 0. The expanded
                    // height is the real height plus 20 dp, for example 150 + 60 = 210 px at
                    // density 3.
                    mToolBarLayoutHeight = mToolBarLayout.getHeight();
                    mAnimationToolBarLayout = mToolBarLayoutHeight + ActivityUtils.dpToPx(mActivity, ANIMATION_MAX_DP);
                }
            });
        }
    }

    /**
     * 隐藏 toolbar
     */
    private void hideFloatLayerTip() {
        // Null checks are needed because disabling can arrive before initViews has ever bound
        // these views.
        if (mFloatingLayerTip != null) {
            mFloatingLayerTip.setVisibility(View.GONE);
        }
        if (mFloatingLayerAnimationLayout != null) {
            mFloatingLayerAnimationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 权限申请逻辑处理
     */
    private void handleFloatingLayer() {
        // The capture runs only in the grant callback, so a denied request leaves the page
        // untouched.
        PermissionHelper.requestPermissions(
                mActivity,
                CHECK_FLOAT_PERMISION_REQUEST_CODE,
                new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW},
                new PermissionResultListener() {
                    @Override
                    public void grant() {
                        if (mActivity != null) {
                            // 获取整屏幕截图图片
                            View floatScreenView = mActivity.getWindow().getDecorView();
                            // The decor view covers the whole window, including the toolbar, so
                            // the capture matches what is on screen.
                            Bitmap bmp = genBitmapFromView(floatScreenView);
                            if (bmp == null) {
                                return;
                            }
                            // 将获取的截屏图片进行低分辨率压缩并且缓存起来
                            cacheBitmap(bmp);
                            mScreenShotLayout.setVisibility(View.VISIBLE);
                            mScreenShotImage.setImageBitmap(bmp);

                            // 图片缩小动画
                            animatorScreenShot();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // Denial adds nothing beyond the default handling.
                        super.onDenied();
                    }
                });
    }

    /**
     * 根据View生成一张Bitmap
     */
    private Bitmap genBitmapFromView(View view) {
        if (null == view) {
            return 	null;
        }
        Bitmap bmp = null;
        try {
            // RGB_565 uses two bytes per pixel and has no alpha; a 1080 x 2340 view needs about 5
            // MB.
            bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            // An out-of-memory error is caught here, and the method returns null.
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 将获取的整屏截图进行低分率进行压缩，称为float图标的缓存图片
     * @param bmp 截屏参数
     */
    private void cacheBitmap(final Bitmap bmp) {
        // Runs off the UI thread because cropping, scaling and file writing are slow.
        ActivityUtils.getBackgroundWorker(getClass().getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                int screenImageWidth = Math.min(ActivityUtils.getScreenWidth(mActivity), bmp.getWidth());
                // Crops the top of the capture to the thumbnail's 64:80 aspect ratio where the
                // capture is tall enough; for example, a width of 1080 gives a height of 1350.
                int screenImageHeight = Math.min(screenImageWidth * 80 / 64, bmp.getHeight());
                Bitmap shotBitmap = Bitmap.createBitmap(bmp, 0, 0, screenImageWidth, screenImageHeight);

                //获取需要显示的宽高
                int showWidth = ActivityUtils.dpToPx(mActivity, 64);
                int showHeight = ActivityUtils.dpToPx(mActivity, 80);
                //计算缩放比例
                float scaleWidth = (float) (showWidth) / shotBitmap.getWidth();
                float scaleHeight = (float) (showHeight) / shotBitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth,scaleHeight);
                Bitmap cacheBmp = Bitmap.createBitmap(shotBitmap,0, 0, shotBitmap.getWidth(), shotBitmap.getHeight(), matrix, true);

                // 将压缩完的图片缓存进入机器内部缓存
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                String filePath = MiniAppUtil.saveBitmapIntoInternalStorage(mActivity, cacheBmp);
                // An empty path means the internal-storage save failed, so the other saver is
                // tried.
                if (TextUtils.isEmpty(filePath)) {
                    // 尝试用其他的方式保存
                    filePath = BitmapSaver.saveBitmap(cacheBmp, mActivity, format, false);
                }

                // If both saves fail, neither the preference nor FloatWindowManager gets a path.
                if (!TextUtils.isEmpty(filePath)) {
                    // 缓存的Float照片地址
                    String contentKey = "pref_key_screen_shot_image";
                    PreferenceStore.putString(mActivity.getApplication(), contentKey, filePath);
                    FloatWindowManager.getInstance().setScreenShotFilePath(filePath);
                }
            }
        });
    }

    /**
     * 工具栏点击事件处理
     */
    private void onToolBarClick() {
        if (mFloatingLayerTip != null) {
            // The tip being visible marks the collapsed state, so a click opens the hint;
            // otherwise it closes it.
            if (mFloatingLayerTip.getVisibility() == View.VISIBLE) {
                // 漏出动画
                animateOpen(mToolBarLayout);
            } else {
                animateClose(mToolBarLayout);
            }
        }


    }

    /**
     * 向下展开动画
     *
     * @param toolbar 需要展开动画View
     */
    private void animateOpen(View toolbar) {
        // A visible animation layout means the hint is already open or opening, so a second start
        // is skipped.
        if (mFloatingLayerAnimationLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        mFloatingLayerTip.setVisibility(View.GONE);
        mFloatingLayerAnimationLayout.setVisibility(View.VISIBLE);

        // Grows the toolbar from its real height to the expanded height, with an accelerating
        // interpolator.
        ValueAnimator dropAnimator = createDropAnimator(toolbar, mToolBarLayoutHeight, mAnimationToolBarLayout);
        dropAnimator.setInterpolator(new AccelerateInterpolator());
        dropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the toolbar finishes expanding, the arrow bobs 0 to 8 dp and back,
                // reversing and repeating with no end.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mArrow, "translationY", 0, ActivityUtils.dpToPx(mActivity, ARROW_MARGIN_BOTTOM_DP), 0);
                animator.setDuration(FLOATING_LAYER_ANIMATION_TIME);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                cancelArrowAnimator();
                mArrowAnimator = animator;
                animator.start();
            }
        });
        dropAnimator.setDuration(TOOL_BAR_ANIMATION_TIME).start();
    }

    /**
     * 向上收起动画
     *
     * @param toolbar 需要收起动画View
     */
    private void animateClose(View toolbar) {
        // Skips the close when the hint is already collapsed; during a close the layout stays
        // visible until the end.
        if (mFloatingLayerAnimationLayout.getVisibility() == View.GONE) {
            return;
        }

        // The same height animator as the open, run in reverse from the expanded height to the
        // real height.
        ValueAnimator closeAnimator = createDropAnimator(toolbar, mAnimationToolBarLayout, mToolBarLayoutHeight);
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The views are swapped back only when the collapse ends, so open and close checks
                // during the animation still see it as open.
                mFloatingLayerTip.setVisibility(View.VISIBLE);
                mFloatingLayerAnimationLayout.setVisibility(View.GONE);
                cancelArrowAnimator();
            }
        });
        closeAnimator.setInterpolator(new DecelerateInterpolator());
        closeAnimator.setDuration(TOOL_BAR_ANIMATION_TIME).start();
    }

    /**
     * 展开动画属性
     *
     * @param view 动画View
     * @param start 动画开始高度
     * @param end 动画结束高度
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Sets the view's layout height on every frame, so the toolbar is laid out again each step
        // instead of being transformed.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 图片缩小动画
     */
    private void animatorScreenShot() {
        // 获取Image缩小的X,Y轴动画比例
        float scaleX = ActivityUtils.dpToPx(mActivity, 72) * 1.0f / ActivityUtils.getScreenWidth(mActivity);
        // Scales the full-screen capture to a 72 x 108 dp box. At density 3 on a 1080 x 2340
        // screen, scaleX = 216 / 1080 = 0.2 and scaleY is about 0.138.
        float scaleY = ActivityUtils.dpToPx(mActivity, 108) * 1.0f / ActivityUtils.getScreenHeight(mActivity);

        // With the default center pivot and a screen-sized image, shifting by (1 - scale) / 2 of
        // the width puts the shrunk image's right edge on the screen's right edge (432 px in the
        // example). Vertically, its bottom sits 136 dp above the screen bottom (about 600 px).
        float moveX = ((1 - scaleX) / 2) * ActivityUtils.getScreenWidth(mActivity);
        float moveY = ((1 - scaleY) / 2) * ActivityUtils.getScreenHeight(mActivity) - ActivityUtils.dpToPx(mActivity, 136);

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mScreenShotImage, "translationX", 0.0f, moveX);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mScreenShotImage, "translationY", 0.0f, moveY);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(mScreenShotImage, "scaleY", 1.0f, scaleY);
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(mScreenShotImage, "scaleX", 1.0f, scaleX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorScaleY, objectAnimatorScaleX);
        animatorSet.setDuration(FLOATING_LAYER_ANIMATION_TIME);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 最小化当前舞台
                handleTask();

                // 动画结束后悬浮框出现
                showFloatingLayer();

                // 重新设置View的状态
                resetViewStatus();

                // 埋点
                statisticsOpenFloatingLayer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 开启悬浮窗统计
     */
    private void statisticsOpenFloatingLayer() {
        // Sends an empty argument map; only the control name and event name identify the open.
        HashMap<String, String> args = new HashMap<>();
        Tracker2.getInstance().ctrlClicked(FloatingLayerDelegate.class.getSimpleName(), "open_func_restrain_store", args);
    }

    /**
     * 收起悬浮窗统计
     */
    private void statisticsCloseFloatingLayer() {
        HashMap<String, String> args = new HashMap<>();
        // Counterpart event, sent when the floating icon is tapped to restore the page.
        Tracker2.getInstance().ctrlClicked(FloatingLayerDelegate.class.getSimpleName(), "open_func_restrain_restore", args);
    }

    /**
     * 重置动画View
     */
    private void reverseSequentialAnimatorSet() {
        // A zero-length set returns the capture image to no translation and scale 1, so the next
        // capture starts full size.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mScreenShotImage, "translationX", 0.0f, 0.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mScreenShotImage, "translationY", 0.0f, 0.0f);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(mScreenShotImage, "scaleY", 1.0f, 1.0f);
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(mScreenShotImage, "scaleX", 1.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorScaleY, objectAnimatorScaleX);
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * 显示float图标
     */
    private void showFloatingLayer() {
        if (mActivity == null) {
            return;
        }

        // 启动FLoat悬浮窗
        FloatWindowManager.getInstance().setScreenShotTitleName(mTitleTextView.getText().toString());
        FloatActionController.getInstance().startMonkServer(mActivity);

        // Float图标点击事件
        FloatActionController.getInstance().setOnFloatClickListener(new FloatOnClickListener() {
            @Override
            public void onClick() {
                // 统计
                statisticsCloseFloatingLayer();
                // 关闭悬浮窗
                FloatActionController.getInstance().stopMonkServer();

                // First tries to bring the existing task back; only if that fails is the page
                // reopened from the stored url.
                boolean result = MultiTaskManager.moveTaskToFont(mActivity);
                if (result) {
                    return;
                }

                // 点击悬浮窗图标重进处理逻辑
                Bundle args = new Bundle();
                args.putString("title", mTitleTextView.getText().toString());
                args.putString("url", mUrl);
                // Opens the page in a new task and clears the old task, passing the title and url
                // from when the page was minimized.
                LightAppRuntimeReverseInterface.getInterfaceImpl().
                        navToCommonWebView(mActivity, args, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        });
    }

    /**
     * 重置statusView的状态, 包括动动画参数,
     */
    private void resetViewStatus() {
        if (null == mScreenShotLayout) {
            return;
        }

        // Waits 500 ms after the task was sent back, then hides the overlay, resets its transforms
        // and collapses the toolbar, if the activity is still alive.
        mScreenShotLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityAlive(mActivity)) {
                    return;
                }
                mScreenShotLayout.setVisibility(View.GONE);
                reverseSequentialAnimatorSet();
                animateClose(mToolBarLayout);
            }
        }, FLOATING_LAYER_ANIMATION_TIME);
    }

    /**
     * 处理舞台最小化
     */
    private void handleTask() {
        // Sends the activity's task to the background so the floating icon stands in for the page.
        if (mActivity == null) {
            return;
        }

        //强制最小化当前舞台
        MultiTaskManager.moveTaskToBack(mActivity, true, true);
    }
}
