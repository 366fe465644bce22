/*
 * Hosts a full-screen editor where several users mark up one picture together: the picture at a
 * local path is loaded into a canvas view obtained from an interface implementation, the canvas is
 * bound to a container named after the message, and a start-mark request is sent before the pen
 * becomes usable. Control runs onCreate → loadDealingPic → updateCanvasViewData → canvas update →
 * asyncRpcJoinMark → handlePenBtnClick. On any failure, loadingError shows a retry state, and the
 * retry button re-enters at updateCanvasViewData. The activity also takes callbacks through its
 * listener interfaces: member lists feed the ranked avatar strip, undo-stack changes recolour the
 * undo button, and popClearView plays the clear-screen banner. Exits go through
 * handleDoneBtnClick, which sends the end-mark request and finishes; onDestroy then releases the
 * controller and may delete the loaded picture file.
 */
package com.alibaba.lightapp.runtime.synergy.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MessageMarkModel;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.utils.StorageUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.rpc.BaseApiEventMainThreadListener;
import com.alibaba.lightapp.runtime.synergy.ITangleEditProtocol;
import com.alibaba.lightapp.runtime.synergy.TangleMonitor;
import com.alibaba.lightapp.runtime.synergy.manager.TangleAvatarPopWindowManager;
import com.alibaba.lightapp.runtime.synergy.model.TangleUserModel;
import com.alibaba.lightapp.runtime.synergy.util.NotifyConcurrentSkipListMap;
import com.alibaba.lightapp.runtime.synergy.util.PhotoLoader;
import com.alibaba.lightapp.runtime.synergy.util.TangleUtils;
import com.alibaba.lightapp.runtime.synergy.view.TangleAvatarView;
import com.alibaba.lightapp.runtime.synergy.view.TangleCanvasView;
import com.alibaba.lightapp.runtime.tangle.ITangleCanvasView;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.wukong.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import taurus.ActivityUtils;
import taurus.CommonDialogBuilder;
import taurus.DataCallback;
import taurus.FinishWatcher;
import taurus.JsonUtils3;
import taurus.LightAppEnvironment;
import taurus.MainThreadHandler3;
import taurus.PreferenceStore;
import taurus.StringResolver;
import taurus.StringUtils4;
import taurus.Tracker2;

/**
 * 图片涂鸦
 */
public class TanglePhotoDealActivity extends DingtalkBaseActivity
        implements View.OnClickListener, ITangleEditProtocol, NotifyConcurrentSkipListMap.NotifyConcurrentSkipListMapListener {
    private static final String TAG = "TanglePhotoDealActivity";

    /**
     * Prefixed to the message id to form the container id used both by canvasView.update and by
     * the mark model; for message id 123 both use "adt_123", so the two places must keep building
     * it the same way.
     */
    public static final String CONTAINER_URI_PREFIX = "adt_";

    /**
     * Intent extra keys read by onCreate, checkUrl and initClearSlide. The message id is read as a
     * long with 0 as default, so a missing id becomes the string "0"; a missing sender uid (0)
     * skips the nick lookup for the clear banner.
     */
    public static final String INTENT_MID_KEY = "intent_key_msg_id";
    public static final String INTENT_PATH_KEY = "intent_key_pic_path";
    public static final String INTENT_OWNER_KEY = "intent_key_is_owner";
    public static final String INTENT_CID_KEY = "intent_key_conversation_id";
    public static final String INTENT_MSG_SEND_UID_KEY = "intent_key_msg_send_uid";

    /**
     * Modes passed to canvasView.setMode: idle leaves the picture read-only, mark lets touches
     * draw. Every path that stops drawing (preHide, loadingError, the done handler) sets idle.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_MARK = 1;

    private TextView closeBtn, sendBtn;
    private ImageButton penBtn;
    private ImageButton titleRetryBtn;
    private LinearLayout avatarSpace;
    private LinearLayout funcSpace;
    private LinearLayout mClearButton;
    private DtIconFontTextView undoIcon;
    private TextView undoText;
    private LinearLayout undoBtn;
    private ProgressBar titleLoadingImg;
    private TextView titleTextBtn;
    private TextView titleSlideView;

    private RelativeLayout pickBox;
    private RelativeLayout progressLayout;

    // 中间工作部分
    private RelativeLayout noPicPartLayout;
    private ColorPickBox mColorPickBox;
    private RelativeLayout workSpace;
    private RelativeLayout dealBox;
    /**
     * Only set when the returned canvas is a TangleCanvasView; nearly every other member depends
     * on it, and onCreate skips all view setup while it is null. Set back to null in onDestroy.
     */
    private TangleCanvasView canvasView;

    private TangleAvatarPopWindowManager mAvatarPopViewManager;
    private TangleAvatarView mAvatarView;

    /**
     * Members currently writing, keyed by uid string. It is rebuilt as a new map on each non-empty
     * updateMembers; display order is not the map's key order but the join-time ranking from
     * getRankModelList.
     */
    private Map<String, TangleUserModel> mWriteUserMap;

    private FinishWatcher finishWatcher = new FinishWatcher();

    // 控制类
    private TangleCanvasViewController mController;

    /**
     * Created only once the canvas update succeeds; handleDoneBtnClick sends the end-mark request
     * only when it is non-null, so leaving before that point sends nothing.
     */
    private MessageMarkModel mMessageMarkModel;
    // 图片地址
    private String mPicPath = "";

    /**
     * True once the picture has finished loading into the canvas; it stops loadDealingPic from
     * loading twice and is the condition for deleting the picture file in onDestroy. Reset to
     * false when loading fails.
     */
    private boolean misLoadPicFromPath;

    private String mConversationId;
    private String mMsgId;
    /**
     * Filled asynchronously by the nick lookup in initClearSlide; it stays null until that lookup
     * succeeds.
     */
    private String mSendNick;

    /**
     * Inflated in initClearSlide and played by popClearView; the start of its second child
     * triggers the title shrink.
     */
    private AnimatorSet mAnimatorSet;

    // 大小改变标志
    private boolean needToResize = true;

    /**
     * Text-size range for the shrink animation, given to the one-argument setTextSize: the banner
     * text goes from 17 down to 12 in 300 ms, then snaps back to 17.
     */
    public static final float DEFAULT_TEXT_SIZE = 17;
    public static final float MIN_SCALE_TEXT_SIE = 12f;
    public static final int TEXT_ANIMATOR_DURATION = 300;
    /**
     * Delay in milliseconds before the title reverts to the edit hint after a touch ends or the
     * banner finishes.
     */
    public static final int TITLE_SWITCH_TIME = 3000;
    /**
     * Parsed when the shrink animation starts; a parse failure falls back to white.
     */
    public static final String DEFAULT_TEXT_COLOR = "#EEF2F8";
    /**
     * ARGB colour for the title text after a loading failure; handleTitleRetryButton resets it to
     * the grey resource.
     */
    public static final int DEFAULT_WARNING_TEXT_COLOR = 0xFFFF5E2B;

    /**
     * The pending title-revert runnable, kept so that a new touch down or move can remove it
     * before it overwrites the live-editing hint.
     */
    private Runnable mHintCallback;

    public static final int CLICK_INTERVAL = 300;
    private long mLastClickTime = 0L;

    /**
     * Starts true so touches change no title hints until startMarkMessage succeeds; loadingError
     * sets it back to true.
     */
    private boolean isLoadingError = true;

    /**
     * The window feature must be requested before super.onCreate and setContentView. When the path
     * check fails, the activity has already called finish and nothing else is set up. When the
     * canvas is missing, only a log is written. Otherwise views are bound, listeners attached, the
     * canvas added to the work space in idle mode, and the asynchronous load started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tangle_photo_deal);
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }

        if (checkUrl()) {
            // getLongExtra defaults to 0, so an absent id becomes "0" here and in every container
            // id built from it.
            mMsgId = String.valueOf(getIntent().getLongExtra(INTENT_MID_KEY, 0L));
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("enableGesture", "true");
            extra.put("tagVisible", "true");
            mConversationId = getIntent().getStringExtra(INTENT_CID_KEY);
            ITangleCanvasView iCanvasView = LightAppRuntimeReverseInterface.getInterfaceImpl().getTangleCanvasView(this,
                    extra);
            if (iCanvasView instanceof TangleCanvasView) {
                canvasView = (TangleCanvasView) iCanvasView;
            }

            if (null != canvasView) {
                //有了view才能获得controller
                mController = canvasView.getController();

                allFindViewById();
                setupAllEditListener();
                setupColorPickBox();
                penBtn.setOnClickListener(this);
                closeBtn.setOnClickListener(this);
                undoBtn.setOnClickListener(this);
                sendBtn.setOnClickListener(this);
                mClearButton.setOnClickListener(this);
                avatarSpace.setOnClickListener(this);
                titleRetryBtn.setOnClickListener(this);
                titleTextBtn.setOnClickListener(this);
                // The title becomes tappable, as a retry, only after loadingError; until then taps
                // on it do nothing.
                titleTextBtn.setClickable(false);

                mAvatarView = new TangleAvatarView(this);
                mAvatarPopViewManager = TangleAvatarPopWindowManager.getInstance();

                avatarSpace.addView(mAvatarView);
                // Idle until handlePenBtnClick runs after the join request succeeds, so no drawing
                // happens during loading.
                canvasView.setMode(MODE_IDLE);
                //设置打开涂鸦功能
                workSpace.addView(canvasView);
                canvasView.setOperateListener(this);
                // Starts the chain that ends with the pen enabled; the title keeps the loading
                // text and spinner until the canvas update succeeds or fails.
                loadDealingPic();

                titleTextBtn.setText(R.string.dt_collaborative_image_mark_loading);
                titleLoadingImg.setVisibility(View.VISIBLE);

                // Only the owner flag shows the clear button; for everyone else it keeps its
                // layout visibility.
                if (getIntent().getBooleanExtra(INTENT_OWNER_KEY, false)) {
                    mClearButton.setVisibility(View.VISIBLE);
                }

                initClearSlide();

                mWriteUserMap = new TreeMap<String, TangleUserModel>();
                //彩蛋指颜色面板
                colorPickEasterEgg();

                //弹出引导弹框
                showFirstPop();
            } else {
                MiniLogger.traceTangle(TAG, "canvas view is null");
            }
        } else {
            MiniLogger.traceTangle(TAG, "check url fail");
        }
    }

    /**
     * Shows the one-time guide dialog. The preference is set to false before the dialog is posted,
     * so the guide is never offered again, even if the activity is no longer valid when the posted
     * runnable runs. Posting to canvasView defers the dialog to the view's message queue, after
     * onCreate has returned.
     */
    private void showFirstPop() {
        if (null == canvasView) {
            return;
        }
        boolean isFirstShow = PreferenceStore.getBoolean(getApplicationContext(), "is_first_show_tangle_marker", true);
        if (isFirstShow) {
            PreferenceStore.putBoolean(getApplicationContext(), "is_first_show_tangle_marker", false);
            canvasView.post(new Runnable() {
                @Override
                public void run() {

                    if (ActivityUtils.isActivityValid(TanglePhotoDealActivity.this)) {
                        DDDialog DDDialog = new DDDialog(TanglePhotoDealActivity.this) {
                            @Override
                            public void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                setContentView(R.layout.tangle_photo_guide_dialog_layout);
                                setCanceledOnTouchOutside(true);
                                View bottom = findViewById(R.id.i_see);
                                bottom.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }
                        };
                        // Padding, width and background are applied around show(); the width is
                        // 280 dp capped at the screen width, so if 280 dp converts to 840 px on a
                        // 720 px wide screen, the dialog is 720 px wide.
                        final Window window = DDDialog.getWindow();
                        if (null == window) {
                            return;
                        }
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        DDDialog.show();
                        final WindowManager.LayoutParams attributes = window.getAttributes();
                        final int width = ActivityUtils.getScreenWidth(TanglePhotoDealActivity.this);
                        final int dialogWidth = ActivityUtils.dp2px(TanglePhotoDealActivity.this, 280f);
                        attributes.width = Math.min(dialogWidth, width);
                        window.setAttributes(attributes);
                        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tangle_photo_guide_dialog_bg));
                    }
                }
            });
        }
    }

    /**
     * Prepares the clear-screen banner: the sender's nick is fetched for the banner text, the
     * inflated animator set targets titleSlideView, and a value animator shrinks the banner text.
     * When the shrink ends, the title shows the clear tip with the nick and, after
     * TITLE_SWITCH_TIME, reverts to the edit hint. A cancelled shrink skips the clear tip but
     * still schedules the revert.
     */
    private void initClearSlide() {

        // 初始化发送者名称
        if (getIntent().getLongExtra(INTENT_MSG_SEND_UID_KEY, 0) != 0) {
            TangleUtils.getUserNick(getIntent().getLongExtra(INTENT_MSG_SEND_UID_KEY, 0), new Callback<String>() {
                @Override
                public void onException(String s, String s1) {

                }

                @Override
                public void onProgress(String s, int i) {

                }

                @Override
                public void onSuccess(String s) {
                    mSendNick = s;
                    titleSlideView.setText(getString(R.string.dt_collaborative_image_mark_clear_tip, s));
                }
            });
        }

        // 初始化清屏提示弹框
        mAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tangle_top_line_in_fade_out);
        mAnimatorSet.setTarget(titleSlideView);
        // 1.初始化区间
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(DEFAULT_TEXT_SIZE, MIN_SCALE_TEXT_SIE);
        // 2.设置动画时长
        valueAnimator.setDuration(TEXT_ANIMATOR_DURATION);
        // 3.初始化位移
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 取出实时位移
                float x = (float) valueAnimator.getAnimatedValue();

                titleSlideView.setTextSize(x);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    titleSlideView.setTextColor(Color.parseColor(DEFAULT_TEXT_COLOR));
                } catch (Exception e) {
                    titleSlideView.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleTextBtn.setText(getString(R.string.dt_collaborative_image_mark_clear_tip, null == mSendNick ? "" : mSendNick));
                titleSlideView.setTextSize(DEFAULT_TEXT_SIZE);
                titleSlideView.setTextColor(Color.WHITE);

                // Stored in mHintCallback so that a later touch can cancel the revert before it
                // fires.
                MainThreadHandler3.getHandler().postDelayed(mHintCallback = new Runnable() {
                    @Override
                    public void run() {
                        titleTextBtn.setText(R.string.dt_collaborative_image_mark_edit_action_tip);
                    }
                }, TITLE_SWITCH_TIME);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                titleSlideView.setTextSize(DEFAULT_TEXT_SIZE);
                titleSlideView.setTextColor(Color.WHITE);

                MainThreadHandler3.getHandler().postDelayed(mHintCallback = new Runnable() {
                    @Override
                    public void run() {
                        titleTextBtn.setText(R.string.dt_collaborative_image_mark_edit_action_tip);
                    }
                }, TITLE_SWITCH_TIME);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // toast出来后在执行清屏文字动画
        if (mAnimatorSet.getChildAnimations() != null && mAnimatorSet.getChildAnimations().size() > 1) {
            mAnimatorSet.getChildAnimations().get(1).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    valueAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Builds the mark model and sends the start-mark request; it runs only after a successful
     * canvas update. hasMarkedContent records whether the controller already holds marks. Success
     * clears isLoadingError and enables the pen; failure reports the event, switches to the retry
     * state and shows the server message as an error toast.
     */
    private void asyncRpcJoinMark() {

        //rpc通知服务端，有人接入mark
        mMessageMarkModel = new MessageMarkModel();
        mMessageMarkModel.msgId = mMsgId;
        // For msgId "123" this gives containerId "adt_123", matching the uri passed to
        // canvasView.update.
        mMessageMarkModel.containerId = StringUtils4.concat(CONTAINER_URI_PREFIX, mMessageMarkModel.msgId);
        mMessageMarkModel.hasMarkedContent = (mController != null && !mController.isEmpty());


        IMInterface.getInterfaceImpl().startMarkMessage(mMessageMarkModel, new BaseApiEventMainThreadListener<Void>() {
            @Override
            public void onDataReceivedInMain(Void aVoid) {
                // Cleared before the pen is enabled, so touch hints and drawing start together.
                isLoadingError = false;
                handlePenBtnClick();
                MiniLogger.traceTangle(TAG, "startMarkMessage succ");
            }

            @Override
            public void onExceptionInMain(String s, String s1) {
                MiniLogger.traceTangle(TAG, "Tangle canvas view rpc fail: " + s1);
                TangleMonitor.getInstance().reportEvent(mConversationId, mMsgId,
                        "edit fail", false,
                        "startMarkMessage fail: " + s1);
                loadingError();
                DtToastTool.showError(s1, 1);
            }

            @Override
            public void onProgressInMain(Object o, int i) {

            }
        });
    }

    /**
     * Puts the screen into the retry state. The flag is set at once on the calling thread, while
     * view changes run on the main thread, because this is also reached from loader and canvas
     * callbacks. The title becomes a tappable failure message, and the spinner is hidden only when
     * the retry button exists to replace it. The canvas returns to idle so that no drawing happens
     * while it is unbound.
     */
    private void loadingError() {
        isLoadingError = true;
        //show retry
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {

                if (null != titleRetryBtn) {
                    titleRetryBtn.setVisibility(View.VISIBLE);
                }
                if (null != titleTextBtn) {
                    titleTextBtn.setText(R.string.dt_collaborative_image_mark_failed);
                    titleTextBtn.setTextColor(DEFAULT_WARNING_TEXT_COLOR);
                    titleTextBtn.setClickable(true);
                }
                if (null != titleLoadingImg && null != titleRetryBtn) {
                    titleLoadingImg.setVisibility(View.GONE);
                }
                if (null != canvasView) {
                    canvasView.setMode(MODE_IDLE);
                    canvasView.invalidate();
                }

            }
        });

    }

    /**
     * Sizes the canvas to the picture fitted inside the work space and binds it to the message's
     * container in edit mode. A work space not yet measured (width or height 0) is treated as a
     * load failure. On update success the title switches to the edit hint and the join request
     * follows; on failure the retry state is shown. Exceptions from reading the file or EXIF are
     * only logged.
     */
    private void updateCanvasViewData() {
        //更新canvas view
        Map<String, String> data = new HashMap<String, String>();
        try {
            if (workSpace.getWidth() == 0 || workSpace.getHeight() == 0) {
                loadingError();
                return;
            }

            RectF bounds = decodeBounds(mPicPath);
            ExifInterface exif = new ExifInterface(mPicPath);
            int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            float picWidth, picHeight;
            // Orientations that turn the image a quarter turn swap the stored dimensions: a
            // 4000×3000 file tagged rotate-90 is treated as 3000 wide and 4000 tall.
            if (isTranspose(tag)) {
                picWidth = bounds.height();
                picHeight = bounds.width();
            } else {
                picWidth = bounds.width();
                picHeight = bounds.height();
            }

            // Fits the picture inside the work space while keeping its aspect ratio. A 1000×500
            // picture (ratio 2.0) in a 1080×1920 space (ratio 0.5625) is limited by width and
            // becomes 1080×540. A 500×1000 picture in a 1080×1600 space (ratio 0.675) is limited
            // by height and becomes 800×1600. Zero dimensions skip the fit and send the raw
            // values.
            if (picWidth != 0 && picHeight != 0 && workSpace.getWidth() != 0 && workSpace.getHeight() != 0) {
                float picAR = picWidth / picHeight;
                float entireAR = ((float) workSpace.getWidth()) / workSpace.getHeight();

                if (picAR < entireAR) {
                    picWidth *= workSpace.getHeight() / picHeight;
                    picHeight = workSpace.getHeight();
                } else {
                    picHeight *= workSpace.getWidth() / picWidth;
                    picWidth = workSpace.getWidth();
                }
            }

            data.put("width", String.valueOf(picWidth));
            data.put("height", String.valueOf(picHeight));
            data.put("isWrite", "true");
            data.put("enableMemberList", "true");
            data.put("enableGesture", "true");
            data.put("tagVisible", "true");
            //扫描样式 编辑状态
            data.put("scene", TangleConstants.TangleScene.EDIT.name());

            if (null != canvasView) {
                canvasView.update(CONTAINER_URI_PREFIX + mMsgId, data, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // View changes are posted to the UI thread; the join request is sent from
                        // the callback's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != titleLoadingImg && null != titleTextBtn) {
                                    titleLoadingImg.setVisibility(View.GONE);
                                    titleTextBtn.setText(R.string.dt_collaborative_image_mark_edit_action_tip);
                                }
                            }
                        });
                        // Joining waits for a successful update, so the start-mark request is sent
                        // only once the canvas is bound to its container.
                        asyncRpcJoinMark();
                    }

                    @Override
                    public void onException(String s, String s1) {
                        MiniLogger.traceTangle(TAG, "canvas view update fail: " + s1);
                        canvasView.postInvalidate();
                        loadingError();
                        TangleMonitor.getInstance().reportEvent(mConversationId, mMsgId,
                                "edit fail", false,
                                "update fail: " + s1);
                    }

                    @Override
                    public void onProgress(Boolean aBoolean, int i) {

                    }
                });
            }

        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "updateCanvasViewData fail: " + e.getMessage());
        }
    }

    /**
     * Wraps the base context through the environment delegate before the activity uses it, so
     * resources and services come from the wrapped context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LightAppEnvironment.getInstance().getDelegate().wrapContext(newBase));
    }

    // 获得焦点后按工作区大小调整画布
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs at most once, because resizeLayout clears needToResize, and only while the canvas
        // is not complete. By the first focus the work space has been laid out, so its size is
        // real.
        if (hasFocus && null != canvasView && !canvasView.isComplete() && needToResize) {
            resizeLayout();
        }
    }


    // 调整区域大小
    private void resizeLayout() {
        // Cleared first so that later focus changes never resize again; the canvas takes the work
        // space's current pixel size as its fixed width and height.
        needToResize = false;
        int height = workSpace.getHeight();
        int width = workSpace.getWidth();
        if (null != canvasView) {
            ViewGroup.LayoutParams layoutParams = canvasView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            canvasView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Loads the picture at mPicPath into the canvas, and is skipped once a load has succeeded. On
     * success the canvas is set idle, updateCanvasViewData runs and the loaded flag is set; with
     * the named switch open, these steps are posted to the main-thread handler instead of running
     * inside the loader's callback. On failure the event is reported and the retry state is shown.
     */
    private void loadDealingPic() {

        if (null != canvasView && !misLoadPicFromPath) {
            //通过本地图片地址加载
            PhotoLoader.getInstance().loadBitmap(mPicPath, canvasView, new PhotoLoader.LoadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    if (SwitchManager.isFeatureOpen("ra_637x_co_mark_load_android")) {
                        MainThreadHandler3.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != canvasView) {
                                    canvasView.setMode(MODE_IDLE);
                                }
                                updateCanvasViewData();
                                misLoadPicFromPath = true;
                            }
                        });
                    } else {
                        if (null != canvasView) {
                            canvasView.setMode(MODE_IDLE);
                        }
                        updateCanvasViewData();
                        misLoadPicFromPath = true;
                    }
                }

                @Override
                public void onFail(String e) {
                    TangleMonitor.getInstance().reportEvent(mConversationId, mMsgId,
                            "edit fail", false,
                            "load pic fail: " + e);
                    loadingError();
                    // Reset so that a later loadDealingPic call would load again.
                    misLoadPicFromPath = false;
                }
            });
        }
    }

    /**
     * Reads only the header: with inJustDecodeBounds set, no pixels are allocated, and the
     * returned rect holds the stored width and height before any EXIF rotation.
     */
    private RectF decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        return new RectF(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * Reads the picture path extra; a null or empty path finishes the activity and returns false,
     * which makes onCreate skip all setup.
     */
    private boolean checkUrl() {
        mPicPath = getIntent().getStringExtra(INTENT_PATH_KEY);

        if (TextUtils.isEmpty(mPicPath)) {
            finish();
            MiniLogger.traceTangle(TAG, "path invalid: " + mPicPath);
            return false;
        }

        return true;
    }

    private void allFindViewById() {
        noPicPartLayout = (RelativeLayout) findViewById(R.id.no_pic_part_layout);
        workSpace = (RelativeLayout) findViewById(R.id.work_space);
        dealBox = (RelativeLayout) findViewById(R.id.deal_tool_box);
        mColorPickBox = (ColorPickBox) findViewById(R.id.color_pick_box);
        closeBtn = (TextView) findViewById(R.id.cancel_button);
        sendBtn = (TextView) findViewById(R.id.send_button);
        penBtn = (ImageButton) findViewById(R.id.deal_pen);
        titleLoadingImg = (ProgressBar) findViewById(R.id.title_loading);
        titleTextBtn = (TextView) findViewById(R.id.title_text);
        titleRetryBtn = (ImageButton) findViewById(R.id.title_retry);
        titleSlideView = (TextView) findViewById(R.id.title_slide_view);
        avatarSpace = (LinearLayout) findViewById(R.id.title_avatar_space);
        funcSpace = (LinearLayout) findViewById(R.id.func_space);
        pickBox = (RelativeLayout) findViewById(R.id.pick_box_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

        // 撤销
        undoBtn = (LinearLayout) findViewById(R.id.undo_btn);
        undoIcon = (DtIconFontTextView) findViewById(R.id.undo_icon);
        undoText = (TextView) findViewById(R.id.undo_text);
        mClearButton = (LinearLayout) findViewById(R.id.clear_button);
    }

    /**
     * Gives the pick box its fixed list of ten colours, in display order.
     */
    private void setupColorPickBox() {
        //设置颜色的盒子
        ArrayList<String> colorList = new ArrayList<String>(10);
        colorList.add("#ffffff");
        colorList.add("#141110");
        colorList.add("#c8c22e");
        colorList.add("#d08827");
        colorList.add("#ff5e2b");
        colorList.add("#c73c7d");
        colorList.add("#842ec5");
        colorList.add("#2f3cc8");
        colorList.add("#2eabc7");
        colorList.add("#2ac83e");
        mColorPickBox.setColors(colorList);
    }

    /**
     * Must run after allFindViewById, since it uses the colour box, and only once the canvas
     * exists.
     */
    private void setupAllEditListener() {
        //设置finishWatcher，用于cavasView和mColorPickBox双方的同步
        canvasView.setFinishWatcher(finishWatcher);
        mColorPickBox.bindCanvasView(canvasView);
        //添加canvasView的监听器，canvasView处理完毕事件时，回调
        canvasView.setOperateListener(this);
    }

    /**
     * Dispatches by view id. Cancel and send both end editing through handleDoneBtnClick. The
     * retry icon and the title text both retry, and the title is only clickable after a failure.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deal_pen) {
            handlePenBtnClick();
        } else if (id == R.id.cancel_button) {
            handleCancelBtnClick();
        } else if (id == R.id.undo_btn) {
            handleUndoBtnClick();
        } else if (id == R.id.clear_button) {
            handleClearBtnClick();
        } else if (id == R.id.title_avatar_space) {
            handleAvatarSpaceClick();
        } else if (id == R.id.send_button) {
            handleDoneBtnClick();
        } else if (id == R.id.title_retry) {
            handleTitleRetryButton();
        } else if (id == R.id.title_text) {
            handleTitleRetryButton();
        }
    }

    /**
     * Once loading has succeeded, swaps title hints for any touch on the screen, not only on the
     * canvas. Down or move shows the live-editing hint and cancels a pending revert; up or cancel
     * schedules a revert to the edit hint after 3000 ms. The event is always passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isLoadingError) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    titleTextBtn.setText(R.string.dt_collaborative_image_mark_realtime_tip);

                    if (null != mHintCallback) {
                        MainThreadHandler3.getHandler().removeCallbacks(mHintCallback);
                        mHintCallback = null;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    MainThreadHandler3.getHandler().postDelayed(mHintCallback = new Runnable() {
                        @Override
                        public void run() {
                            titleTextBtn.setText(R.string.dt_collaborative_image_mark_edit_action_tip);
                        }
                    }, TITLE_SWITCH_TIME);

                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the member popup with the same newest-first list as the avatar strip, anchored to the
     * decor view; a selected item is ignored.
     */
    private void handleAvatarSpaceClick() {
        if (null != mAvatarPopViewManager) {
            List<TangleUserModel> users = getRankModelList(mWriteUserMap);
            mAvatarPopViewManager.show(this, users, getWindow().getDecorView(),
                    new TangleAvatarPopWindowManager.OnSelectItemListener() {
                        @Override
                        public void onSelectItem(TangleUserModel model) {

                        }
                    });
        }
    }

    /**
     * While the undo tip should still be shown, a press only shows the tip dialog and the undo
     * waits for a later press; tapping the dialog's button marks the tip as shown. Otherwise the
     * canvas undoes locally first, and the controller is told to undo for the current uid only
     * when the canvas reports that something was undone.
     */
    private void handleUndoBtnClick() {
        Tracker2.getInstance().ctrlClicked("Page_CollaborativeMarking_Button-Undo");
        if (ActivityUtils.shouldShowUndoTip()) {
            DtAlertDialogFragment.Builder dialog;
            FragmentManager manager = getSupportFragmentManager();
            if (null != manager) {
                dialog = new DtAlertDialogFragment.Builder(TanglePhotoDealActivity.this, manager);

                dialog.setTitle(R.string.dt_collaborative_image_mark_undo_tip_title).setMessage(R.string.dt_collaborative_image_mark_undo_tip_message)
                        .setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityUtils.markUndoTipShown();
                            }
                        }).setCancelable(false);
                if (!dialog.isStateSaved()) { // 如果不是 keep instance 在 onSaveInstanceState 之后调用 show 会报 crash
                    dialog.show();
                }
            }
        } else if (null != canvasView && canvasView.isComplete()) {
            //调用canvasView的撤销功能
            if (canvasView.undo() && null != mController) {
                mController.undo(TangleUtils.getUid());
            }
        }
    }

    private boolean isDoubleClick() {
        final long time = SystemClock.elapsedRealtime();
        if (time - mLastClickTime <= CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * Back takes the same exit as cancel and done, so it also sends the end-mark request when one
     * was started.
     */
    @Override
    public void onBackPressed() {
        handleCancelBtnClick();
    }

    private void handleCancelBtnClick() {
        handleDoneBtnClick();
    }

    /**
     * Asks for confirmation before clearing. Confirming clears the local canvas, shows a toast,
     * then asks the controller to clear; cancel and dismiss do nothing. The dialog is not shown
     * when the fragment manager's state is already saved.
     */
    private void handleClearBtnClick() {
        Tracker2.getInstance().ctrlClicked("Page_CollaborativeMarking_Button-Erase");
        DtAlertDialogFragment.Builder dialog;
        FragmentManager manager = getSupportFragmentManager();
        if (null != manager) {
            dialog = new DtAlertDialogFragment.Builder(TanglePhotoDealActivity.this, manager);

            dialog.setTitle(R.string.dt_collaborative_image_mark_confirm_clear).setMessage(R.string.dt_collaborative_image_mark_will_clear_warn)
                    .setPositiveButton(R.string.common_clear, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (canvasView != null) {
                                canvasView.clear();
                                DtToastTool.showSuccess(StringResolver.getString(R.string.dt_collaborative_image_mark_cleared), 0);
                            }

                            if (null != mController) {
                                mController.clear();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

            if (!dialog.isStateSaved()) { // 如果不是 keep instance 在 onSaveInstanceState 之后调用 show 会报 crash
                dialog.show();
            }
        }
    }

    /**
     * Enables drawing only when the canvas reports it is complete; otherwise the press does
     * nothing. Called from the pen button and automatically after the join request succeeds.
     * preHide resets the toolbar, then the pen is selected, the palette shown and the canvas put
     * in mark mode.
     */
    private void handlePenBtnClick() {
        //点击画笔
        if (canvasView != null && canvasView.isComplete()) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    preHide();
                    penBtn.setSelected(true);
                    mColorPickBox.setVisibility(View.VISIBLE);
                    //将canvasView设为可写状态
                    canvasView.setMode(MODE_MARK);
                    canvasView.invalidate();
                }
            });
        }
    }

    /**
     * Common exit path for cancel, send and back. The marked-content flag is recomputed from the
     * controller at exit, and the end-mark request is sent only if a start-mark model exists. The
     * activity finishes without waiting for the reply; a failed reply is only logged.
     */
    private void handleDoneBtnClick() {
        preHide();
        if (canvasView != null) {
            //将canvasView设置为不可写
            canvasView.setMode(MODE_IDLE);
        }

        if (null != mMessageMarkModel) {
            mMessageMarkModel.hasMarkedContent = (mController != null && !mController.isEmpty());
            //rpc通知服务端，有人quit mark
            IMInterface.getInterfaceImpl().endMarkMessage(mMessageMarkModel, new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void aVoid) {

                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String s, String s1) {
                    MiniLogger.traceTangle(TAG, "canvas quit member fail: " + s1);
                }
            });

        }
        finish();
    }

    /**
     * Restores the loading title, spinner and grey colour, hides the retry button and makes the
     * title unclickable again, then repeats updateCanvasViewData; the picture load itself is not
     * repeated.
     */
    private void handleTitleRetryButton() {
        if (null != titleLoadingImg && null != titleTextBtn && null != titleRetryBtn) {
            titleTextBtn.setText(R.string.dt_collaborative_image_mark_loading);
            titleTextBtn.setTextColor(StringResolver.getColor(R.color.ui_common_gray1_color));
            titleLoadingImg.setVisibility(View.VISIBLE);
            titleRetryBtn.setVisibility(View.GONE);
        }

        if (null != titleTextBtn) {
            titleTextBtn.setClickable(false);
        }

        updateCanvasViewData();
    }

    /**
     * Rebuilds the member map from a list of JSON configs. A null or empty list returns early and
     * leaves the previous map and avatars as they are. Each entry is resolved through an
     * asynchronous nick lookup, so the avatar strip is refreshed once per successful lookup rather
     * than once per call.
     */
    @Override
    public void updateMembers(List<String> configs) {
        MiniLogger.traceTangle(TAG, "updateMembers:", configs);
        if (configs == null || configs.size() == 0) {
            return;
        }
        mWriteUserMap = new TreeMap<String, TangleUserModel>();

        for (String config : configs) {
            userConfig2tangleAvatarModel(config);
        }
    }

    /**
     * Plays the clear-screen banner; before initClearSlide has run, the set is null and nothing
     * happens.
     */
    @Override
    public void popClearView() {
        // 展示清屏区域
        if (null != mAnimatorSet) {
            mAnimatorSet.start();
        }
    }

    /**
     * Parses one member config: uid at the top level and join_time_in_mills inside "extra". A
     * missing "extra" object or unparsable text throws and is logged, so that member is skipped.
     * After the nick lookup succeeds, the model is stored under its uid string, keeping the first
     * model stored for that uid, and the ranked list is pushed to the avatar view.
     */
    private void userConfig2tangleAvatarModel(final String config) {

        try {
            final JSONObject configJson =
                    JsonUtils3.parseObject(config);
            final long joinTime = configJson.getJSONObject("extra").getLongValue("join_time_in_mills");
            final TangleUserModel model = new TangleUserModel();
            final long uid = configJson.getLongValue("uid");
            model.setUid(String.valueOf(uid));
            model.setAvatarMediaId(TangleUtils.getMediaId(uid));
            model.setJoinTime(joinTime);
            final Map<String, TangleUserModel> userMap = mWriteUserMap;

            TangleUtils.getUserNick(uid, new Callback<String>() {
                @Override
                public void onException(String s, String s1) {
                    model.setNickName("");
                }

                @Override
                public void onProgress(String s, int i) {

                }

                @Override
                public void onSuccess(String s) {
                    model.setNickName(s);
                    if (userMap != mWriteUserMap) {
                        return;
                    }
                    if (mWriteUserMap.containsKey(model.getUid())) {
                        model.setJoinTime(Math.max(mWriteUserMap.get(model.getUid()).getJoinTime(), model.getJoinTime
                                ()));
                    } else {
                        mWriteUserMap.put(model.getUid(), model);
                    }
                    List<TangleUserModel> items = getRankModelList(mWriteUserMap);
                    mAvatarView.updateAvatarInfo(items);
                }
            });

        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "userConfig2tangleAvatarModel fail: " + e.getMessage());
        }
    }

    // 完成或者取消时，一些需要处理的预操作
    private void preHide() {
        // Posted to the main thread because it is also reached from request callbacks. Puts the
        // toolbar back to its non-drawing state: done label, pen deselected, palette hidden and
        // canvas idle.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                //主线程中处理
                if (null == canvasView) {
                    return;
                }
                //涂抹中取消键变为完成键
                sendBtn.setText(R.string.dt_photo_done);
                //关闭涂笔
                penBtn.setSelected(false);
                //恢复canvasView的点击功能
                canvasView.setEnabled(true);
                mColorPickBox.setVisibility(View.GONE);
                //将canvasView设为不可写
                canvasView.setMode(MODE_IDLE);
            }
        });
    }

    /**
     * Marks the canvas incomplete and drops it, then destroys the controller. The picture file is
     * deleted only if it loaded successfully and still exists; with the named switch open, a path
     * outside private storage is kept. A failed delete is only logged.
     */
    @Override
    public void onDestroy() {
        if (LightAppEnvironment.getInstance().getDelegate().isDestroyNullCheckEnabled()) {
            if (canvasView != null) {
                canvasView.setComplete(false);
            } else {
                MiniLogger.traceTangle(TAG, "onDestroy: canvasView == null");
            }
        } else if (canvasView != null) {
            canvasView.setComplete(false);
        }
        canvasView = null;

        //移除
        if (null != mController) {
            mController.destroy();
        }

        if (misLoadPicFromPath && !TextUtils.isEmpty(mPicPath)) {
            File file = new File(mPicPath);
            if (file.exists()) {
                boolean needDelFile = true;
                if (SwitchManager.isFeatureOpen("ra_705x_co_mark_file_delete_android") && !StorageUtils.isPrivateStoragePath(mPicPath)) {
                    MiniLogger.traceTangle(TAG, "onDestroy: not delete private storage path");
                    needDelFile = false;
                }

                if (needDelFile && !file.delete()) {
                    MiniLogger.traceTangle(TAG, "onDestroy: delete fail: " + mPicPath);
                }
            }
        }

        super.onDestroy();
    }

    /**
     * Marks the canvas incomplete before finishing, as onDestroy also does; any throwable from
     * finishing is logged and swallowed.
     */
    @Override
    public void finish() {
        try {
            if (null != canvasView) {
                canvasView.setComplete(false);
            }
            super.finish();
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "finish fail: " + e.getMessage());
        }
    }

    /**
     * Returns the members sorted by join time, newest first: join times 5, 9 and 7 come out as 9,
     * 7, 5. Equal times keep the map's uid order because the sort is stable. A null map gives
     * null, not an empty list.
     */
    private List<TangleUserModel> getRankModelList(Map<String, TangleUserModel> map) {
        if (null == map) {
            return null;
        }
        List<TangleUserModel> list = new ArrayList<TangleUserModel>(map.values());
        Collections.sort(list, new Comparator<TangleUserModel>() {
            @Override
            public int compare(TangleUserModel lhs, TangleUserModel rhs) {
                return lhs.getJoinTime() > rhs.getJoinTime() ? -1 : (lhs.getJoinTime() == rhs.getJoinTime()) ? 0 : 1;
            }
        });
        return list;
    }

    /**
     * Greys the undo control when the canvas has nothing to undo and sets it white otherwise; with
     * no canvas it is white. notifyRemove applies the same rule.
     */
    @Override
    public void notifyPut() {
        if (null != canvasView && !canvasView.canUndo()) {
            undoIcon.setTextColor(ContextCompat.getColor(this, R.color.ui_common_gray1_color));
            undoText.setTextColor(ContextCompat.getColor(this, R.color.ui_common_gray1_color));
        } else {
            undoIcon.setTextColor(Color.WHITE);
            undoText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void notifyRemove() {
        if (null != canvasView && !canvasView.canUndo()) {
            undoIcon.setTextColor(ContextCompat.getColor(this, R.color.ui_common_gray1_color));
            undoText.setTextColor(ContextCompat.getColor(this, R.color.ui_common_gray1_color));
        } else {
            undoIcon.setTextColor(Color.WHITE);
            undoText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Greys the undo control unconditionally, without asking the canvas.
     */
    @Override
    public void notifyClear() {
        undoIcon.setTextColor(ContextCompat.getColor(this, R.color.ui_common_gray1_color));
        undoText.setTextColor(ContextCompat.getColor(this, R.color.ui_common_gray1_color));
    }

    /**
     * A long press on the close button toggles the extra pick box between visible and invisible,
     * reporting an event only when it is shown. Returning true keeps the press from also firing a
     * click.
     */
    private void colorPickEasterEgg() {
        closeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pickBox.getVisibility() != View.VISIBLE) {
                    pickBox.setVisibility(View.VISIBLE);
                    TangleMonitor.getInstance().reportEvent(mConversationId, mMsgId,
                            "ColorEaster", true, null);
                } else {
                    pickBox.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * True for the four EXIF orientations that turn the image a quarter turn, with or without
     * mirroring, where stored width and height must be swapped; normal, flipped and 180° values
     * return false.
     */
    private boolean isTranspose(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return true;
        }
        return false;
    }
}
