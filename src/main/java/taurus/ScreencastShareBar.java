/*
 * Shows a bar naming who is sharing a screen in a conference, with stop and device-audio buttons
 * when the local user is the sharer. show() must run first, because it inflates the hidden bar
 * that every later call writes to. bindSession() takes the first session, registers this object
 * with the session's ScreenSharingService and picks the current sharer. After that, member-state
 * events, screencast start/stop and audio-state callbacks all lead to showSharer(), which keeps
 * mCurrentShareMember, the bar's visibility and the MCSViewState hand-raised flag in step.
 * unbindSession() only removes the listeners.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;
import com.alibaba.doraemon.Doraemon;

public class ScreencastShareBar implements View.OnClickListener, IConfSession.MemberListener, ScreenSharingService.SharingStateListener, ScreenSharingService.SharingEventListener {
    private static final String TAG = "ScreencastShareInfoBar";
    private FragmentActivity mActivity;
    private IConfSession mConfSession;
    private ViewGroup mInfoContainer;
    private TextView mInfoText;
    private TextView mAudioBtn;
    private TextView mStopBtn;
    /**
     * Member the bar currently describes, or null when it is hidden. It is also set while
     * mHideOtherShare hides a remote sharer, so a later non-sharing state event for that member
     * can still clear it.
     */
    private ConfMember mCurrentShareMember;

    /**
     * Mirrors the service's audio-share state. It is set optimistically on click and then
     * corrected by the open callback or by onSharingStateChanged().
     */
    private boolean mIsAudioOpen;
    /**
     * Limits the audio-button show report to once per bar instance.
     */
    private boolean mReportAudioShow;
    /**
     * Both flags are read once in show(): mShortName caps other members' nicks at 16 characters,
     * and mHideOtherShare keeps the bar hidden while someone else shares.
     */
    private boolean mShortName;
    private boolean mHideOtherShare;

    public void show(FragmentActivity activity) {

        if (activity == null) {
            return;
        }
        mActivity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent and left GONE; the caller adds getView() to its own hierarchy,
        // and showSharer() reveals it.
        mInfoContainer = (ViewGroup) inflater.inflate(AppResources.LayoutIds.layout_conf_screencast_share_info, null);
        mInfoContainer.setVisibility(View.GONE);

        mInfoText = (TextView) mInfoContainer.findViewById(AppResources.ViewIds.collaborative_share_info);
        mAudioBtn = (TextView) mInfoContainer.findViewById(AppResources.ViewIds.screencast_audio);
        mStopBtn = (TextView) mInfoContainer.findViewById(AppResources.ViewIds.stop_share);

        mAudioBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);

        mShortName = ConferenceFeatureFlags.isFixShareInfoBarNickTooLong();
        mHideOtherShare = ConferenceFeatureFlags.isOptScreencastBar();
    }

    /**
     * Accepts only the first non-null session. Later calls, even after unbindSession(), are
     * ignored because mConfSession is never cleared.
     */
    public void bindSession(IConfSession confSession) {
        if (confSession == null) {
            return;
        }
        if (mConfSession != null) {
            return;
        }

        mConfSession = confSession;

        updateSharer();
    }

    /**
     * Local sharing wins: if the service reports isSharing(), the sharer is self. Otherwise it is
     * the first member that isScreencastMember accepts, or null, which hides the bar.
     */
    private void updateSharer() {
        if (mConfSession == null) {
            return;
        }

        ConfMember sharer = null;
        ScreenSharingService screencastService = mConfSession.getSignalService();
        if (screencastService != null) {
            // Listeners are added on every call, including each refresh().
            screencastService.addShareListener(this);
            screencastService.addStateListener(this);
            if (screencastService.isSharing()) {
                sharer = mConfSession.getSelf();
            }
        }

        if (sharer == null) {
            sharer = mConfSession.findMember(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember item) {
                    return item.isScreenSharing();
                }
            });
        }

        // Forced so that the text and buttons are rebuilt even when the sharer has not changed.
        showSharer(sharer, true);
    }

    public void refresh() {
        updateSharer();
    }

    @Override
    public void onClick(final View v) {
        if (v == mAudioBtn) {
            DDLog.d(TAG, "click mAudioBtn mIsAudioOpen:" + mIsAudioOpen);
            // Assumes bindSession() has already run, because mConfSession is read here without a
            // null check.
            ScreenSharingService screencastService = mConfSession.getSignalService();
            if (screencastService == null) {
                DDLog.c(TAG, "click mAudioBtn screencastService null!");
                return;
            }
            if (mIsAudioOpen) {
                screencastService.resumeSharing();
                mIsAudioOpen = false;
                ConfSettings.setOpenAudioShare(false);

                ConfToast.getInstance().setSubtitle(v.getResources().getString(AppResources.StringIds.dt_conf_sharing_device_audio_off));
                ClickReporter.reportClick("videoconf_screencast_audio_stop");
            } else {
                // Set before the asynchronous open so that updateAudioButton() below already shows
                // the close label. onFailure reverts it, and onSuccess3 also stores the choice in
                // ConfSettings.
                mIsAudioOpen = true;
                Callback3<Void> callback = new Callback3<Void>() {
                    @Override
                    public void onSuccess3(Void result) {
                        mIsAudioOpen = true;
                        ConfSettings.setOpenAudioShare(true);
                        updateAudioButton();
                        ConfToast.getInstance().setSubtitle(v.getResources().getString(AppResources.StringIds.dt_conf_sharing_device_audio_on));
                        ClickReporter.reportClick("videoconf_screencast_audio_open_success");
                    }

                    @Override
                    public void onFailure(CallResult error) {
                        mIsAudioOpen = false;
                        updateAudioButton();
                        ConfToast.getInstance().setSubtitle(v.getResources().getString(AppResources.StringIds.dt_conf_sharing_device_audio_fail));
                        ClickReporter.reportClick("videoconf_screencaste_audio_open_fail");
                    }
                };
                screencastService.checkSharing(callback);
                ClickReporter.reportClick("videoconf_screencast_audio_open");
            }
            updateAudioButton();
        } else if (v == mStopBtn) {
            DDLog.d(TAG, "click mStopBtn");
            // Stopping goes through ScreenShareStopDialog; the bar itself is not changed here.
            ScreenShareStopDialog.show(mActivity, mConfSession);
        }
    }

    public View getView() {
        return mInfoContainer;
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.getMember() == null) {
            return;
        }
        ConfMember updatedMember = event.getMember();
        // A sharing member replaces the shown one, and the update is skipped if it is the same
        // member. A non-sharing update clears the bar only when it concerns the member currently
        // shown.
        if (updatedMember.isScreenSharing()) {
            showSharer(updatedMember, false);
        } else if (updatedMember.equals(mCurrentShareMember)) {
            showSharer(null, false);
        }

    }

    @Override
    public void onMemberAdd(ConfMember confMember) {

    }

    @Override
    public void onMemberRemove(ConfMember confMember) {

    }

    /**
     * With forceInvalidate false, a repeat of the current member does nothing. Example: with
     * mShortName true and a remote sharer, the text is getShareText(member, 16), and the stop and
     * audio buttons are hidden.
     */
    private void showSharer(ConfMember confMember, boolean forceInvalidate) {
        // With mHideOtherShare, a remote sharer is remembered, but the bar stays GONE and the
        // hand-raised flag is cleared.
        if (mHideOtherShare && confMember != null && !confMember.isSelf()) {
            mCurrentShareMember = confMember;
            mInfoContainer.setVisibility(View.GONE);
            setViewState(false);
            return;
        }

        if (confMember != null) {
            if (confMember.equals(mCurrentShareMember) && !forceInvalidate) {
                return;
            }

            mCurrentShareMember = confMember;

            mInfoText.setText(getShareText(confMember, mShortName ? 16 : 0));
            mInfoContainer.setVisibility(View.VISIBLE);
            setViewState(true);

            if (confMember.isSelf()) {
                mStopBtn.setVisibility(View.VISIBLE);
                ScreenSharingService screencastService = mConfSession.getSignalService();
                // The audio button appears only for the local sharer and only when the service
                // reports audio as available. Its label comes from isSharingActive().
                if (screencastService != null && screencastService.isSharingPaused()) {
                    mAudioBtn.setVisibility(View.VISIBLE);
                    mIsAudioOpen = screencastService.isSharingActive();
                    updateAudioButton();
                    if (!mReportAudioShow) {
                        ClickReporter.reportClick("videoconf_screencast_audio_show");
                        mReportAudioShow = true;
                    }
                } else {
                    mAudioBtn.setVisibility(View.GONE);
                }
            } else {
                mStopBtn.setVisibility(View.GONE);
                mAudioBtn.setVisibility(View.GONE);
            }
        } else {
            mInfoContainer.setVisibility(View.GONE);
            setViewState(false);
            mCurrentShareMember = null;
        }
    }

    /**
     * Sets MCSViewState's hand-raised flag to whether the bar is showing; nothing happens if
     * getInstance returns null.
     */
    private void setViewState(boolean isHandUp) {
        MCSViewState mcsViewState = MCSViewState.getInstance(mConfSession);
        if (mcsViewState != null) {
            mcsViewState.setHandRaised(isHandUp);
        }
    }

    private void updateAudioButton() {
        if (mIsAudioOpen) {
            mAudioBtn.setText(AppResources.StringIds.dt_conf_screencast_close_audio);
        } else {
            mAudioBtn.setText(AppResources.StringIds.dt_conf_screencast_open_audio);
        }
    }

    public void onStop() {

    }

    /**
     * Removes the listeners only. The views and mConfSession stay, so the bar keeps its last
     * state.
     */
    public void unbindSession() {
        if (mConfSession != null) {
            ScreenSharingService screencastService = mConfSession.getSignalService();
            if (screencastService != null) {
                screencastService.removeShareListener(this);
                screencastService.removeStateListener(this);
            }
        }
    }

    /**
     * Returns an empty string when Doraemon has no context and the bare prefix string for a null
     * member. Otherwise it returns the sharing string with the name filled in. Self always uses
     * the me-flag string, and a limit of 0 turns truncation off.
     */
    public static String getShareText(ConfMember shareMember, int limit) {
        Context context = Doraemon.getContext();
        if (context == null) {
            return "";
        }
        String prefix = StringResolver.resolve(AppResources.StringIds.dt_conf_video_collaborative_start_share);
        if (shareMember == null) {
            return prefix;
        }
        String name = "";
        if (shareMember.isSelf()) {
            name = context.getResources().getString(AppResources.StringIds.conf_txt_me_flag);
        } else {
            name = shareMember.getAgent().userNick;
            if (limit > 0 && !TextUtils.isEmpty(name)) {
                name = StringUtils2.truncate(name, limit);
            }
        }
        return context.getResources().getString(AppResources.StringIds.dt_conf_screencast_sharing, name);
    }

    @Override
    public void onSharingEvent(boolean screencastStarted) {
        // A start always shows self; a stop clears the bar no matter who was shown.
        if (screencastStarted) {
            showSharer(mConfSession.getSelf(), false);
        } else {
            showSharer(null, false);
        }
    }

    @Override
    public void onSharingStateChanged(boolean open) {
        // Keeps the button label in step with audio changes made outside this bar.
        mIsAudioOpen = open;
        updateAudioButton();
    }
}
