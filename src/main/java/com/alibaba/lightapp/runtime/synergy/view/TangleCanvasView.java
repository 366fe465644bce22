/*
 * Displays a picture with freehand strokes from the local user and from others layered on top,
 * optionally labelled with nickname tags, and lets the local user draw new strokes and pinch-zoom.
 * Strokes arrive as keyed JSON (color, strokeWidth, uid, points as fractions of the bitmap size)
 * through addLine/addLines. They become AnimatorMarkAction objects held in two sorted maps and are
 * painted onto an offscreen bitmap (mForeBackground), while tags go to a second bitmap
 * (mNickBitmap); onDraw scales both onto the screen. innerInit must succeed once a size is known
 * before anything is drawn, since it creates those bitmaps and canvases. Local strokes are built
 * from touches, reported to OnTouchUpLineListener and kept as own actions that undo can drop, and
 * zoom and pan end in a short homing animation that pulls the picture back into view. update
 * debounces container changes and hands loading to TangleCanvasViewController.
 */
package com.alibaba.lightapp.runtime.synergy.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.synergy.ITangleEditProtocol;
import com.alibaba.lightapp.runtime.synergy.activity.TangleCanvasViewController;
import com.alibaba.lightapp.runtime.synergy.util.NotifyConcurrentSkipListMap;
import com.alibaba.lightapp.runtime.synergy.util.TangleUtils;
import com.alibaba.lightapp.runtime.tangle.ITangleCanvasView;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.wukong.Callback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.StringUtils4;
import taurus.HomingState;
import taurus.HomingAnimator;
import taurus.FinishWatcher;
import taurus.MarkAction;
import taurus.XfermodeHolder;

/**
 * Acts as its own listener for the homing animator (each animated value and the end), for the
 * pinch detector and for color picks, so every one of these callbacks updates this view's own
 * fields.
 */
public class TangleCanvasView extends ITangleCanvasView implements Animator.AnimatorListener,
                                                           ValueAnimator.AnimatorUpdateListener,
                                                           ScaleGestureDetector.OnScaleGestureListener,
                                                           ColorPickBox.OnColorChangeListener {
    private static final String   TAG                  = "TangleCanvasView";

    /**
     * Target size of the offscreen bitmaps; set from the width/height extension or, failing that,
     * from the first laid-out size in the pre-draw listener. Being volatile, a write on one thread
     * is seen by readers on others.
     */
    public volatile float         mMeasureHeight;
    public volatile float         mMeasureWidth;
    /**
     * 原始图片
     */
    Bitmap                        mOriginBitmap;
    /**
     * 工作canvas绑定bitmap
     */
    public Bitmap                 mForeBackground;

    /**
     * 昵称canvas绑定bitmap
     */
    public Bitmap                 mNickBitmap;


    /**
     * 前景底部最底层
     */
    private Canvas                mForeCanvas;

    /**
     * 昵称的绘制canvas
     */
    private Canvas                mNickCanvas;

    /**
     * Created lazily by startHoming and reused for every release after a pan or zoom.
     */
    private HomingAnimator        mHomingAnimator;
    // 图片实际地址
    private String                mContainerUri;
    /**
     * Receives resume, pause, destroy and changed container uris; it must be set through
     * setController before update, pause or destroy run, as those call it directly.
     */
    private TangleCanvasViewController mController;

    /**
     * Stroke of the current touch; non-null from ACTION_DOWN in MODE_MARK until onPathEnd files it
     * in mOwnActions.
     */
    AnimatorMarkAction            mCurrentAction;
    /**
     * 扩展属性中可以指定尺寸
     */
    private boolean               isUpdateSize = false;
    /**
     * 扩展属性是否开启手势
     */
    private boolean               mEnableGesture;
    /**
     * 后景固定尺寸（measure尺寸）
     */
    private RectF                 mNormalRectF;
    /**
     * 缩放后景尺寸
     */
    private RectF                 mScaleRectF;
    /**
     * 缩放尺寸和原生尺寸的比例
     */
    private float                 mScaleRectF2ScaleRectF;
    /**
     * 临时变量，以免频繁创建
     */
    private RectF                 mFinalScaleRectF;
    /**
     * 临时变量，以免频繁创建
     */
    private RectF                 mCurrentScaleF;
    /**
     * 临时变量，以免频繁创建
     */
    private Rect                  mNormalRect;
    /**
     * Finished on the first onDraw after it is set while it is pending.
     */
    private FinishWatcher         mFinishWatcher;

    /**
     * Always the NickAction built in setUpTagPaint over mUidMap and mUid2Nick, so whatever those
     * maps hold at execution time is what it is given.
     */
    private MarkAction            mNickAction;

    // 最后一次更新容器的图片链接
    private String                mLastContainerUri;
    /**
     * Stored by doUpdate together with mLastContainerUri.
     */
    private Map<String, String>   mLastExtension;

    /**
     * Called on finger-up with the new line's key and JSON.
     */
    private OnTouchUpLineListener mOnTouchUpLineListener;

    /**
     * Bound to the thread that constructs the view; runs the delayed update tasks.
     */
    private Handler               mHandler;
    // 最后一个更新任务
    private Runnable              mLastUpdateTask;

    /**
     * In dp; always converted to pixels with dp2px before it reaches a Paint.
     */
    public static final float     DEFAULT_STROKE_WIDTH = 3;

    /**
     * Opaque ARGB color used for the local pen, the tag background and as the fallback line color.
     */
    public static final int       DEFAULT_PEN_SELF_COLOR   = 0xFFFF5E2B;                    //默认画笔自己颜色
    /**
     * In MODE_IDLE touches draw nothing; MODE_MARK enables stroke drawing, pinch zoom and panning.
     */
    public static final int       MODE_IDLE                = 0;
    public static final int       MODE_MARK                = 1;
    /**
     * Bound for the random part of generated line keys: nextInt(20) yields 0 to 19.
     */
    public static final int       RANDOM_NUM_KEY           = 20;
    /**
     * Fade-in length in milliseconds for batches added with animation.
     */
    public static final int       ALPHA_DURATION_MILLIS    = 300;
    /**
     * Set only when innerInit succeeds and cleared by recycleResource; onDraw and the bitmap copy
     * skip the offscreen bitmaps while it is false.
     */
    private boolean               isComplete;
    private int                   mCurrentColor;
    private ScaleGestureDetector  mSGDetector;
    private GestureDetector       mGDetector;
    /**
     * Zoom level; onScale keeps it between MIN_ZOOM and MAX_ZOOM, while homing sets it to each
     * animated value.
     */
    private float                 mFactor;
    private Paint                 mTagPaint;
    private Paint                 mTagRoundRectPaint;
    /**
     * True from the moment a second pointer lands until the homing animation ends or is cancelled;
     * touch events are swallowed while it is set.
     */
    private boolean               mIsInScaleProgress;
    private int                   mPointerCount;
    private Matrix                mMatrix;
    /**
     * Reused two-element buffer holding the last touch point mapped into fore-bitmap pixels.
     */
    private float[]               mScalePoint;
    /**
     * Accumulates the current stroke as "x,y|" pairs of fractions of the bitmap size.
     */
    private StringBuilder         mPointsStringBuilder;
    private int                   mode;
    /**
     * Own strokes keyed by line key and ordered by TangleUtils' string comparator; a concurrent
     * map, so entries can be added or removed while drawing iterates it.
     */
    private final NotifyConcurrentSkipListMap<String, AnimatorMarkAction> mOwnActions = new NotifyConcurrentSkipListMap<String, AnimatorMarkAction>(
                                                                                       TangleUtils.getComparatorByString());
    /**
     * Strokes of other users, kept in the same key order; drawn after own strokes so they sit on
     * top.
     */
    private final ConcurrentSkipListMap<String, AnimatorMarkAction> mOtherActions =
                                                                                     new ConcurrentSkipListMap<String, AnimatorMarkAction>(
                                                                                       TangleUtils.getComparatorByString());
    /**
     * Line key to the last point of that line in bitmap pixels; shared with NickAction and emptied
     * entry by entry in removeLine.
     */
    private TreeMap<String, PointF> mUidMap;
    /**
     * uid to nickname, filled by the nickname callbacks and shared with NickAction.
     */
    private Map<String, String>   mUid2Nick;
    /**
     * Counts own lines loaded through addLines; reset in clear.
     */
    private int                   mInitOwnerLines      = 0;
    /**
     * Forces fitHoming to rescale to fit; consumed and reset by every getEndHoming call.
     */
    private boolean               mIsRequestToBaseFitting;
    private boolean               mIsTagVisible;

    private Random                mRandom              = new Random();
    private TangleCanvasView.CanvasUpdateListener mCanvasUpdateListener;

    private Paint                 mMarkPaint;
    private Paint                 mClearPaint;

    /**
     * Source rectangle the layout is fitted from: the drawable's own size in the edit context,
     * otherwise the measured size.
     */
    private RectF mOriginBitmapRectF;
    private Context mContext;


    public TangleCanvasViewController getController() {
        return mController;
    }

    public void setOnTouchUpLineListener(OnTouchUpLineListener onTouchUpLineListener) {
        mOnTouchUpLineListener = onTouchUpLineListener;
    }

    public TangleCanvasView(Context context, Map<String, String> extension) {
        this(context, extension, null);
    }

    public TangleCanvasView(Context context, Map<String, String> extension, AttributeSet attrs) {
        this(context, extension, attrs, 0);
    }

    /**
     * Paints and the tag maps are created before parseExtension so every later path can rely on
     * them; the gesture detectors exist only when gestures are enabled, and onTouchEvent checks
     * that flag before using them.
     */
    public TangleCanvasView(final Context context, Map<String, String> extension, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new Handler();
        mode = MODE_IDLE;
        isComplete = false;
        mMarkPaint = new Paint();
        mClearPaint = new Paint();
        mFinalScaleRectF = new RectF();
        mScaleRectF2ScaleRectF = 1;
        mCurrentColor = DEFAULT_PEN_SELF_COLOR;
        mFactor = 1;
        mIsInScaleProgress = false;
        mMatrix = new Matrix();
        mScalePoint = new float[2];
        mPointsStringBuilder = new StringBuilder();
        initPaint();
        setBackgroundColor(Color.TRANSPARENT);
        parseExtension(extension);

        // 防止第一次拿不到宽高
        if (mMeasureWidth <= 0 || mMeasureHeight <= 0) {
            // Without an explicit width and height the size is taken once from the first pre-draw
            // pass; innerInit returns false until then.
            getViewTreeObserver().addOnPreDrawListener(listener);
        }

        if (mEnableGesture) {
            mSGDetector = new ScaleGestureDetector(context, this);
            mGDetector = new GestureDetector(context, new MoveAdapter());
        }

        // 拉取昵称
        if (mIsTagVisible) {
            // Fetches the local user's nickname so its own tags have a label; a failed lookup
            // simply leaves the map without it.
            TangleUtils.getUserNick(TangleUtils.getUid(), new Callback<String>() {

                @Override
                public void onSuccess(String nick) {
                    mUid2Nick.put(TangleUtils.getUid(), nick);
                }

                @Override
                public void onException(String code, String reason) {

                }

                @Override
                public void onProgress(String data, int progress) {

                }
            });
        }
    }

    /**
     * 默认属性处理，宽高和是否开启涂鸦
     *
     * @param extension
     */
    private void parseExtension(Map<String, String> extension) {
        // A null map leaves every earlier setting, sizes included, untouched.
        if (extension == null) {
            return;
        }

        // Both keys are required; either alone is ignored. isUpdateSize makes the next innerInit
        // rescale existing bitmaps to the new size.
        if (extension.containsKey("width") && extension.containsKey("height")) {
            //赋值
            mMeasureWidth = (float) LongParser.parseLong(extension.get("width"));
            mMeasureHeight = (float) LongParser.parseLong(extension.get("height"));
            isUpdateSize = true;
        }

        // A missing flag counts as false.
        mIsTagVisible = LongParser.parseBoolean(extension.get("tagVisible"), false);

        mEnableGesture = LongParser.parseBoolean(extension.get("enableGesture"), false);
    }

    /**
     * Clears strokes at once, then debounces the load: each call cancels the task still pending,
     * so of calls made within 300 ms only the last reaches doUpdate. Calls at 0, 100 and 200 ms
     * leave a single doUpdate at about 500 ms.
     */
    @Override
    public void update(final String containerUri, final Map<String, String> extension,
                       final Callback<Boolean> callback) {
        // Set immediately so addLines batches for any earlier uri are dropped, even before the
        // debounced load runs.
        mContainerUri = containerUri;
        clear();

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                doUpdate(containerUri, extension, callback);
            }
        };
        if (mLastUpdateTask != null) {
            mHandler.removeCallbacks(mLastUpdateTask);
        }

        mLastUpdateTask = task;
        mHandler.postDelayed(task, 300);

    }

    private void doUpdate(final String containerUri, final Map<String, String> extension, final Callback<Boolean> callback) {
        MiniLogger.traceTangle(TAG, "update containerUri=", containerUri, "extension=", extension);
        // With no callback the update is abandoned before the extension is even parsed, so nothing
        // below changes.
        if (callback == null) {
            return;
        }

        parseExtension(extension);

        // Only a changed uri goes to the controller; the same uri succeeds at once. Because update
        // calls clear first, a view that held strokes has mLastContainerUri reset to an empty
        // string and is sent to the controller even for the same uri.
        if (!TextUtils.equals(mLastContainerUri, containerUri)) {
            mController.update(containerUri, extension, callback);
        } else {
            MiniLogger.traceTangle(TAG, "update: containerUri is same");
            callback.onSuccess(true);
        }

        mLastContainerUri = containerUri;
        mLastExtension = extension;
    }

    public void setController(TangleCanvasViewController mController) {
        this.mController = mController;
    }

    @Override
    public void clear() {
        try {
            if (mOwnActions == null || mOtherActions == null) {
                return;
            }
            // With no strokes at all nothing is reset: the bitmaps are not repainted and
            // mLastContainerUri keeps its value.
            if (mOwnActions.size() <= 0 && mOtherActions.size() <= 0) {
                return;
            }
            mOwnActions.clear();
            mOtherActions.clear();
            mUidMap.clear();
            mLastContainerUri = "";
            mInitOwnerLines = 0;
            // Repainting runs on the main thread: both bitmaps are wiped, the layout rect
            // recomputed and the plain picture drawn back onto the fore bitmap before listeners
            // are told.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    mForeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mNickCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    recalculateRects(mOriginBitmapRectF);
                    mForeCanvas.drawBitmap(mOriginBitmap, null, mNormalRectF, null);
                    if (mCanvasUpdateListener != null) {
                        mCanvasUpdateListener.onUpdate();
                    }

                    invalidate();
                }
            });
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "clear fail" + e.getMessage());
        }

    }

    @Override
    public void resume() {
        mController.resume();
    }

    @Override
    public void pause() {
        mController.pause();
    }

    @Override
    public void destroy() {
        // The controller is stopped before the bitmaps are recycled.
        mController.destroy();
        recycleResource();
    }

    /**
     * 添加单条数据
     *
     * @param key
     * @param info
     */
    public void addLine(final String key, final String info, final boolean animator, final boolean isExChange) {
        // Own or foreign is decided by TangleUtils.isOwnLine on the key. The action is stored at
        // once; with isExChange it is also painted, and when tags are shown painting waits for the
        // nickname callback, so a failed lookup leaves the line stored but not painted until the
        // fore bitmap is rebuilt.
        if (key == null || info == null || mContext == null) {
            return;
        }

        final JSONObject object = JsonUtils3.parseObject(info);

        // 创建action
        final AnimatorMarkAction markAction = tangleLine2Action(key, object, animator);
        // Lines with fewer than two points give no action and are dropped.
        if (markAction == null) {
            return;
        }

        if (TangleUtils.isOwnLine(key)) {
            mOwnActions.put(key, markAction);
        } else {
            mOtherActions.put(key, markAction);
        }
        // 拉昵称，昵称拉到后执行绘图
        if (mIsTagVisible) {
            TangleUtils.getUserNick(object.getString("uid"), new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (mNickAction instanceof NickAction && !TextUtils.isEmpty(data)) {
                        mUid2Nick.put(object.getString("uid"), data);
                    }
                    if (isExChange) {
                        executeAction(animator, markAction);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onProgress(String data, int progress) {
                }
            });

        } else {
            if (isExChange) {
                executeAction(animator, markAction);
            }
        }
    }

    /**
     * Runs on the main thread: the stroke goes onto the fore bitmap, then the tag layer is
     * redrawn, after the stroke's animation ends when it animates, so the tag appears once the
     * line is complete; listeners are told after the tags are drawn.
     */
    private void executeAction(final boolean animator, final AnimatorMarkAction markAction) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                markAction.execute(mForeCanvas);
                if (mIsTagVisible) {
                    if (animator) {
                        markAction.setAnimatorListener(new AnimatorMarkAction.onAnimatorListener() {
                            @Override
                            public void onAnimatorEnd() {
                                executeNickAction();
                            }
                        });
                    } else {
                        executeNickAction();
                    }
                }
            }

            private void executeNickAction() {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mNickAction instanceof NickAction) {
                            mNickAction.execute(mNickCanvas);
                        }
                        if (mCanvasUpdateListener != null) {
                            mCanvasUpdateListener.onUpdate();
                        }
                    }
                });
            }
        });

    }

    /**
     * 批量添加
     *
     * @param lines
     */
    public void addLines(final Map<String, String> lines, final boolean animator, final boolean isExChange,
                         String uri) {
        // Batches for a uri other than the one last passed to update are out of date and ignored.
        if (!TextUtils.equals(mContainerUri, uri)) {
            MiniLogger.traceTangle(TAG, "addLines diff uri, uri=", uri, "update uri=", mContainerUri);
            return;
        }
        if (lines == null || lines.size() == 0 || mContext == null) {
            return;
        }

        try {
            AnimatorMarkAction markAction;
            // Collects the uid of every entry, including ones that yield no action, for one
            // batched nickname request.
            final Set<String> uidSet = new HashSet<String>();
            for (String item : lines.keySet()) {
                markAction = tangleLine2Action(item, JsonUtils3.parseObject(lines.get(item)), false);
                uidSet.add(TangleUtils.getUidFromLineKey(item));
                if (null == markAction) {
                    continue;
                }
                //  赋值own其他类型的aciton
                if (TangleUtils.isOwnLine(item)) {
                    mInitOwnerLines++;
                    mOwnActions.put(item, markAction);
                } else {
                    mOtherActions.put(item, markAction);
                }
            }

            // With tags shown and isExChange, painting of the whole own and other sets waits for
            // the batched nicknames; without tags nothing is painted here and the batch appears
            // when onDraw next rebuilds the fore bitmap.
            if (mIsTagVisible) {
                // 批量接口处理
                TangleUtils.getUserNicks(new ArrayList<String>(uidSet), new Callback<Map<String, String>>() {

                    @Override
                    public void onProgress(Map<String, String> data, int progress) {
                    }

                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // Entries whose uid is empty are skipped.
                        for (String uid : data.keySet()) {
                            if (!TextUtils.isEmpty(uid)) {
                                mUid2Nick.put(uid, data.get(uid));
                            }
                        }

                        // 拉到昵称后执行绘图
                        if (isExChange) {
                            executeActions(mOwnActions);
                            executeActions(mOtherActions);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }
                });
            }

            // Hides the view and fades it in over ALPHA_DURATION_MILLIS; visibility comes back
            // when the animation starts and fillAfter keeps it fully opaque.
            if (animator) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // 播放动画
                        setVisibility(View.GONE);
                        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
                        alphaAnimation.setDuration(ALPHA_DURATION_MILLIS);
                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        startAnimation(alphaAnimation);
                    }
                });
            }
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "addLines error: " + e.getMessage());
        }


    }

    /**
     * 绘图
     * @param actions
     */
    private void executeActions(final Map<String,AnimatorMarkAction> actions){
        // Unlike executeAction, the tag layer is drawn before the strokes here, and the whole map
        // is painted in key order on the main thread.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // 绘制昵称
                if (mIsTagVisible) {
                    if (mNickAction instanceof NickAction) {
                        mNickAction.execute(mNickCanvas);
                    }
                }

                // 执行绘图
                Iterator<AnimatorMarkAction> iterator = actions.values().iterator();
                AnimatorMarkAction markAction;
                while (iterator.hasNext()) {
                    markAction = iterator.next();
                    markAction.execute(mForeCanvas);
                }

                if (mCanvasUpdateListener != null) {
                    mCanvasUpdateListener.onUpdate();
                }
            }
        });
    }

    /**
     * @param object 线段数据，含 color、strokeWidth、uid 和 points（形如 0.5,0.6|0.8,0.1）
     */
    private AnimatorMarkAction tangleLine2Action(String key, JSONObject object, boolean animator) {
        // Turns one line's JSON into an action: points are split on "|" and then ",", each
        // coordinate is multiplied by the fore bitmap's width or height, and the points are joined
        // by quadratic curves. The line's last point is recorded in mUidMap under its key.
        String points = object.getString("points");
        String[] splitPoints = points.split("\\|");
        // A single point or none yields null, so the caller drops the line.
        if (splitPoints.length <= 1) {
            return null;
        }

        // A strokeWidth at or below 1, or missing, falls back to 3 dp; the result is in pixels.
        float strokeWidth = ((object.getFloatValue("strokeWidth") > 1) ? object.getFloatValue("strokeWidth") : DEFAULT_STROKE_WIDTH);
        strokeWidth = ActivityUtils.dp2px(mContext, strokeWidth);


        int pathColor = parseColor(object.getString("color"), TangleCanvasView.DEFAULT_PEN_SELF_COLOR);
        // Forces full opacity whatever alpha came in: "#80FF0000" becomes 0xFFFF0000, and
        // "transparent" (0) becomes opaque black.
        pathColor = (0xFF << 24) | pathColor;

        float preX = -1, preY = -1;
        Path path = new Path();
        Paint paint = new Paint();
        paint.setColor(pathColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        float toX = 0, toY = 0;
        for (String point : splitPoints) {

            if (point == null) {
                continue;
            }

            String[] splitPoint = point.split(",");
            float xValue = LongParser.toFloat(splitPoint[0]);
            float yValue = LongParser.toFloat(splitPoint[1]);
            // 坐标乘以宽高
            toX = xValue * mForeBackground.getWidth();
            toY = yValue * mForeBackground.getHeight();
            // The first point, or any point with a negative coordinate, starts a new subpath.
            if (preX < 0 || preY < 0) {
                path.moveTo(toX, toY);
            } else {
                // Smooths the polyline: the previous sample is the control point and the midpoint
                // to the new sample is the end. Samples (0,0), (100,0), (100,100) give
                // moveTo(0,0), quadTo(0,0,50,0), quadTo(100,0,100,50), so the curve ends at the
                // last midpoint.
                path.quadTo(preX, preY, (preX + toX) / 2, (preY + toY) / 2);
            }
            preX = toX;
            preY = toY;
        }
        AnimatorMarkAction action = new AnimatorMarkAction(path, paint, pathColor, 1,
                                                           true, animator);

        action.stop(this);

        // toX and toY still hold the last point's pixels here.
        mUidMap.put(key, new PointF(toX, toY));
        return action;
    }

    /**
     * 清除key action
     *
     * @param key
     */
    public void removeLine(final String key, final boolean isExChange) {
        // Empty keys are ignored; an unknown key changes no map but still schedules a redraw.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mOwnActions.remove(key);
        mOtherActions.remove(key);
        mUidMap.remove(key);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // When no line remains the tag layer is wiped, since tag positions are kept per
                // line.
                if (mUidMap.isEmpty()) {
                    mNickCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
                if (isExChange) {
                    // With isExChange the fore bitmap is cleared and every remaining stroke
                    // repainted, own before other, followed by the tags.
                    mForeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    for (AnimatorMarkAction action : mOwnActions.values()) {
                        action.execute(mForeCanvas);
                    }
                    for (AnimatorMarkAction action : mOtherActions.values()) {
                        action.execute(mForeCanvas);
                    }
                    mNickAction.execute(mNickCanvas);
                    if (mCanvasUpdateListener != null) {
                        mCanvasUpdateListener.onUpdate();
                    }
                }
                invalidate();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with gestures disabled lets touches reach the views beneath.
        if (!mEnableGesture) {
            return false;
        }

        if (!isEnabled()) {
            return false;
        }

        // Multi-touch handling comes first; once zooming has started, the rest of the gesture
        // never reaches the stroke methods.
        if (onScaleEvent(event)) {
            return true;
        }
        if (mIsInScaleProgress) {
            return true;
        }

        // Uses the unmasked action, so secondary pointer down and up events fall through to the
        // final true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onPathBegin(event);
            case MotionEvent.ACTION_MOVE:
                return onPathMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return onPathEnd(event, true);
        }
        return true;
    }

    /**
     * 先在前景和昵称bitmap上绘制，再将其绘制到canvas上
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Until innerInit completes only the default drawing runs.
        if (null == mForeBackground || null == mNickBitmap || !isComplete) {
            super.onDraw(canvas);
        } else {

            // Outside MODE_MARK any leftover pan is reset to zero.
            if (!supportScaleMode() && (getScrollX() != 0 || getScrollY() != 0)) {
                onScrollTo(0, 0);
            }

            // While a stroke is in progress in MODE_MARK only that stroke is added to the fore
            // bitmap each frame; otherwise the fore bitmap is rebuilt from the picture and all
            // stored strokes. Both bitmaps are then copied into the zoomed screen rect.
            if (isDirectDraw()) {
                this.mCurrentAction.execute(mForeCanvas);
                if(mIsTagVisible && mNickAction instanceof NickAction){
                    mNickAction.execute(mNickCanvas);
                }
            }

            if (!isDirectDraw()) {
                drawForeBackground(canvas);
            }

            drawForeBackgroundBitmapToCanvas(canvas);
        }

        // The watcher learns of the first frame drawn after it became pending.
        if (null != mFinishWatcher && mFinishWatcher.isPending()) {
            mFinishWatcher.finish();
        }
        super.onDraw(canvas);
    }

    private void initPaint() {
        setUpMarkPaint();
        setUpTagPaint();
    }

    private void setUpTagPaint() {
        if (mTagPaint == null) {
            mTagPaint = new Paint();
            mTagPaint.setTextAlign(Paint.Align.CENTER);
            mTagPaint.setColor(Color.WHITE);
            mTagPaint.setStyle(Paint.Style.FILL);
            mTagPaint.setTextSize(30);
            mTagPaint.setAntiAlias(true);
            mTagPaint.setDither(true);
        }
        if (mTagRoundRectPaint == null) {
            mTagRoundRectPaint = new Paint();
            mTagRoundRectPaint.setColor(DEFAULT_PEN_SELF_COLOR);
            mTagRoundRectPaint.setStyle(Paint.Style.FILL);
            mTagRoundRectPaint.setAntiAlias(true);
            mTagRoundRectPaint.setDither(true);
        }
        // Creates both tag maps and the NickAction together, so NickAction always holds the same
        // maps the view writes to.
        mUidMap = new TreeMap<String, PointF>(TangleUtils.getComparatorByString());
        mUid2Nick = new HashMap<String, String>();
        mNickAction = new NickAction(mUidMap, mUid2Nick, mTagPaint, mTagRoundRectPaint);
    }

    private void setUpMarkPaint() {
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setColor(DEFAULT_PEN_SELF_COLOR);
        mMarkPaint.setStrokeWidth(ActivityUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH));
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setDither(true);
    }

    /**
     * Builds the bitmaps and canvases for the measured size and returns true once drawing can
     * start. In an ITangleEditProtocol context the picture comes from the drawable and the fore
     * and tag bitmaps are always new; otherwise missing bitmaps are created transparent and
     * existing ones are rescaled only after a width/height extension. Any exception returns false
     * and leaves isComplete as it was.
     */
    public boolean innerInit() {
        try {
            if (mMeasureHeight <= 0 || mMeasureWidth <= 0) {
                // 尺寸为0就无法继续
                return false;
            }

            if (mContext instanceof ITangleEditProtocol) {
                // Needs the drawable to be a BitmapDrawable; anything else throws and ends in
                // false.
                mOriginBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
                int width = mOriginBitmap.getWidth();
                int height = mOriginBitmap.getHeight();

                if (height <= 0 || width <= 0) {
                    return false;
                }
                mOriginBitmapRectF = new RectF(0, 0, width, height);

                mForeBackground = Bitmap.createBitmap((int)mMeasureWidth, (int)mMeasureHeight,
                                                      Bitmap.Config.ARGB_8888);
                mNickBitmap = Bitmap.createBitmap((int)mMeasureWidth, (int)mMeasureHeight,
                                                  Bitmap.Config.ARGB_8888);

            } else {

                if (null == mOriginBitmap) {
                    // 背景底设为透明
                    mOriginBitmap = Bitmap.createBitmap((int)mMeasureWidth, (int)mMeasureHeight,
                                                        Bitmap.Config.ARGB_8888);
                    mOriginBitmap.eraseColor(Color.TRANSPARENT);
                } else {
                    if (isUpdateSize) {
                        mOriginBitmap = Bitmap.createScaledBitmap(mOriginBitmap, (int)mMeasureWidth,
                                                                  (int)mMeasureHeight, false);
                    }
                }

                if (null == mForeBackground) {
                    mForeBackground = Bitmap.createBitmap((int)mMeasureWidth, (int)mMeasureHeight,
                                                          Bitmap.Config.ARGB_8888);
                    mForeBackground.eraseColor(Color.TRANSPARENT);
                } else {
                    if (isUpdateSize) {
                        mForeBackground = Bitmap.createScaledBitmap(mForeBackground,
                                                                    (int)mMeasureWidth, (int)mMeasureHeight,
                                                                    false);
                    }
                }

                if (null == mNickBitmap) {
                    mNickBitmap = Bitmap.createBitmap((int)mMeasureWidth, (int)mMeasureHeight,
                                                      Bitmap.Config.ARGB_8888);
                    mNickBitmap.eraseColor(Color.TRANSPARENT);

                } else {
                    if (isUpdateSize) {
                        mNickBitmap = Bitmap.createScaledBitmap(mNickBitmap, (int)mMeasureWidth,
                                                                (int)mMeasureHeight, false);
                    }
                }

                // Here the layout rect comes from the measured size rather than from the picture.
                mOriginBitmapRectF = new RectF(0, 0, mMeasureWidth, mMeasureHeight);
            }

            recalculateRects(mOriginBitmapRectF);

            //初始化foreCanvas, nickCanvas，为绘制清除数据准备
            mForeCanvas = new Canvas(mForeBackground);
            mNickCanvas = new Canvas(mNickBitmap);

            // A mutable ARGB_4444 copy is made and, unless recycling is forbidden, recycled at
            // once; a null copy aborts initialisation.
            Bitmap afterBitmap = mOriginBitmap.copy(Bitmap.Config.ARGB_4444, true);
            if (afterBitmap == null) {
                return false;
            }

            if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                afterBitmap.recycle();
            }

            isComplete = true;

            // Consumed, so later calls keep the existing bitmap sizes.
            isUpdateSize = false;

            // In the edit context the picture is painted onto the fore bitmap now, on the main
            // thread.
            if (mContext instanceof ITangleEditProtocol) {
                initBackground();
            }
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, " TangleCanvasView innerInit error ", Log.getStackTraceString(e));
            return false;
        }

        return true;

    }

    private boolean supportScaleMode() {
        return mode == TangleCanvasView.MODE_MARK;
    }

    /**
     * True only while a stroke is being drawn in MODE_MARK, since mNickAction is always set.
     */
    private boolean isDirectDraw() {
        return (null != mCurrentAction && mCurrentAction instanceof AnimatorMarkAction && null != mNickAction)
               && supportScaleMode();
    }

    private void drawForeBackgroundBitmapToCanvas(Canvas canvas) {
        if (isComplete) {
            if (null != mForeBackground) {
                // Copies each bitmap's integer layout rect into the zoomed, centred rect from
                // getRealCurrentScaleRectF; the tag layer only when tags are shown.
                canvas.drawBitmap(mForeBackground, mNormalRect, getRealCurrentScaleRectF(), null);
            }
            if (mIsTagVisible && null != mNickBitmap) {
                canvas.drawBitmap(mNickBitmap, mNormalRect, getRealCurrentScaleRectF(), null);
            }
        }
    }

    private void initBackground() {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mForeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mNickCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mForeCanvas.drawBitmap(mOriginBitmap, null, mNormalRectF, null);
                invalidate();
            }
        });
    }

    /**
     * 先在bitmap上绘制，在直接绘制到canvas上，减少重复绘制，提升性能
     */
    private void drawForeBackground(Canvas canvas) {
        if (isComplete) {
            recalculateRects(mOriginBitmapRectF);
            if (mForeCanvas != null) {
                drawForeCanvas();
            }
        }
    }

    /**
     * Starts from a copy of mNormalRectF, moves its centre to the view centre (real view size in
     * the edit context, measured size otherwise) and scales it by mFactor about its original
     * centre. Rect (0,250,1000,750) in a 1000x1000 area at mFactor 2 becomes (-500,0,1500,1000).
     * Any mode besides the two known ones resets zoom to 1 and returns the unscaled copy.
     */
    private RectF getRealCurrentScaleRectF() {
        RectF unScaleRectF = getCurrentScaleRectF();
        if (mode == MODE_IDLE || mode == MODE_MARK) {
            mMatrix.reset();
            if (mContext instanceof ITangleEditProtocol) {
                mMatrix.postTranslate((getWidth()) / 2f - unScaleRectF.centerX(),
                                      (getHeight()) / 2f - unScaleRectF.centerY());
            } else {
                mMatrix.postTranslate((mMeasureWidth) / 2f - unScaleRectF.centerX(),
                                      (mMeasureHeight) / 2f - unScaleRectF.centerY());
            }
            mMatrix.postScale(mFactor, mFactor, unScaleRectF.centerX(), unScaleRectF.centerY());
            mMatrix.mapRect(unScaleRectF);
        } else {
            mFactor = 1;
        }
        return unScaleRectF;
    }

    /**
     * 重绘foreCanvas为初始状态（图片数据等）
     */
    private void drawForeCanvas() {
        // Redraws the fore bitmap from scratch: clear, picture fitted to mNormalRectF, own
        // strokes, then other strokes in key order. Tags follow the last stroke drawn, the last of
        // the other map when it has any, and wait for its animation end when it animates.
        if (null == mForeCanvas) {
            return;
        }
        mForeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 展示原始图
        mForeCanvas.drawBitmap(mOriginBitmap, null, mNormalRectF, null);

        // 按顺序绘制own再绘制other,最后绘制nick
        AnimatorMarkAction lastAction = executeMarkActions(mOwnActions);
        AnimatorMarkAction otherLastAction = executeMarkActions(mOtherActions);

        if (null != otherLastAction) {
            lastAction = otherLastAction;
        }

        if (mIsTagVisible && null != lastAction) {
            // 需要动画的时候在animatorEnd中才绘制昵称。
            if (lastAction.isAnimator()) {
                lastAction.setAnimatorListener(new AnimatorMarkAction.onAnimatorListener() {
                    @Override
                    public void onAnimatorEnd() {
                        drawNickCanvas();
                    }
                });
            } else {
                drawNickCanvas();
            }
        }
    }

    /**
     * 依次执行actions，返回最后一个action
     *
     * @param actions
     */
    private AnimatorMarkAction executeMarkActions(
                                                  Map<String, AnimatorMarkAction> actions) {
        // Returns null for an empty map.
        Iterator<AnimatorMarkAction> iter = actions.values().iterator();
        AnimatorMarkAction action = null;
        while (iter.hasNext()) {
            action = iter.next();
            action.execute(mForeCanvas);
        }
        return action;
    }



    private void drawNickCanvas() {
        if (null != mNickCanvas) {
            // refresh nickcanvas
            mClearPaint.setXfermode(XfermodeHolder.CLEAR);
            mNickCanvas.drawPaint(mClearPaint);
            mClearPaint.setXfermode(XfermodeHolder.NORMAL);
            mNickCanvas.save();
            mNickCanvas.drawARGB(0, 0, 0, 0);
            mNickCanvas.restore();
            if (mNickAction instanceof NickAction) {
                mNickAction.execute(mNickCanvas);
            }
        }
    }

    /**
     * Told after the offscreen bitmaps are repainted outside onDraw, as in clear, executeAction,
     * executeActions and removeLine.
     */
    public interface CanvasUpdateListener {
        void onUpdate();
    }

    /**
     * 得到固定尺寸后景(初始尺寸，待查询边线坐标点所用尺寸)，需要在measure后
     */
    public RectF query() {
        // Returns a copy of the fitted picture rect, so callers cannot move the layout; valid only
        // after innerInit or clear has computed it.
        return new RectF(mNormalRectF);
    }

    @Override
    public void notifyColorChange(int which) {
        // The new color applies to strokes started afterwards and to the color reported on
        // finger-up.
        mCurrentColor = which;
        mMarkPaint.setColor(which);
    }

    ///////////////////////////////////////////////////////////////////缩放相关的子段///////////////////////////////////////////////////////////////////

    @Override
    public boolean onScale(ScaleGestureDetector sg) {
        // Each detector step multiplies the zoom, and invalidate redraws the bitmaps at the new
        // size.
        onScale(sg.getScaleFactor(), getScrollX() + sg.getFocusX(), getScrollY() + sg.getFocusY());

        invalidate();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector sg) {
        // Zoom starts only while more than one pointer is down.
        return mPointerCount > 1;
    }


    /**
     * Maps a touch from view coordinates to fore-bitmap pixels using the scroll offset and
     * mScaleRectF2ScaleRectF, the fitted-to-zoomed width ratio from recalculateRects. Outside the
     * edit context, with a 1000x1000 area, no scroll and mFactor 2 (ratio 0.5), a touch at
     * (750,500) maps to (625,500). The result is left in mScalePoint.
     */
    private void scalePoint(MotionEvent event) {
        RectF unScaleRectF = getCurrentScaleRectF();
        mMatrix.reset();

        if (mContext instanceof ITangleEditProtocol) {
            mMatrix.setTranslate(getScrollX() - mFactor * ((getWidth() / 2f - unScaleRectF.centerX())),
                                 getScrollY() - mFactor * ((getHeight()) / 2f - unScaleRectF.centerY()));
            mMatrix.postScale(mScaleRectF2ScaleRectF, mScaleRectF2ScaleRectF, unScaleRectF.centerX(),
                              unScaleRectF.centerY());
        } else {
            mMatrix.setTranslate(getScrollX(), getScrollY());
            mMatrix.postScale(mScaleRectF2ScaleRectF, mScaleRectF2ScaleRectF, mMeasureWidth / 2f, mMeasureHeight / 2f);
        }
        mScalePoint[0] = event.getX();
        mScalePoint[1] = event.getY();
        mMatrix.mapPoints(mScalePoint);
    }

    /**
     * Starts a stroke only in MODE_MARK; otherwise returns false so the gesture is not consumed.
     */
    private boolean onPathBegin(MotionEvent event) {
        mCurrentAction = produceMarkAction();
        if (null != mCurrentAction && mNickAction != null) {
            scalePoint(event);
            mCurrentAction.start(mScalePoint[0], mScalePoint[1]);
            if (mNickAction instanceof NickAction) {
                ((NickAction)mNickAction).setScale(getScale());
                mNickAction.start();
            }
            // Points are stored as fractions of the bitmap size rounded half-up to four places: x
            // 123.45 on a 1080-pixel-wide bitmap gives 0.1143.
            float xValue = roundHalfUp(4, mScalePoint[0] / mForeBackground.getWidth());
            float yValue = roundHalfUp(4, mScalePoint[1] / mForeBackground.getHeight());
            // A fresh builder drops the points of any earlier stroke.
            mPointsStringBuilder = new StringBuilder();
            mPointsStringBuilder.append(xValue).append(",").append(yValue).append("|");
            return true;
        }
        return false;
    }

    private boolean onPathMove(MotionEvent event) {
        if (null != mCurrentAction && mNickAction != null) {
            scalePoint(event);
            mCurrentAction.next(mScalePoint[0], mScalePoint[1]);
            float xValue = roundHalfUp(4, mScalePoint[0] / mForeBackground.getWidth());
            float yValue = roundHalfUp(4, mScalePoint[1] / mForeBackground.getHeight());

            mPointsStringBuilder.append(xValue).append(",").append(yValue).append("|");
            // Triggers onDraw, which adds the extended stroke straight onto the fore bitmap.
            invalidate();
            return true;
        }
        return false;
    }

    // 是否通知外界绘制了新线段
    private boolean onPathEnd(MotionEvent event, boolean notify) {
        // Files the stroke as an own action under a new key. With notify it first reports it: the
        // color as "#" plus eight hex digits (the default pen gives "#FFFF5E2B"), the default
        // width, the local uid and the points without the trailing "|", and records the tag
        // position. The listener is called directly, so it must be set before strokes end with
        // notify. A second finger calls this with notify false, which keeps the partial stroke
        // without reporting it.
        if (null != mCurrentAction && mNickAction != null) {
            scalePoint(event);
            final String key = this.generateLineKey();
            // 通知外界绘制了新线段
            if (notify) {
                JSONObject info = new JSONObject();
                info.put("color", String.format("#%06X", 0xFF000000 | mCurrentColor));
                info.put("strokeWidth", DEFAULT_STROKE_WIDTH);
                info.put("uid", TangleUtils.getUid());
                String points = mPointsStringBuilder.toString();
                info.put("points", points.endsWith("|") ? points.substring(0, points.lastIndexOf("|")) : points);

                mOnTouchUpLineListener.onTouchUp(key, info.toJSONString());

                if (this.mNickAction instanceof NickAction) {
                    // The tag is placed at the finger-up point.
                    mUidMap.put(key, new PointF(mScalePoint[0], mScalePoint[1]));
                    mNickAction.stop();
                }
            }

            // 保存新的action
            try {
                mOwnActions.put(key, mCurrentAction);
                mCurrentAction = null;
            } catch (Throwable e) {
                MiniLogger.traceTangle(TAG, "action clone fail", e.getStackTrace());
            }

            invalidate();
            return true;
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnPreDrawListener(listener);
            }
            int height = getHeight();
            int width = getWidth();
            if (height > 0 && width > 0) {
                mMeasureHeight = height;
                mMeasureWidth = width;
            }
            return true;
        }
    };

    /**
     * Active only in MODE_MARK. A second pointer ends any stroke without reporting it, enters zoom
     * state and feeds the pan detector, while the pinch detector sees every event. Lifting the
     * last finger after zooming starts homing. The return value tells onTouchEvent whether zooming
     * consumed the event.
     */
    private boolean onScaleEvent(MotionEvent event) {
        if (!supportScaleMode()) {
            return false;
        }

        mPointerCount = event.getPointerCount();
        if (mPointerCount > 1) {
            onPathEnd(event, false);
            mIsInScaleProgress = true;
            mGDetector.onTouchEvent(event);
        }
        mSGDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return mIsInScaleProgress;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsInScaleProgress) {
                    onHoming();
                    return true;
                } else {
                    return false;
                }
            default:
                if (mIsInScaleProgress) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * Pans only while zooming; onDown returns true so the detector keeps tracking the gesture.
     */
    class MoveAdapter extends GestureDetector.SimpleOnGestureListener {
        private MoveAdapter() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mIsInScaleProgress) {
                // Scroll distances are rounded to whole pixels and added to the current scroll.
                onScrollTo(getScrollX() + Math.round(distanceX), getScrollY() + Math.round(distanceY));
            } else {
                return false;
            }
            return true;
        }
    }

    private AnimatorMarkAction produceMarkAction() {
        if (mode == MODE_MARK) {
            // Every local stroke is given the shared mMarkPaint, with the current color passed
            // alongside.
            return new AnimatorMarkAction(new Path(), mMarkPaint, mCurrentColor, 1f, true);
        }
        return null;
    }



    private float roundHalfUp(int scale, float unscaledVal) {
        // Builds a BigDecimal from the float's exact binary value and rounds it half-up to scale
        // decimal places.
        return new BigDecimal(unscaledVal).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public boolean undo() {
        if (canUndo()) {
            // Drops the own action with the greatest key in the map's order; postInvalidate lets
            // the next onDraw rebuild the fore bitmap without it. Only own strokes can be undone.
            mOwnActions.pollLastEntry();
            postInvalidate();
            return true;
        }
        return false;
    }

    // region: 挪动和缩放
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void recalculateRects(RectF originRectF) {
        // Recomputes the layout: mNormalRectF fits the source rect into the measured area,
        // mNormalRect is its integer copy used as the bitmap source rect, and mFinalScaleRectF is
        // that rect centred and zoomed by mFactor. The width ratio feeds scalePoint: a 1000-wide
        // rect at mFactor 2 is 2000 wide, giving 0.5.
        mNormalRectF = generateRectF(originRectF);
        mNormalRect = new Rect((int)mNormalRectF.left, (int)mNormalRectF.top, (int)mNormalRectF.right,
                               (int)mNormalRectF.bottom);
        mScaleRectF = generateScaleRectF(originRectF);

        mCurrentScaleF = getCurrentScaleRectF();
        mFinalScaleRectF.set(mCurrentScaleF);
        mMatrix.reset();
        if (mContext instanceof ITangleEditProtocol) {
            mMatrix.postTranslate((getWidth()) / 2f - mNormalRect.centerX(),
                                  (getHeight()) / 2f - mNormalRect.centerY());
        } else {
            mMatrix.postTranslate((mMeasureWidth) / 2f - mNormalRect.centerX(),
                                  (mMeasureHeight) / 2f - mNormalRect.centerY());
        }
        // 图片和原图都考虑缩放因子
        mMatrix.postScale(mFactor, mFactor, mCurrentScaleF.centerX(), mCurrentScaleF.centerY());
        mMatrix.mapRect(mFinalScaleRectF);
        mScaleRectF2ScaleRectF = mNormalRectF.width() / mFinalScaleRectF.width();
    }

    /**
     * 根据宽高
     *
     * @param originRectF
     * @return
     */
    private RectF generateRectF(RectF originRectF) {
        // Fits by the smaller of the two ratios and centres on the measured area. A 2000x1000
        // source in a 1000x1000 area gets factor min(0.5, 1) = 0.5 and becomes (0,250,1000,750).
        // In the edit context the ratio uses the view's real size while centring uses the measured
        // size.
        RectF rectF = new RectF(originRectF);
        float factor;
        if (mContext instanceof ITangleEditProtocol) {
            factor = Math.min((getWidth()) / originRectF.width(), (getHeight()) / originRectF.height());
        } else {
            factor = Math.min((mMeasureWidth) / originRectF.width(), (mMeasureHeight) / originRectF.height());
        }
        mMatrix.reset();
        mMatrix.postTranslate((mMeasureWidth) / 2f - rectF.centerX(), (mMeasureHeight) / 2f
                                                                      - rectF.centerY());
        mMatrix.postScale(factor, factor, mMeasureWidth / 2f, mMeasureHeight / 2f);
        mMatrix.mapRect(rectF);
        return rectF;
    }

    /**
     * 根据宽高
     *
     * @param originRectF
     * @return
     */
    private RectF generateRotateRectF(RectF originRectF) {
        // Fits the source as if turned 90 degrees, comparing width with height and height with
        // width. The same 2000x1000 source gets factor min(1000/1000, 1000/2000) = 0.5 and maps to
        // an upright 500x1000 rect.
        RectF rectF = new RectF(originRectF);
        float factor = Math.min((mMeasureWidth) / originRectF.height(), (mMeasureHeight) / originRectF.width());
        mMatrix.reset();
        mMatrix.postTranslate((mMeasureWidth) / 2f - rectF.centerX(), (mMeasureHeight) / 2f
                                                                      - rectF.centerY());
        mMatrix.postRotate(90f, (mMeasureWidth) / 2f, (mMeasureHeight) / 2f);
        mMatrix.postScale(factor, factor, mMeasureWidth / 2f, mMeasureHeight / 2f);
        mMatrix.mapRect(rectF);
        return rectF;
    }

    /**
     * 由旋转缩放后的矩形再旋转回来
     */
    private RectF generateScaleRectF(RectF originRectF) {
        // Turns the rotated fit back by -90 degrees about the centre, so the 500x1000 rect becomes
        // 1000x500 again.
        RectF rectF = generateRotateRectF(originRectF);
        mMatrix.reset();
        mMatrix.postTranslate((mMeasureWidth) / 2f - rectF.centerX(),
                              (mMeasureHeight) / 2f - rectF.centerY());
        mMatrix.postRotate(-90f, (mMeasureWidth) / 2f, (mMeasureHeight) / 2f);
        mMatrix.mapRect(rectF);
        return rectF;
    }

    private RectF getCurrentScaleRectF() {
        return new RectF(mNormalRectF);
    }

    private static final float MIN_ZOOM = 0.5f;

    private static final float MAX_ZOOM = 4.0f;

    public void onScale(float factor, float px, float py) {
        // A factor of exactly 1 changes nothing. Otherwise the zoom is multiplied and clamped: 3
        // times 1.5 gives 4.5, held at 4.0; 0.6 times 0.5 gives 0.3, raised to 0.5.
        if (factor != 1.0f) {
            mFactor *= factor;
            if (mFactor > MAX_ZOOM) {
                mFactor = MAX_ZOOM;
            } else if (mFactor < MIN_ZOOM) {
                mFactor = MIN_ZOOM;
            }
        }
    }

    public float getScale() {
        return mFactor;
    }

    ///////////////////////////////////////////////////////////////回弹的计算/////////////////////////////////////
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        toApplyHoming((HomingState)animation.getAnimatedValue());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ending the homing leaves zoom state, so touches reach the stroke methods again.
        mIsInScaleProgress = false;
        invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel, as from stopHoming or setMode, also leaves zoom state, without a redraw.
        mIsInScaleProgress = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    private void onHoming() {
        invalidate();
        stopHoming();
        // Cancels any running homing and animates from the current scroll and zoom to the
        // corrected state from getEndHoming.
        startHoming(getStartHoming(getScrollX(), getScrollY()),
                    getEndHoming(getScrollX(), getScrollY()));
    }

    private void startHoming(HomingState startState, HomingState endState) {
        if (mHomingAnimator == null) {
            mHomingAnimator = new HomingAnimator();
            // 100 ms; this view receives each animated HomingState and the end and cancel events.
            mHomingAnimator.setDuration(100);
            mHomingAnimator.addUpdateListener(this);
            mHomingAnimator.addListener(this);
        }
        mHomingAnimator.setHomingValues(startState, endState);
        mHomingAnimator.start();
    }

    private void stopHoming() {
        if (mHomingAnimator != null) {
            mHomingAnimator.cancel();
        }
    }

    private HomingState getStartHoming(float translateX, float translateY) {
        return new HomingState(translateX, translateY, getScale(), 0);
    }

    private HomingState getEndHoming(float translateX, float translateY) {
        // Compares the zoomed picture rect with the visible area shifted by the scroll and adds
        // fitHoming's correction to the current state. The zero-degree rotation leaves the rect as
        // it is.
        HomingState state = new HomingState(translateX, translateY, getScale(), 0);
        RectF currentRect = new RectF(mFinalScaleRectF);
        mMatrix.reset();
        mMatrix.setRotate(0, mFinalScaleRectF.centerX(), mFinalScaleRectF.centerY());
        mMatrix.mapRect(currentRect, mFinalScaleRectF);
        RectF viewRect;
        if (mContext instanceof ITangleEditProtocol && mFactor != 0) {
            viewRect = new RectF((mMeasureWidth - getWidth()) / 4f / mFactor, (mMeasureHeight - getHeight()) / 4f / mFactor, getWidth(), getHeight());
        } else {
            viewRect = new RectF(0, 0, mMeasureWidth, mMeasureHeight);
        }
        viewRect.offset(translateX, translateY);
        state.add(fitHoming(viewRect, currentRect, mIsRequestToBaseFitting));
        mIsRequestToBaseFitting = false;
        return state;
    }

    /**
     * Returns no move and scale 1 when the content already covers the view, unless fitting is
     * forced. Content smaller than the view in both directions, or forced, is scaled by the
     * smaller ratio to fit. Then each axis is centred when narrower than the view, or its
     * overhanging edge is pulled back: content (100,0,1100,1000) in view (0,0,1000,1000) gets
     * moveX -100.
     */
    private HomingState fitHoming(RectF viewNinebox, RectF contentNinebox, boolean forceFitToBase) {
        float moveX = 0;
        float moveY = 0;
        float scaleFactor = 1;
        Matrix matrix = new Matrix();
        HomingState state = new HomingState(moveX, moveY, scaleFactor, 0);
        if (contentNinebox.contains(viewNinebox) && !forceFitToBase) {
            return state;
        }
        if (forceFitToBase || (contentNinebox.width() < viewNinebox.width() && contentNinebox.height() < viewNinebox.height())) {
            scaleFactor = Math.min(viewNinebox.width() / contentNinebox.width(), viewNinebox.height() / contentNinebox.height());
        }
        RectF afterMatrixRect = new RectF();
        matrix.setScale(scaleFactor, scaleFactor, contentNinebox.centerX(), contentNinebox.centerY());
        matrix.mapRect(afterMatrixRect, contentNinebox);
        if (afterMatrixRect.width() < viewNinebox.width()) {
            moveX += viewNinebox.centerX() - afterMatrixRect.centerX();
        } else if (afterMatrixRect.left > viewNinebox.left) {
            moveX += viewNinebox.left - afterMatrixRect.left;
        } else if (afterMatrixRect.right < viewNinebox.right) {
            moveX += viewNinebox.right - afterMatrixRect.right;
        }
        if (afterMatrixRect.height() < viewNinebox.height()) {
            moveY += viewNinebox.centerY() - afterMatrixRect.centerY();
        } else if (afterMatrixRect.top > viewNinebox.top) {
            moveY += viewNinebox.top - afterMatrixRect.top;
        } else if (afterMatrixRect.bottom < viewNinebox.bottom) {
            moveY += viewNinebox.bottom - afterMatrixRect.bottom;
        }
        state.x = moveX;
        state.y = moveY;
        state.scale = scaleFactor;
        return state;
    }

    private void toApplyHoming(HomingState state) {
        mFactor = state.scale;
        // scrollTo already redraws when the position changes; invalidate covers frames where only
        // the zoom changed.
        if (!onScrollTo(Math.round(state.x), Math.round(state.y))) {
            invalidate();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setMode(int mode) {
        // Changing mode cancels homing, which clears zoom state through onAnimationCancel.
        this.mode = mode;
        stopHoming();
    }

    public int getMode() {
        return this.mode;
    }

    public void setOperateListener(NotifyConcurrentSkipListMap.NotifyConcurrentSkipListMapListener listener) {
        // Attaches to the own-actions map only; other users' lines do not reach it.
        mOwnActions.setNotifyConcurrentSkipListMapListener(listener);
    }

    public void setFinishWatcher(FinishWatcher watcher) {
        mFinishWatcher = watcher;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean canUndo() {
        return mOwnActions != null && mOwnActions.size() > 0;
    }

    // endregion
    //////////////////////////////////////////////////////////////////////////////////

    public synchronized void recycleResource() {
        // isComplete is cleared first so onDraw stops using the bitmaps. Each bitmap is recycled
        // unless the switch forbids it or it is already recycled, and the reference is dropped
        // either way; failures are only logged.
        isComplete = false;

        try {
            if (mOriginBitmap != null) {
                if (!DoraemonSwitch.isBitmapRecycleForbidden() && !mOriginBitmap.isRecycled()) {
                    mOriginBitmap.recycle();
                }
                mOriginBitmap = null;
            }

            if (mForeBackground != null) {
                if (!DoraemonSwitch.isBitmapRecycleForbidden() && !mForeBackground.isRecycled()) {
                    mForeBackground.recycle();
                }
                mForeBackground = null;
            }

            if (mNickBitmap != null) {
                if (!DoraemonSwitch.isBitmapRecycleForbidden() && !mNickBitmap.isRecycled()) {
                    mNickBitmap.recycle();
                }
                mNickBitmap = null;
            }
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "recycleResource fail");
        }

        System.gc();
    }

    /**
     * Receives each locally finished stroke's key and its JSON with color, strokeWidth, uid and
     * points.
     */
    public interface OnTouchUpLineListener {
        void onTouchUp(String key, String info);
    }

    private String generateLineKey() {
        // Key layout: time, "_", uid, "_", a number from 0 to 19, "_v01"; the random part
        // separates keys made in the same time unit.
        return StringUtils4.concat(String.valueOf(ActivityUtils.currentTime()), "_", TangleUtils.getUid(),
                                             "_", String.valueOf(mRandom.nextInt(RANDOM_NUM_KEY)), "_","v01");
    }

    /**
     * 获取展示图片的链接
     * @return
     */
    @Override
    public String getContainerUri() {
        // Returns the uri of the last doUpdate that ran, not one still waiting in the debounce,
        // and an empty string after clear removed strokes.
        return mLastContainerUri;
    }

    /**
     * 获取最前景的bitmap
     * @return
     */
    public Bitmap getMarkBitmap() {
        return mForeBackground;
    }

    /**
     * 获取昵称标签的bitmap
     * @return
     */
    public Bitmap getNickBitmap() {
        return mNickBitmap;
    }

    /**
     *  合成前景和昵称
     * @return bitmap
     */
    @Override
    public Bitmap generateBitmap(){
        if (mForeBackground != null) {

            try {
                // Composes the fore bitmap (picture and strokes) with the tag layer into a new
                // bitmap of the same size and config, drawing the tag layer whether or not tags
                // are shown; returns null with no fore bitmap or on any failure.
                Bitmap result = Bitmap.createBitmap(mForeBackground.getWidth(), mForeBackground.getHeight(), mForeBackground.getConfig());
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(mForeBackground, new Matrix(), null);
                if(mNickBitmap != null){
                    canvas.drawBitmap(mNickBitmap, new Matrix(), null);
                }

                return result;
            } catch (Throwable e) {
                MiniLogger.traceTangle(TAG, "generateBitmap:" + e.getMessage());
            }

        }
        return null;
    }


    public CanvasUpdateListener getCanvasUpdateListener() {
        return mCanvasUpdateListener;
    }

    public void setCanvasUpdateListener(CanvasUpdateListener mCanvasUpdateListener) {
        this.mCanvasUpdateListener = mCanvasUpdateListener;
    }

    private int parseColor(String colorStr, int defaultColor) {
        // Accepts "transparent" or a hex color with or without "#", so "FF5E2B" is read as
        // "#FF5E2B"; empty or unparsable input gives the default.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                if ("transparent".equals(colorStr)) {
                    return Color.TRANSPARENT;
                } else {
                    if (!colorStr.startsWith("#")) {
                        colorStr = "#" + colorStr;
                    }
                    return Color.parseColor(colorStr);
                }
            } catch (Exception e) {
            }
        }

        return defaultColor;
    }

    private boolean onScrollTo(int scrollX, int scrollY) {
        // Returns false when already at that position, telling callers no redraw was triggered.
        if ((getScrollX() == scrollX) && (getScrollY() == scrollY)) {
            return false;
        }
        scrollTo(scrollX, scrollY);
        return true;
    }
}
