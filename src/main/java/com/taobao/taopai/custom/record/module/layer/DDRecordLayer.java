/*
 * Drives the camera recording screen. It builds the settings, capture, timeline and optional
 * watermark sub-layers, picks photo or video mode from the launch parameters, and then reacts to
 * editor-session state keys through one observer that routes each change to the matching
 * sub-layer. When the camera opens or the record mode changes, it recomputes the picture and
 * preview sizes and commits them to the active stream configuration. The chosen preview size is
 * kept in a field, so a blurred snapshot of the preview can cover the surface during camera or
 * mode switches and fade out once preview restarts. The host must forward onResume, onPause,
 * onDestroy and onActivityResult.
 */
package com.taobao.taopai.custom.record.module.layer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.DingtalkGrayUtil;
import com.taobao.taopai.business.util.SizeUtils;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.base.interceptor.CIntercepterResult;
import com.taobao.taopai.container.base.interceptor.IContainerIntercepter;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer.BasicViewLayer;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.ui.record.DDRecordModeSelector;
import com.taobao.taopai.ui.record.DDTimelineBinding;
import com.taobao.taopai.ui.record.RotateAlertDialogFragment;
import com.taobao.taopai.utils.BrandUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import taurus.FastBlur;
import taurus.ScreenUtils;
import taurus.CameraStreamConfiguration;
import taurus.CameraOutputSizes;
import taurus.RecordCameraClient;

public class DDRecordLayer extends BasicViewLayer implements View.OnClickListener {
    /**
     * Request code passed to the quit-confirm dialog; onActivityResult matches on it to tell the
     * dialog's answer apart from results meant for the capture layer.
     */
    private static final int REQUEST_QUIT = 258;
    private static final String TAG = "DDRecordLayer";
    /**
     * Last committed preview size as width and height. It stays {0,0} until setCameraStreamParams
     * succeeds, and showPreviewCover skips the snapshot while either value is zero.
     */
    private int[] previewSize = new int[]{0,0};
    private SurfaceView mPreviewView;
    private ImageView mPreviewCover;
    private View mHudView;
    private Fragment mFragment;

    private TaopaiParams mParams;
    private RecorderModel mRecorderModel;
    private MediaEditorSession mMediaEditorSession;
    private RecordEditor mRecordEditor;
    private CameraEditor mCameraEditor;
    private VideoEditor mVideoEditor;

    private DDRecordModeSelector mModeSelector;
    private DDTimelineBinding bindingTimeline;
    private CameraOverlayBinding bindingCameraOverlay;
    private View viewActionButtonParent;
    private String checkedMode;
    private boolean mIsShowWatermark;


    //子模块
    private DDWatermarkLayer waterMarkBinding;
    private DDRecordSettingsLayer recordSettingsBinding;
    private DDRecordProcessLayer recordProcessBinding;

    private OnShowWatermarkSettingPageListener mOnShowListener;

    /**
     * Main-looper handler shared by the delayed cover hide and the PixelCopy callback, so both
     * touch views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held as a field so onDestroy can remove this exact instance from the handler queue.
     */
    private Runnable mHidePreviewCoverRunnable = () -> hidePreviewCover();
    /**
     * Builds the whole screen in a fixed order. initView must run before updateModel and the
     * watermark branch, because both use mModeSelector, which initView assigns. Sub-layers are
     * created before updateModel, which fires the first mode setup and permission command.
     */
    @Inject
    public DDRecordLayer(View layer,
                        Fragment fragment,
                        TaopaiParams params,
                       RecorderModel model,
                       MediaEditorSession mediaEditorSession) {
        super(layer.getContext(),layer);


        this.mFragment =fragment;
        // With no activity the constructor returns right after storing the fragment, and every
        // other field keeps its default.
        if(mFragment.getActivity() == null){

            return;
        }

        mParams =params;
        mRecorderModel = model;
        mMediaEditorSession = mediaEditorSession;
        mRecordEditor = mMediaEditorSession.getRecordEditor();
        mCameraEditor = mMediaEditorSession.getCameraEditor();
        mVideoEditor = mMediaEditorSession.getVideoEditor();
        //进度条
        bindingTimeline = new DDTimelineBinding(layer, mRecorderModel);
        bindingTimeline.setOnRecordLimitReachedCallback(this::onRecordLimitReached);
        // Watermark mode is decided once here. It controls whether the watermark sub-layer exists
        // and whether the mode selector is hidden.
        mIsShowWatermark = WatermarkUtil.isWatermark(mParams);
        //初始化视图
        initView();

        mMediaEditorSession.addObserver(observer);

        //图标功能设置
        recordSettingsBinding = new DDRecordSettingsLayer(getContext(), layer, model, mMediaEditorSession,mParams);

        //拍摄功能
        recordProcessBinding = new DDRecordProcessLayer(mFragment, getContentView(),mRecorderModel, mMediaEditorSession,mParams);

        //水印
        if(mIsShowWatermark){
            // Created only in watermark mode, so every later use of waterMarkBinding checks it for
            // null first.
            waterMarkBinding = new DDWatermarkLayer(mFragment,getContentView(), model,mMediaEditorSession,mParams);
        }

        initCameraOverlayBinding();

        updateModel();

        if(mIsShowWatermark){
            // Lets the settings layer open the watermark settings page without holding a reference
            // to the watermark layer itself.
            mOnShowListener = new OnShowWatermarkSettingPageListener() {
                @Override
                public void onShowWatermarkSettingPage() {
                    if(waterMarkBinding  != null){
                        waterMarkBinding.onShowWatermarkSettingPage();
                    }
                }
            };
            recordSettingsBinding.setOnShowWatermarkSettingPageListener(mOnShowListener);
            //隐藏模式切换
            mModeSelector.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Maps mediaType to an initial mode and a lock flag. An exact "photo" or "video" passes true
     * for the init argument, while null, prefixed or unknown values pass false. A value that
     * starts with "photo" but is not exactly "photo" shows picture mode yet posts the video-mode
     * permission check.
     */
    private void updateModel(){
        if(mParams.mediaType == null){
            updateMode("record_mode_pic",false);
            checkPermissions("record_mode_pic");
        }else{
            if(mParams.mediaType.equals("photo")){
                updateMode("record_mode_pic",true);
                checkPermissions("record_mode_pic");
            }else if(mParams.mediaType.equals("video")){
                updateMode("record_mode_video",true);
                checkPermissions("record_mode_video");
            }else if(mParams.mediaType.startsWith("photo")){
                updateMode("record_mode_pic",false);
                checkPermissions("record_mode_video");
            }else if(mParams.mediaType.startsWith("video")){
                updateMode("record_mode_video",false);
                checkPermissions("record_mode_video");
            }else {
                updateMode("record_mode_pic",false);
                checkPermissions("record_mode_pic");
            }
        }
    }

    /**
     * Records tracker state 1 for picture mode and 0 otherwise, then hands the mode and init flag
     * to the selector.
     */
    private void updateMode(String mode,boolean init) {
        SocialRecordTracker.setState(mode.equals("record_mode_pic") ? 1 : 0);
        mModeSelector.init(mRecordEditor,mode,init);
    }
    /**
     * Stores the mode and posts it to the session as the argument of the permission-check command.
     */
    private void checkPermissions(String mode){
        checkedMode = mode;
        mMediaEditorSession.postCommand("plugin_checkpermision", checkedMode);
    }

    public void initCameraOverlayBinding() {
        View viewCameraOverlay = mFragment.getActivity().findViewById(R.id.camera_overlay);
        bindingCameraOverlay = new CameraOverlayBinding(mFragment.getActivity(), viewCameraOverlay, mCameraEditor.getCameraClient());
        // Swipe gestures on the camera overlay step through record modes. dir 0 moves to the next
        // mode and dir 1 to the previous one; any other value is ignored.
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void updateFilter(int dir) {
                // Mode changes are allowed only while idle with no recorded clips, so a session
                // cannot mix modes.
                if (!mRecordEditor.isRecording() && mRecorderModel.isClipsEmpty()) {
                    if (dir == 0) {
                        mModeSelector.setNextRecordMode();
                    } else if (dir == 1) {
                        mModeSelector.setPreRecordMode();
                    }
                }
            }

            @Override
            public void onTouch(MotionEvent event) {
            }
        });
    }
    /**
     * Handles the quit dialog's answer. On OK, an active capture is first moved to the pause
     * state, then the activity finishes. A cancel result returns without doing anything. Every
     * other request code is forwarded to the capture layer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //点x之后的返回
        if (requestCode == REQUEST_QUIT) {
            if (Activity.RESULT_OK == resultCode) {
                if(mRecordEditor.getRecordState().equals("record_cap_start")){
                    mRecordEditor.setRecordState("record_cap_pause");
                }
                getActivity().finish();
            }
            return;
        }
        recordProcessBinding.onActivityResult(requestCode,resultCode,data);
    }
    public void focusInCenter(){
        bindingCameraOverlay.focusInCenter();
    }
    private void initView() {
        this.mPreviewView = (SurfaceView) mFragment.getActivity().findViewById(R.id.camera_view);
        mPreviewCover = (ImageView) mFragment.getActivity().findViewById(R.id.camera_cover);

        // On those ROMs, when the gray switch is on, the cover is made fully opaque at start and
        // faded out 300 ms later by the stored runnable.
        if((BrandUtils.isXiaomiRom() || BrandUtils.isRedmiRom()) && DingtalkGrayUtil.isFixStartPreviewDirtyImageEnable(getContext())){
            mPreviewCover.setAlpha(1);
            mHandler.postDelayed(mHidePreviewCoverRunnable,300);
        }

        mHudView = findViewById(R.id.hud);
        View btnBack = findViewById(R.id.btn_back);
        viewActionButtonParent = findViewById(R.id.taopai_recorder_video_topfunction_layout);
        mModeSelector = (DDRecordModeSelector) findViewById(R.id.record_mode_selector);
        btnBack.setOnClickListener(this);
        int screenHeightPixels = ScreenUtils.getScreenHeight(getContext());
        int screenWidthPixels = ScreenUtils.getScreenWidth(getContext());
        // Short screens get compact heights. For example, 1920x1080 gives 1.78, which is at most
        // 1.8, so the short dimensions apply; 2340x1080 gives about 2.17 and keeps the layout
        // defaults.
        if ((float) screenHeightPixels / screenWidthPixels <= 1.8f) {
            // 设置按钮页高度
            View v = viewActionButtonParent;
            // These casts assume the parent of each view is a RelativeLayout; a different parent
            // would throw ClassCastException.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params1.height = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_setting_height_short);
            v.setLayoutParams(params1);

            // 设置模式选择栏高度
            v = findViewById(R.id.record_mode_selector_layout);
            params1 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params1.height = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_height_short);
            v.setLayoutParams(params1);

            // 设置进度条和拍摄按钮区域高度
            v = findViewById(R.id.record_process_layout);
            params1 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params1.height = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_process_height_short);
            v.setLayoutParams(params1);

            // 设置时间轴容器高度
            v = findViewById(R.id.taopai_social_timeline_container);
            params1 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params1.height = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_timeline_height_short);
            v.setLayoutParams(params1);

            // 设置时间 Margin top
            v = findViewById(R.id.taopai_record_video_timeline);
            // The timeline view's parent is assumed to be a FrameLayout, so only its top margin is
            // changed here.
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) v.getLayoutParams();
            params2.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_timeline_top_short);
            v.setLayoutParams(params2);
        }
    }

    public void onClick(View v){
        if (v.getId() == R.id.btn_back) {
            boolean isIntercept = false;
            // Every close interceptor is executed, with no early exit. Null entries and null
            // results are skipped, and any single result with intercept set blocks the back
            // action.
            for (IContainerIntercepter IntercepterListener : CIntercepterEngine.instance().interceptorCloseList) {
                if (IntercepterListener != null) {
                    CIntercepterResult result = IntercepterListener.execute();
                    if (result != null && result.intercept) {
                        isIntercept = true;
                    }
                }
            }

            if (!isIntercept) {
                RecordPageTracker.TRACKER.onConfirmCancel();
                processBack();
            }
        }
    }


    /**
     * With a capture running or clips recorded, a confirm dialog is shown and the decision arrives
     * later in onActivityResult under REQUEST_QUIT. Otherwise the activity finishes at once.
     */
    public void processBack(){
        if (mRecordEditor.isRecording() || !mRecorderModel.isClipsEmpty()) {
            final RotateAlertDialogFragment rotateAlertDialogFragment = new RotateAlertDialogFragment.Builder()
                    .setMessage(R.string.taopai_recorder_dlg_record_quit_message)
                    .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                    .setNegativeButton(R.string.taopai_cancel).requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .setEnableRotate(mParams.rotateUI)
                    .get(mFragment, REQUEST_QUIT);
            // Button colors are set right after showing. This requires getDialog to already return
            // the AlertDialog at this point; a null dialog would throw here.
            rotateAlertDialogFragment.showAllowingStateLoss(mFragment.getFragmentManager(), null);
            AlertDialog alertDialog = (AlertDialog) rotateAlertDialogFragment.getDialog();
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getContext().getResources().getColor(R.color.taopai_blue_dingding));
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getContext().getResources().getColor(R.color.taopai_blue_dingding));
            return;
        }
        getActivity().finish();
    }

    /**
     * Adjusts the sub-layers for the new mode. Picture mode hides the countdown and audio toggles
     * and shows the watermark; video mode does the reverse. Any other mode string changes no views
     * but still updates the tracker state.
     */
    private void updateCurrentModel(String mode){
        if(mode.equals("record_mode_pic")){
            recordProcessBinding.onStateChange();
            recordSettingsBinding.setCountdownVisibility(false);
            recordSettingsBinding.setAudioVisibility(false);
            recordSettingsBinding.setWatermarkVisibility(true);
            if(waterMarkBinding != null){
                waterMarkBinding.setWatermarkVisibility(true);
            }
        }else if(mode.equals("record_mode_video")){
            recordProcessBinding.onRecordingStateChanged();
            recordSettingsBinding.setCountdownVisibility(true);
            recordSettingsBinding.setAudioVisibility(true);
            recordSettingsBinding.setWatermarkVisibility(false);
            if(waterMarkBinding != null){
                waterMarkBinding.setWatermarkVisibility(false);
            }
        }
        SocialRecordTracker.setState(mode.equals("record_mode_pic") ? 1 : 0);
    }
    /**
     * Reacts to clip list changes. Reaching the clip-count or jump-time limit takes priority and
     * hides the OK button. An empty list resets the capture controls and re-enables the audio
     * toggle that a recording start disabled, and also the mode selector outside watermark mode. A
     * non-empty list shows the OK button.
     */
    public void responseListChange() {
        if (mRecorderModel.isMaxClipNumsReached()||mRecorderModel.isReachClipJumpTime()) {
            recordProcessBinding.onRecordLimitReached();
            recordProcessBinding.setViewRecordOKVisibility(false);
        } else {
            if (mRecorderModel.isClipsEmpty()) {
                recordProcessBinding.setDeleteCbVisibility(false);
                recordProcessBinding.setTimeLineVisibility(false);
                recordProcessBinding.setViewRecordOKVisibility(false);
                recordProcessBinding.onClipListChanged();

                if(!mIsShowWatermark){
                    mModeSelector.setVisibility(View.VISIBLE);
                }
                recordSettingsBinding.setAudioEnabled(true);
            } else {
                recordProcessBinding.setViewRecordOKVisibility(true);
                recordProcessBinding.onClipListChanged();
            }
        }

   }

    /**
     * Start hides the mode selector and disables audio so neither can change mid-capture. Pause
     * re-enables delete but reveals delete, HUD and OK only when at least one clip exists. Other
     * states are ignored.
     */
    private void updateRecordState(){
        switch (mRecordEditor.getRecordState()){
            case "record_cap_start":
                recordProcessBinding.setTimeLineVisibility(true);
                recordProcessBinding.setViewRecordOKVisibility(false);
                recordProcessBinding.setDeleteCbVisibility(false);
                recordProcessBinding.setDeleteCbEnable(false);
                recordProcessBinding.onRecordStart();

                recordSettingsBinding.onRecordStart();
                bindingTimeline.onRecordStart();

                mModeSelector.setVisibility(View.INVISIBLE);
                recordSettingsBinding.setAudioEnabled(false);
                break;
            case "record_cap_pause":
                recordProcessBinding.setDeleteCbEnable(true);
                if (!mRecorderModel.isClipsEmpty()) {
                    recordProcessBinding.setDeleteCbVisibility(true);
                    mHudView.setVisibility(View.VISIBLE);
                    recordProcessBinding.setViewRecordOKVisibility(true);
                }
                recordProcessBinding.onRecordStop();
                recordSettingsBinding.onRecordStop();
                bindingTimeline.onRecordStop();
                break;
            default:break;
        }
    }

    public void onRecordTimeChanged() {
        bindingTimeline.onRecordTimeChanged();
    }



    /**
     * Single dispatch point for session state keys; unknown keys fall through without action.
     * Play-state and command responses are ignored.
     */
    private IObserver observer = new IObserver() {
        @Override
        public void onPlayStateChanged(String subject, Object data) {

        }

        @Override
        public void onCommandResponse(String command, Object data) {

        }

        @Override
        public void onEditorDataChanged(String stateKey) {
            switch (stateKey){
                case "state_data_cameraStateChange":
                    // The camera state is read back from the editor rather than carried in the
                    // key. Other camera states are ignored.
                    switch (mCameraEditor.getCameraState()){
                        case "camera_state_configure":
                            recordProcessBinding.onCameraConfigure();
                            break;
                        case "camera_state_open":
                            // Stream sizes are configured as soon as the camera opens, before
                            // preview starts.
                            setCameraStreamParams();
                            break;
                        case "camera_state_previewStart":
                            //hide cover
                            mHandler.postDelayed(() -> hidePreviewCover(), 300);
                            break;
                    }
                    break;
                case "state_data_cameraFacingChange":
                    //显示cover
                    showPreviewCover();
                    recordProcessBinding.onSwitchCamera();
                    break;
                case "state_data_flashlightStateChange":
                    recordSettingsBinding.doChangeFlashlight(mCameraEditor.isFlashOn());
                    break;
                case "state_data_flashlightEnableChange":
                    recordSettingsBinding.setFlashlightEnabled(  mCameraEditor.isFlashLightEnable());
                    break;
                case "state_data_hasFontCameraFacing":
                    recordSettingsBinding.setCameraFacingSwitchVisibility(true);
                    break;
                case "state_data_timerModeChange":
                    recordProcessBinding.setTimer(mRecorderModel.isSelfTimeOpen());
                    break;
                case "state_data_recordModeChange":
                    //显示cover
                    showPreviewCover();
                    updateCurrentModel(mRecordEditor.getRecordMode());
                    setCameraStreamParams();
                    break;
                case "state_data_recordStateChange":
                    updateRecordState();
                    break;
                case "state_data_filterchange":
                    break;
                case "state_data_recordListChange":
                    responseListChange();
                    // Any list change also refreshes the timeline, since the total recorded time
                    // changes with it.
                    onRecordTimeChanged();
                    break;
                case "state_data_recordMaxTimeChange":
                    onRecordTimeChanged();
                    break;
                case "state_data_videoAspectratiochange":
                    SocialRecordTracker.switchRatio(mVideoEditor.getCurrentRatio(), mParams);
                    break;
            }
        }
    };

    /**
     * Removes the observer so later session events no longer reach this layer, releases the
     * settings and watermark layers, and drops the pending startup cover hide.
     */
    public void onDestroy() {
        if(mMediaEditorSession != null){
            mMediaEditorSession.removeObserver(observer);
        }

        recordSettingsBinding.onDestroy();
        if(waterMarkBinding != null){
            waterMarkBinding.onDestroy();
        }

        mHandler.removeCallbacks(mHidePreviewCoverRunnable);
    }
    public void onResume() {
        if(waterMarkBinding != null){
            waterMarkBinding.onResume();
        }
    }
    public void onPause() {
        recordProcessBinding.onPause();
        if(waterMarkBinding != null){
            waterMarkBinding.onPause();
        }
    }

    /**
     * Callback from the timeline when the record limit is hit. It moves the editor into the same
     * pause state used elsewhere in this class.
     */
    private void onRecordLimitReached() {
        mRecordEditor.setRecordState("record_cap_pause");
    }

    /**
     * Chooses the picture size, then the preview size, then commits the configuration. The whole
     * body sits in one try block, so any exception skips commit and the video-ratio update, and
     * previewSize keeps whatever value it had already been given.
     */
    private void setCameraStreamParams() {
        try{
            String recordMode = mRecordEditor.getRecordMode();

            RecordCameraClient cameraClient = mCameraEditor.getCameraClient();
            // Option set taken from the active camera's characteristic set; used only through its
            // size lookups below.
            CameraOutputSizes exactOptions = (CameraOutputSizes) cameraClient.getActiveCameraCharacteristicSet().getObject(5);

            CameraStreamConfiguration configuration = cameraClient.getActiveStreamConfiguration();
            //支持的尺寸
            List<int[]> supportPictureSizesList = new ArrayList<>();
            // The high-resolution and plain output sizes for JPEG are merged into one candidate
            // list, and a null from either is skipped. Each entry is copied as its first two values.
            int[][] sizes = exactOptions.getHighResolutionOutputSizes(ImageFormat.JPEG);
            if (sizes != null) {
                for (int[] psize : sizes) {
                    supportPictureSizesList.add(new int[]{psize[0], psize[1]});
                }
            }
            int[][] sizes2 = exactOptions.getOutputSizes(ImageFormat.JPEG);
            if (sizes2 != null) {
                for (int[] psize : sizes2) {
                    supportPictureSizesList.add(new int[]{psize[0], psize[1]});
                }
            }
            int[][] supportPicSizes = supportPictureSizesList.toArray(new int[supportPictureSizesList.size()][2]);
            Log.i(TAG,"supportPicSizes="+getString(supportPicSizes));
            //拍照时使用4:3的图片
            float expectRatio = 4f / 3;
            // Picks the candidate closest to 4:3 using the requested picture size. For example, a
            // pick of [4000,3000] is logged with ratio 3000/4000 = 0.75.
            int[] size = SizeUtils.guardedGetClosestSizeByRatio(supportPicSizes, mParams.cameraPictureSize, expectRatio);

            configuration.setPictureSize(size);
            Log.i(TAG,"setPictureSize="+Arrays.toString(size)+",ratio="+size[1]*1.0f/size[0]);


            //设置预览尺寸
            int[][] sizes4 = exactOptions.getOutputSizes(SurfaceTexture.class);

            Log.i(TAG,"supportPreviewSizes="+getString(sizes4));
            if("record_mode_pic".equals(recordMode)){
                //设置configuration RecordingHint为false
                configuration.setRecordingHint(false);
                // The preview ratio is taken from the chosen picture as width over height. A
                // [4000,3000] picture gives 1.333, so the preview matches the photo framing.
                previewSize = SizeUtils.guardedGetClosestSizeByRatio(sizes4, mParams.cameraVideoSize, size[0]*1.0f/size[1]);//同照片比例
            }else if("record_mode_video".equals(recordMode)) {
                //设置configuration RecordingHint为false
                configuration.setRecordingHint(false);
                // If the mode is neither picture nor video, previewSize is not recomputed and its
                // previous value is applied below.
                previewSize = SizeUtils.guardedGetClosestSizeByRatio(sizes4, mParams.cameraVideoSize, 16f / 9);//同视频比例16:9
            }

            configuration.setPreviewSize(previewSize);
            Log.i(TAG,"setPreviewSize="+Arrays.toString(previewSize)+",ratio="+previewSize[1]*1.0f/previewSize[0]);

            configuration.commit();


            // Only a 4:3 or 16:9 preview updates the video ratio; any other preview ratio leaves
            // it unchanged.
            if (SizeUtils.isSameRatio(previewSize,4f / 3)) {
                //设置视频是4:3
                mVideoEditor.setVideoRatio(8);
            } else if (SizeUtils.isSameRatio(previewSize,16f / 9)) {
                //设置视频是16:9
                mVideoEditor.setVideoRatio(1);
            }

        }catch (Exception e){

        }

    }
    /**
     * Formats sizes for logging as comma-joined "[w, h]" entries with the trailing comma removed.
     * A null array gives "null" and an empty array gives an empty string.
     */
    private String  getString(int[][] sizes){
        if(sizes == null){
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int[] i : sizes){
            sb.append(Arrays.toString(i)).append(",");
        }
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }
    private void showPreviewCover(){
        // PixelCopy needs API 24, so older devices never show the cover on switches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(previewSize[0] > 0 && previewSize[1] > 0){
                // Clears every pending handler task, including queued cover hides, so a stale fade
                // cannot run while the new snapshot is shown.
                mHandler.removeCallbacksAndMessages(null);
                try{
                    // The bitmap is an eighth of the preview with width and height swapped to
                    // portrait. For example, a preview of [1920,1080] gives a 135x240 bitmap,
                    // which keeps the blur cheap.
                    Bitmap bitmap = Bitmap.createBitmap(previewSize[1]/8, previewSize[0]/8, Bitmap.Config.ARGB_8888);
                    PixelCopy.request(mPreviewView,bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            // 0 is PixelCopy.SUCCESS. A failed copy leaves the cover image and
                            // alpha unchanged.
                            if(copyResult ==0){
                                mPreviewCover.setImageBitmap(FastBlur.blur(getContext(),bitmap,20));
                                mPreviewCover.setAlpha(1);
                            }

                        }
                    }, mHandler);
                }catch (Exception e){
                }
            }

        }
    }
    private void hidePreviewCover(){
        // Fades out only from full opacity, so a cover that is already hidden or partly faded is
        // not animated again.
        if(mPreviewCover.getAlpha() ==  1){
            ObjectAnimator animator = ObjectAnimator.ofFloat(mPreviewCover,"alpha" , 1,0);
            animator.setDuration(300);
            animator.start();
        }
    }
}
