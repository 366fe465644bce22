/*
 * Shows the incoming-call screen for a video conference: the caller's details, the accept and
 * reject controls, and an optional local camera preview. User actions are passed to a
 * VideoConfIncomingPresenter. The presenter is created in onActivityCreated with this fragment and
 * started. From then on it drives the screen through the public methods (showCallerInfo,
 * updateAcceptState, startPreview, exitWithReason and others), while onClick hands taps back to
 * it. Join requests go to the hosting context, which must implement JoinRequestHandler. The
 * preview and the caller layout follow resume and pause, the split button is bound from onStart to
 * onStop, and the presenter is stopped and dropped in onDestroyView.
 */
package com.alibaba.android.teleconf.mozi.v3.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.teleconf.mozi.v3.widget.TeleIncomingUserLayoutV3;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.ClickReporter;
import taurus.ConferenceFeatureFlags;
import taurus.ConfEngine;
import taurus.ConfToast;
import taurus.ConfTypeUtils;
import taurus.ConfUtils2;
import taurus.JoinRequestHandler;
import taurus.PermissionUtils;
import taurus.SplitWindowButtons;
import taurus.StreamRenderer;
import taurus.UserInfo2;
import taurus.TeleVideoConfIncomingPresenterV3;
import taurus.ViewActionHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public class TeleVideoConfIncomingFragmentV3 extends DingtalkBaseFragment implements View.OnClickListener {

    private TeleIncomingUserLayoutV3 callerLayout;
    private View rejectButton;
    private IconFontTextView acceptButton;
    private TextView acceptDesText;
    private View videoAcceptLayout;
    private View audioAcceptLayout;
    private TextView splitButton;
    private TextView minifyButton;

    /**
     * Stays null unless startPreview creates a renderer, so onResume, onPause and stopPreview all
     * check it before use.
     */
    private StreamRenderer previewController;
    private LinearLayout titleLayout;
    private FrameLayout previewContainer;

    /**
     * The hosting context, cast in onActivityCreated; each use is null-checked.
     */
    private JoinRequestHandler listener;

    private TeleVideoConfIncomingPresenterV3 presenter;

    /**
     * Wraps a supplier that reads the activity-embedding split flag; both onStart and onStop read
     * it through getValue, so the bind and the unbind of the split button depend on the same flag.
     */
    private final Lazy<Boolean> splitEnabled = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return ConferenceFeatureFlags.isEnableActivityEmbeddingSplit();
        }
    });

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_video_conf_incoming_mozi_v3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is looked up here, so the presenter, which is created later in
        // onActivityCreated, finds the views already bound.
        minifyButton = (TextView) view.findViewById(AppResources4.ViewIds.btn_minify_window);
        splitButton = (TextView) view.findViewById(AppResources4.ViewIds.btn_split);
        callerLayout = (TeleIncomingUserLayoutV3) view.findViewById(AppResources4.ViewIds.conf_caller_layout);
        rejectButton = view.findViewById(AppResources4.ViewIds.conf_reject_btn);
        // The reject button, the accept button and both accept layouts share this fragment as
        // their click listener; onClick tells them apart by identity.
        rejectButton.setOnClickListener(this);

        acceptButton = (IconFontTextView) view.findViewById(AppResources4.ViewIds.conf_accept_btn);
        acceptButton.setOnClickListener(this);

        acceptDesText = (TextView) view.findViewById(AppResources4.ViewIds.conf_accept_des);

        videoAcceptLayout = view.findViewById(AppResources4.ViewIds.lyt_conf_video_accept);
        videoAcceptLayout.setOnClickListener(this);
        audioAcceptLayout = view.findViewById(AppResources4.ViewIds.lyt_conf_audio_accept);
        audioAcceptLayout.setOnClickListener(this);
        titleLayout = (LinearLayout) view.findViewById(AppResources4.ViewIds.lyt_video_title);
        previewContainer = (FrameLayout) view.findViewById(AppResources4.ViewIds.create_conf_preview_host);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host does not implement JoinRequestHandler.
        listener = (JoinRequestHandler) getContext();
        presenter = new TeleVideoConfIncomingPresenterV3(this);
        presenter.start();
    }

    /**
     * Sets the accept label and which extra accept option is visible. A phone call hides both
     * options. A call that can use video shows only the video option. Any other call shows only
     * the audio option and a different label. For example, a session that is not a phone call with
     * canUseVideo false ends with XDS_meeting_filled on the button and only audioAcceptLayout
     * visible.
     */
    public void updateAcceptState(IConfSession confSession, boolean canUseVideo) {
        if (ConfTypeUtils.isGroupCall(confSession)) {
            acceptButton.setText(AppResources4.StringIds.TL_call_24);
            audioAcceptLayout.setVisibility(View.GONE);
            videoAcceptLayout.setVisibility(View.GONE);
        } else {
            if (canUseVideo) {
                acceptButton.setText(AppResources4.StringIds.TL_call_24);
                videoAcceptLayout.setVisibility(View.VISIBLE);
                audioAcceptLayout.setVisibility(View.GONE);
            } else {
                acceptButton.setText(AppResources4.StringIds.XDS_meeting_filled);
                audioAcceptLayout.setVisibility(View.VISIBLE);
                videoAcceptLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unbind in onStop under the same flag.
        if (splitEnabled.getValue()) {
            SplitWindowButtons.bind(splitButton);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the preview that startPreview created; onPause stops it again.
        if (previewController != null) {
            previewController.startLocalPreview();
        }
        if (callerLayout != null) {
            callerLayout.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewController != null) {
            previewController.stopLocalPreview();
        }
        if (callerLayout != null) {
            callerLayout.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (splitEnabled.getValue()) {
            SplitWindowButtons.unbind(splitButton);
        }
    }

    /**
     * Does nothing when the activity is not valid. A non-empty reason is shown as the caller
     * status and as the toast subtitle before the activity finishes; a null or empty reason only
     * finishes it.
     */
    public void exitWithReason(String reason) {
        if (ActivityUtils.isActivityValid(getActivity())) {
            if (!TextUtils.isEmpty(reason)) {
                setCallStatus(reason);
                ConfToast.getInstance().setSubtitle(reason);
            }
            getActivity().finish();
        }
    }

    /**
     * Reports to the host through onJoinError with the fixed source tag "videoConfInComing";
     * nothing happens while the listener is unset.
     */
    public void acceptVideoCall() {
        if (listener != null) {
            listener.onJoinError("videoConfInComing");
        }
    }

    /**
     * A null request is ignored. Any other request goes to the host with the same source tag, and
     * it is dropped if the host listener is not set.
     */
    public void joinConf(JoinConfRequest joinConfRequest) {
        if (joinConfRequest == null) {
            return;
        }
        if (listener != null) {
            listener.onJoinRequest(joinConfRequest, "videoConfInComing");
        }
    }

    /**
     * The click handler is attached only when the button is shown, so until this call the button
     * has no handler.
     */
    public void showMinifyButton() {
        minifyButton.setVisibility(View.VISIBLE);
        minifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickReporter.reportClick("minify_window");
                ViewActionHelper.checkMiniWindowPermission(getActivity());
            }
        });
    }

    /**
     * Picks the invite text by call type. For a video call it also shows the title bar and moves
     * the caller block down: topMargin is 84 dp for a video call and 64 dp otherwise, converted to
     * pixels for the current screen.
     */
    public void showCallerInfo(IConfSession session, UserInfo2 user) {
        callerLayout.setUser(user);
        boolean isGroupConf = ConfTypeUtils.isGroupCall(session);
        int clickToDial = isGroupConf ? AppResources4.StringIds.and_conf_voip_state_incoming_invite_ext :
            AppResources4.StringIds.dt_conference_video_invite_incoming;
        callerLayout.setInviteCallText(clickToDial);
        callerLayout.setEnableStartProgressBar(true);
        boolean notExist = ConfUtils2.isVideoTalk(session);
        titleLayout.setVisibility(notExist ? View.VISIBLE : View.GONE);
        // Assumes the parent gives the caller layout margin layout params; any other kind makes
        // the cast throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) callerLayout.getLayoutParams();
        int dpToPx = notExist ? 84 : 64;
        layoutParams.topMargin =  ActivityUtils.dpToPx(getContext(), dpToPx);
        callerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Switches the caller block to the connecting state. The myCall argument becomes the displayed
     * name and the name argument becomes the status line.
     */
    public void showCallerConnecting(UserInfo2 user, String myCall, String name, String defaultTitle) {
        callerLayout.setUser(user);
        callerLayout.setName(myCall);
        callerLayout.setInviteConfText(defaultTitle);
        callerLayout.setStatus(name);
        callerLayout.setEnableStartConfAnimation(true);
    }

    public void setCallStatus(String desc) {
        callerLayout.setStatus(desc);
    }


    public void hideAudioAccept() {
        if (audioAcceptLayout != null) {
            audioAcceptLayout.setVisibility(View.GONE);
        }
    }

    public void setAcceptText(int acceptId) {
        acceptButton.setText(acceptId);
    }

    public void setAcceptDesText(int textId) {
        acceptDesText.setText(textId);
    }

    /**
     * A preview is created only when the preview flag is on and camera permission is already
     * granted; otherwise previewController stays null. The mask is added after the render view, so
     * in the FrameLayout it is drawn on top of the preview.
     */
    public void startPreview(IConfSession confSession) {
        if (ConferenceFeatureFlags.isEnablePickupCallPreviewSelfV2() && PermissionUtils.hasCameraPermission(getContext())) {
            previewController = StreamRenderer.createRenderer(getContext(), confSession, true);
            previewController.startLocalPreview();
            previewContainer.addView(previewController.getRenderView());
            View maskItem = LayoutInflater.from(getContext())
                .inflate(AppResources4.LayoutIds.fragment_tele_video_conf_create_camera_mask_item,
                    previewContainer, false);
            previewContainer.addView(maskItem);
        }
    }

    /**
     * Needs both a preview and a session. It turns video off for the local member only, removes
     * the render view and the mask, then stops and releases the preview and drops it, so onResume
     * does not start it again.
     */
    public void stopPreview(IConfSession confSession) {
        if (previewController != null && confSession != null) {
            confSession.setVideoEnabled(false, ConfMember.StateCause.LocalOnly);
            previewContainer.removeAllViews();
            previewController.stopLocalPreview();
            previewController.release();
            previewController = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter, then clears the reference; onActivityCreated builds a new one if
        // the view is created again.
        releasePresenter();
        presenter = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Records a click event for each tap before asking the presenter to act. For the main accept
     * button, the result of tryAcceptInvite chooses the next call: acceptByVideo when it is true,
     * joinConf when it is false.
     */
    @Override
    public void onClick(View view) {
        if (view == rejectButton) {
            ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "hangup", getPageArgs());
            presenter.acceptByAudio();
        } else if (view == acceptButton) {
            ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "accept", getPageArgs());
            boolean isCalling = presenter.tryAcceptInvite();
            if (isCalling) {
                presenter.acceptByVideo();
            } else {
                presenter.joinConf();
            }
        } else if (view == audioAcceptLayout) {
            ClickReporter.reportSpmClickWithProps(getPageSpmCnt(), "audio_accept", getPageArgs());
            presenter.acceptByVideo();
        } else if (view == videoAcceptLayout) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "video_accept");
            presenter.canUseVideo();
        }
    }

    @Override
    public String getPageName() {
        // The page name and the SPM code both depend on whether the current session is a video
        // call, so reports from this screen are split by call type.
        return ConfUtils2.isVideoTalk(ConfEngine.getInstance().getCurrentSession()) ? "VideoCall_Answer" : "conf_incoming";
    }

    @Override
    public String getPageSpmCnt() {
        return ConfUtils2.isVideoTalk(ConfEngine.getInstance().getCurrentSession()) ? "a21hs.b71027167" : "a21hs.b1998091";
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Built from the current session on every call, so each click report carries the
        // properties of the session that is active at that moment.
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        return ClickReporter.buildSessionProps(confSession);
    }
}
