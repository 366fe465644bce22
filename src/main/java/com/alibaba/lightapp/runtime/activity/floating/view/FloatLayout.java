/*
 * Shows a draggable floating window: a screenshot (GIF or bitmap) with a title, and a card
 * container that is shown in place of the screenshot. The owner must pass the window's layout
 * params through setParams before the first layout pass, because the constructor's posted runnable
 * and every touch event write to them. Drags move the window through
 * WindowManager.updateViewLayout and are clamped to the screen size cached at construction. A
 * quick tap notifies the listener and sends a local broadcast. Any other release starts a Timer
 * task that slides the window to the nearer side edge.
 */
package com.alibaba.lightapp.runtime.activity.floating.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.floating.FloatActionController;
import com.alibaba.lightapp.runtime.activity.floating.FloatOnClickListener;
import com.alibaba.lightapp.runtime.activity.floating.FloatWindowManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.ShortCutUtil;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import taurus.CardController;
import taurus.CardWidget;
import taurus.WidgetRequest;
import taurus.ActivityUtils;
import taurus.MainThreadHandler3;
import taurus.CommonUtils2;

/**
 * 悬浮窗布局
 */
public class FloatLayout
        extends FrameLayout
        implements CardController.CardEventListener {
    private static final String TAG = "FloatLayout";
    public static final String BIZ_TYPE = "float";
    /**
     * Timer period in milliseconds between steps of the edge-snap slide, which makes one step per
     * 16 ms.
     */
    private static final int DRAG_ANIMATION_PERIOD_TIME = 16;

    /**
     * Card widget size in dp, passed as the height and width of the widget request.
     */
    public static final int FLOATING_LAYER_HEIGHT_DP = 108; //dp
    public static final int FLOATING_LAYER_WIDTH_DP = 72; //dp
    /**
     * Target box in dp for decoding a non-GIF screenshot; getSuitableBitmap converts these values
     * to pixels.
     */
    public static final int FLOATING_LAYER_IMAGE_WIDTH_DP = 70; //dp
    public static final int FLOATING_LAYER_IMAGE_HEIGHT_DP = 82; //dp
    public static final int FLOATING_LAYER_PADDING_BOTTOM_DP = 136; //dp
    public static final int FLOATING_LAYER_PADDING_RIGHT_DP = 9; //dp

    /**
     * Longest press, in milliseconds, from ACTION_DOWN to ACTION_UP that still counts as a tap.
     */
    private static final int FLOATING_LAYER_DELAY_TIME = 100;

    private final GifImageView mImageView;
    private final TextView mRuntimeTitleView;
    private final DtIconFontTextView mCloseButton;
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private FloatOnClickListener mFloatOnClickListener;
    private Context mContext;
    private Timer mAnimationTimer;
    private AnimationTimerTask mAnimationTask;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Last raw touch point, updated on each move so that every ACTION_MOVE applies only the change
     * since the previous event.
     */
    private float mPrevX;
    private float mPrevY;
    /**
     * Raw point and time of ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float mDownX;
    private float mDownY;
    private BigDecimal mStartClickTime;
    private final FrameLayout mWidgetLayout;
    private final RelativeLayout mShotLayout;

    /* taurus card 需要 */
    private final long mCardId = hashCode();
    /**
     * Negated next id from CommonUtils2, used as the uniqueId of the card request.
     */
    private final String mUniqueId = String.valueOf(-CommonUtils2.nextId());

    public FloatLayout(final Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout, loads the screenshot and title, and caches the screen size that later
     * bounds every drag and snap.
     */
    public FloatLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.window_floatinglayer_layout, this);

        mImageView = (GifImageView) findViewById(R.id.imageview);
        mCloseButton = (DtIconFontTextView) findViewById(R.id.float_close_button);
        // Runs before mRuntimeTitleView and the layouts are looked up, so it touches only
        // mImageView.
        safeUpdateImageView();
        // JSAPI 才支持关闭多任务悬浮窗
        if (FloatWindowManager.getInstance().enableFloatJSAPI()) {
            // The close button stops the server and then finishes the activity through
            // MultiTaskManager, in that order.
            mCloseButton.setVisibility(VISIBLE);
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FloatActionController.getInstance().stopMonkServer();
                    MultiTaskManager.handleMultiTaskFinish(FloatActionController.getInstance().getMiniAppActivity());
                }
            });
        } else {
            mCloseButton.setVisibility(GONE);
        }
        mRuntimeTitleView = (TextView) findViewById(R.id.floating_layer_text);
        mRuntimeTitleView.setText(getScreenShotTitleI18nName());
        //初始化widget布局
        mShotLayout = (RelativeLayout) findViewById(R.id.float_shot_layout);
        mWidgetLayout = (FrameLayout) findViewById(R.id.float_card_layout);

        // Read once here; the clamps in the posted runnable, onTouchEvent and AnimationTimerTask
        // all use these cached values.
        mScreenWidth = ActivityUtils.getScreenWidth(mContext);
        mScreenHeight = ActivityUtils.getScreenHeight(mContext);

        // Runs after layout, when getWidth and getHeight are known, to pull the initial position
        // inside the screen; mLayoutParams must already be set by setParams.
        post(new Runnable() {
            @Override
            public void run() {
                // Clamp each axis to [0, screen size minus view size]; e.g. width 1080, view 200,
                // x 950 becomes 880.
                if (mLayoutParams.x < 0) {
                    mLayoutParams.x = 0;
                }
                if (mLayoutParams.x > mScreenWidth - getWidth()) {
                    mLayoutParams.x = mScreenWidth - getWidth();
                }
                if (mLayoutParams.y < 0) {
                    mLayoutParams.y = 0;
                }
                if (mLayoutParams.y > mScreenHeight - getHeight()) {
                    mLayoutParams.y = mScreenHeight - getHeight();
                }
                if (mWindowManager != null) {
                    try {
                        // updateViewLayout throws if the view is not attached to the window
                        // manager; the exception is ignored so the clamp stays in the params.
                        mWindowManager.updateViewLayout(FloatLayout.this, mLayoutParams);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void initCard(Context context) {
        try {
            CardWidget widget = CardController.getInstance(getBizType(context)).createCardWithRequest(
                    context,
                    CardRequestObject.createObject(mCardId, mUniqueId, BIZ_TYPE),
                    buildCardWidgetParam(),
                    this);
            attachCardWidget(widget);
        } catch (Throwable e) {
            MiniLogger.traceTask(TAG, "initCard error=", e.getMessage());
        }
    }

    private WidgetRequest buildCardWidgetParam() {
        WidgetRequest params = new WidgetRequest();
        params.widthMode = 2;
        params.height = FLOATING_LAYER_HEIGHT_DP;
        params.width = FLOATING_LAYER_WIDTH_DP;
        params.uniqueId = mUniqueId;
        params.bizType = BIZ_TYPE;
        params.renderContext = buildRenderContext();
        params.appId = FloatWindowManager.getInstance().getMiniAppId();
        params.widgetName = FloatWindowManager.getInstance().getWidgetName();

        return params;
    }

    private String buildRenderContext() {
        JSONObject renderContext = new JSONObject();
        return renderContext.toJSONString();
    }

    private String getBizType(Context context) {
        if (context == null) {
            return "";
        }
        final String contextHash = String.valueOf(context.hashCode());
        return DDStringBuilderProxy.getDDStringBuilder().append(BIZ_TYPE).append(contextHash).toString();
    }

    private void attachCardWidget(CardWidget widget) {
        if (widget != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWidgetLayout.addView(widget.getView(), params);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based, so they stay stable while the window itself moves
        // under the finger.
        final float x = event.getRawX();
        final float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelSnapAnimation();
                mPrevX = event.getRawX();
                mPrevY = event.getRawY();
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // BigDecimal keeps the millisecond timestamp; it is subtracted on release to get
                // the press duration.
                mStartClickTime = BigDecimal.valueOf(System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the previous event, not since DOWN, because the window has already
                // been moved by the earlier deltas.
                final float offsetX = event.getRawX() - mPrevX;
                final float offsetY = event.getRawY() - mPrevY;
                // Compound assignment casts the float sum back to int, truncating any fractional
                // offset.
                mLayoutParams.x += offsetX;
                mLayoutParams.y += offsetY;
                mPrevX = event.getRawX();
                mPrevY = event.getRawY();
                // Same clamp as in the constructor, so a drag never pushes the window past any
                // screen edge.
                if (mLayoutParams.x < 0) {
                    mLayoutParams.x = 0;
                }
                if (mLayoutParams.x > mScreenWidth - getWidth()) {
                    mLayoutParams.x = mScreenWidth - getWidth();
                }
                if (mLayoutParams.y < 0) {
                    mLayoutParams.y = 0;
                }
                if (mLayoutParams.y > mScreenHeight - getHeight()) {
                    mLayoutParams.y = mScreenHeight - getHeight();
                }
                try {
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                } catch (Exception e) {
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL goes through the same path as ACTION_UP: within touch slop on both
                // axes and under 100 ms counts as a tap.
                boolean isClick = Math.abs(event.getRawX() - mDownX) < ViewConfiguration.get(mContext).getScaledTouchSlop()
                        && Math.abs(event.getRawY() - mDownY) < ViewConfiguration.get(mContext).getScaledTouchSlop();
                BigDecimal endClickTime = BigDecimal.valueOf(System.currentTimeMillis());
                // E.g. finger moved 3 px with slop 8 and held 60 ms: tap, so the listener and the
                // broadcast fire, and no snap starts.
                if (isClick
                        && Math.abs(endClickTime.subtract(mStartClickTime).floatValue()) < FLOATING_LAYER_DELAY_TIME) {
                    if (null != mFloatOnClickListener) {
                        mFloatOnClickListener.onClick();
                    }
                    sendFloatOnClickEvent();
                    // Returning false on a tap skips the snap animation below.
                    return false;
                }
                // 开启定时器做贴边动画：位于屏幕中线右侧则移到最右侧，否则移到最左侧
                cancelSnapAnimation();
                mAnimationTimer = new Timer();
                // A new Timer and task are made per release; the task fixes its direction and step
                // from the position at this moment.
                mAnimationTask = new AnimationTimerTask();
                try {
                    // Zero delay, so the first step is posted at once and then every
                    // DRAG_ANIMATION_PERIOD_TIME ms from the Timer thread.
                    mAnimationTimer.schedule(mAnimationTask, 0, DRAG_ANIMATION_PERIOD_TIME);
                } catch (Throwable e) {
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void cancelSnapAnimation() {
        if (mAnimationTimer != null) {
            mAnimationTimer.cancel();
        }
        mAnimationTask = null;
    }

    @Override
    public void onErrorViewClicked() {
    }

    @Override
    public void onSizeChanged(float width, float height) {
        showWidgetView();
        MiniLogger.traceTask(TAG, "onSizeChanged");
    }

    @Override
    public void onException(String name, int code, String reason, boolean doFallback) {
        showShotView();
        MiniLogger.traceTask(TAG, "onException code=", code, "reason=", reason);
    }

    /**
     * Moves mLayoutParams.x toward one side edge in ten roughly equal steps, posting each step from
     * the Timer thread to the main thread.
     */
    class AnimationTimerTask extends TimerTask {
        int mStepX;
        int mDestX;

        public AnimationTimerTask() {
            // Right of the midline: target is screen width minus view width. E.g. width 1080, view
            // 200, x 700 gives dest 880 and step (1080-700)/10 = 38. Otherwise dest is 0 and step
            // is -x/10, e.g. x 300 gives -30.
            if (mLayoutParams.x > (mScreenWidth / 2)) {
                mDestX = mScreenWidth - getWidth();
                mStepX = (mScreenWidth - mLayoutParams.x) / 10;
            } else {
                mDestX = 0;
                mStepX = -Math.max(1, mLayoutParams.x / 10);
            }
        }

        @Override
        public void run() {
            // WindowManager updates and the field write run on the main thread, like touch events.
            MainThreadHandler3.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mAnimationTask != AnimationTimerTask.this) {
                        return;
                    }
                    // Snap to dest when the remaining gap is no larger than one step, so the last
                    // step never overshoots; e.g. x 870, dest 880, step 38 goes straight to 880.
                    if (Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
                        mLayoutParams.x = mDestX;
                    } else {
                        mLayoutParams.x += mStepX;
                    }
                    try {
                        mWindowManager.updateViewLayout(FloatLayout.this, mLayoutParams);
                    } catch (Exception e) {
                    }
                    // Cancels both the task and the Timer once the edge is reached, which stops
                    // further runs and ends the Timer's thread.
                    if (mLayoutParams.x == mDestX) {
                        mAnimationTask.cancel();
                        mAnimationTimer.cancel();
                    }
                }
            });
        }


    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public FloatLayout setFloatOnClickListener(FloatOnClickListener floatOnClickListener) {
        mFloatOnClickListener = floatOnClickListener;
        return this;

    }

    /**
     * Tries the screenshot path as a GIF first; if that throws, decodes it as a scaled bitmap. If
     * both fail, the image view keeps whatever it already showed.
     */
    private void safeUpdateImageView() {
        if (mImageView != null) {
            boolean setImageOk = false;
            // try gif first
            try {
                final GifDrawable gifFromPath = new GifDrawable(FloatWindowManager.getInstance().getScreenShotFilePath());
                mImageView.setImageDrawable(gifFromPath);
                setImageOk = true;
            } catch (Throwable t) {
                MiniLogger.traceTask(TAG, "safeUpdateImageView: not a gif");
            }
            if (!setImageOk) {
                try {
                    // 非 gif 时按容器尺寸解码为位图
                    Bitmap bitmap = getSuitableBitmap(
                            FloatWindowManager.getInstance().getScreenShotFilePath(),
                            FLOATING_LAYER_IMAGE_WIDTH_DP,
                            FLOATING_LAYER_IMAGE_HEIGHT_DP);
                    mImageView.setImageBitmap(bitmap);
                } catch (Throwable t) {
                    MiniLogger.traceTask(TAG, "safeUpdateImageView: set bitmap fail, using default screen shot");
                }
            }
        }
    }

    /**
     * Reloads the screenshot and title, e.g. after the screenshot file or title has changed.
     */
    public void updateFloatView() {
        safeUpdateImageView();
        if (mRuntimeTitleView != null) {
            mRuntimeTitleView.setText(getScreenShotTitleI18nName());
        }
    }

    /**
     * Returns the title from FloatWindowManager when the gray-release flag is on, the language is
     * empty, or the language equals Locale.CHINA ("zh_CN"). Otherwise it returns the
     * dt_miniapp_name string resolved for en_US.
     */
    private String getScreenShotTitleI18nName() {
        String currentLanguage = ActivityUtils.getCurrentLanguage();

        if (RuntimeGrayReleaseManager.getInstance().isGrayReleaseEnableByLemon("mini_app_enable_miniapp_i18n_471x")
                || TextUtils.isEmpty(currentLanguage)
                || currentLanguage.equalsIgnoreCase(Locale.CHINA.toString())) {
            return FloatWindowManager.getInstance().getScreenShotTitleName();
        }
        // 非中文环境下按 en_US 资源取标题
        Resources resources = this.getResources();
        // Copies the configuration before setting the locale, so the view's own Resources keep
        // their locale.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = Locale.US;
        // A separate Resources built on the same assets and metrics resolves only this string
        // under Locale.US.
        Resources englishResource = new Resources(resources.getAssets()
                , resources.getDisplayMetrics()
                , configuration);

        return englishResource.getString(R.string.dt_miniapp_name);
    }


    /**
     * Local broadcast, so only receivers registered with LocalBroadcastManager in this process get
     * the FLOAT_CLICK_EVENT action.
     */
    private void sendFloatOnClickEvent() {
        Intent intent = new Intent();
        intent.setAction("FLOAT_CLICK_EVENT");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public interface FloatingLayerListener {
        void onClick();
    }

    /**
     * Must be called before the view's first layout or touch, because the constructor's posted
     * runnable and onTouchEvent read mLayoutParams without a null check.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mLayoutParams = params;
    }


    /**
     * The widget and screenshot containers are toggled together, so at most one of them is visible
     * after either call.
     */
    public void showWidgetView() {
        if (mWidgetLayout != null) {
            mWidgetLayout.setVisibility(VISIBLE);
        }
        if (mShotLayout != null) {
            mShotLayout.setVisibility(GONE);
        }
    }

    public void showShotView() {
        if (mWidgetLayout != null) {
            mWidgetLayout.setVisibility(GONE);
        }
        if (mShotLayout != null) {
            mShotLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Decodes bounds first, picks a power-of-sample size for the pixel box, then decodes. When no
     * downsampling applies, scales up to cover the box.
     */
    private Bitmap getSuitableBitmap(String bitmapPath, int maxWidthDp, int maxHeightDp) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        int maxWidth = ActivityUtils.dp2px(mContext, maxWidthDp);

        int maxHeight = ActivityUtils.dp2px(mContext, maxHeightDp);
        // Sample size from the image bounds and the target box in pixels.
        int sampleSize = ShortCutUtil.calculateInSampleSize(options, maxWidth, maxHeight);
        final BitmapFactory.Options realOption = new BitmapFactory.Options();
        realOption.inSampleSize = sampleSize;
        Bitmap sampledBitmap = BitmapFactory.decodeFile(bitmapPath, realOption);

        if (sampleSize <= 1) {
            //未采样时按容器尺寸缩放
            Matrix matrix = new Matrix();
            // Uses the larger ratio so both sides reach at least the box; e.g. box 210x246 px and
            // image 180x200 give max(1.167, 1.23) = 1.23.
            float scale = Math.max(maxWidth * 1.0f / options.outWidth, maxHeight * 1.0f / options.outHeight);
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
        }
        // Sampled path: returned as decoded, with no extra scaling.
        return sampledBitmap;
    }

}
