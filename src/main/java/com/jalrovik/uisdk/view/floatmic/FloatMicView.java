/*
 * A floating microphone indicator for a call. It shows one of two FloatAudioView buttons depending
 * on orientation, mirrors mute and hand-raise state from MenuBarViewModel, shows short tips when
 * the user speaks loudly while muted, and turns taps into events for an EventCodes listener.
 * setActivity and setActionListener must both be called before the first tap: taps use the
 * activity for the permission check, the view model that setActivity creates, and the listener.
 * All timed work goes through one Handler via scheduleTask, which replaces any pending copy of the
 * same Runnable. The icon switches to its weak drawables 5 s after activity, tips are re-enabled
 * 10 s after a state change, and shown tips hide after 3 s. Hand state always takes priority over
 * mute in icons, tips and tap handling.
 */
package com.jalrovik.uisdk.view.floatmic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.log.L;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.XyCallActivity;
import com.jalrovik.uisdk.bean.HandUpState;
import com.jalrovik.uisdk.viewmodel.MenuBarViewModel;

import java.util.Locale;

import taurus.AnimationUtil;
import taurus.DensityUtil3;
import taurus.EventCodes;
import taurus.PermissionUtil;

public class FloatMicView extends RelativeLayout {

    private static final String TAG = "FloatMicView";

    /**
     * Receives event 33 or event 232 from toggleMic. It is never null-checked, so it must be set
     * before the first tap.
     */
    private EventCodes actionListener;
    private Context context;
    /**
     * One reusable Bundle. Each tap overwrites its "key_audio_state" entry before sending it.
     */
    private Bundle args;
    private MenuBarViewModel viewModel;
    private FragmentActivity activity;
    private ImageView landscapeAudioIcon;
    private TextView landscapeAudioTip;
    private FloatAudioView landscapeAudioView;
    private RelativeLayout landscapeAudioLayout;
    private ImageView portAudioIcon;
    private TextView portAudioTip;
    private FloatAudioView portAudioView;
    private RelativeLayout portAudioLayout;
    private TextView centerMuteTip;
    private TextView portTip;
    private TextView landscapeTip;

    /**
     * Lets the open-mic tip appear at most once per mute. Consumed by showOpenMicTip and re-armed
     * by setMuteState.
     */
    private boolean openMicTipPending = true;
    /**
     * Gate for every tip. It becomes true only through enableTipsRunnable, 10 s after
     * delayTipEnable turns it off.
     */
    private boolean tipEnabled;
    private boolean muted;
    private boolean handUp;
    private boolean handDown;
    private boolean endSpeech;
    /**
     * Lets the hand-up tip appear at most once after each setHandState that raises a hand.
     */
    private boolean handUpTipPending = true;
    /**
     * The requested visibility, updated by updateVisibility. It can be false while the hide
     * animation is still running.
     */
    private boolean shown;

    /**
     * Used only to post and cancel the Runnables below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int triggerTime = msg.what;
        }
    };

    public FloatMicView(Context context) {
        super(context);
        init(context);
    }

    public FloatMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        args = new Bundle();
        // Inflates both orientation layouts into this view. setFloatAudioState later shows only
        // the one matching the current orientation.
        LayoutInflater.from(context).inflate(AppResources.layout.xy_layout_float_mic_state, this);
        portAudioLayout = (RelativeLayout) findViewById(AppResources.id.layout_audio_float_port);
        portAudioIcon = findViewById(AppResources.id.image_float_audio);
        portAudioTip = findViewById(AppResources.id.tv_audio);
        portAudioView = (FloatAudioView) findViewById(AppResources.id.audio_layout_port);
        landscapeAudioLayout = (RelativeLayout) findViewById(AppResources.id.layout_audio_float_landscape);
        landscapeAudioIcon = findViewById(AppResources.id.image_float_audio_landscape);
        landscapeAudioTip = findViewById(AppResources.id.tv_audio_landscape);
        landscapeAudioView = (FloatAudioView) findViewById(AppResources.id.audio_layout_landscape);
        centerMuteTip = findViewById(AppResources.id.tv_mute_center_tip);
        portTip = findViewById(AppResources.id.tv_tip_port);
        landscapeTip = findViewById(AppResources.id.tv_tip_landscape);
        // Runs once at construction with the locale and orientation of that moment.
        adjustTipMargin();
        portAudioView.setOnTouchListener((v, event) -> {
            // Forwards the event to the FloatAudioView first, so its drag and clamp logic runs and
            // isDragged is current before the ACTION_UP checks below.
            portAudioView.onTouchEvent(event);
            // An up without a drag counts as a tap. On Android M and later the mic toggles only
            // once RECORD_AUDIO is granted; a denied request does nothing. Before M the permission
            // is treated as granted.
            if (event.getAction() == MotionEvent.ACTION_UP && !portAudioView.isDragged()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        toggleMic();
                    } else {
                        PermissionUtil.requestAudioPermission(activity, new PermissionUtil.ResultCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    viewModel.setAudioPermissionGranted(true);
                                    toggleMic();
                                }
                            }
                        });
                    }
                } else {
                    viewModel.setAudioPermissionGranted(true);
                    toggleMic();
                }
            }
            // After a gesture on a view that has been dragged, the weak idle look returns 5 s
            // later.
            if (event.getAction() == MotionEvent.ACTION_UP && portAudioView.isMovable()) {
                scheduleTask(idleStateRunnable, 5000);
            }
            // Each move restores the full-strength look while the user drags.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                setFloatAudioState(false);
            }
            // The listener consumes every event, so it is the only source of taps on this button.
            return true;
        });
        // Same handling as the portrait button, applied to the landscape one.
        landscapeAudioView.setOnTouchListener((v, event) -> {
            landscapeAudioView.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP && !landscapeAudioView.isDragged()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        toggleMic();
                    } else {
                        PermissionUtil.requestAudioPermission(activity, new PermissionUtil.ResultCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    viewModel.setAudioPermissionGranted(true);
                                    toggleMic();
                                }
                            }
                        });
                    }
                } else {
                    viewModel.setAudioPermissionGranted(true);
                    toggleMic();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP && landscapeAudioView.isMovable()) {
                scheduleTask(idleStateRunnable, 5000);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                setFloatAudioState(false);
            }
            return true;
        });
    }

    public void setActivity(@NonNull XyCallActivity activity) {
        this.activity = activity;
        // Scoped to the activity, so it shares its MenuBarViewModel with other components that ask
        // the same activity for it.
        viewModel = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication())).get(MenuBarViewModel.class);
        viewModel.getAudioMuted().observe(activity, this::onMuteChanged);
        // Observers stop with the activity's lifecycle, and they feed mute and hand changes into
        // setMuteState and setHandState.
        viewModel.getHandUpState().observe(activity, handUpState -> onHandUpStateChanged(handUpState));
    }

    private void onMuteChanged(Boolean isMuted) {
        setMuteState(isMuted);
    }

    private void onHandUpStateChanged(HandUpState handUpState) {
        setHandState(handUpState.isHandup(), handUpState.isHanddown(), handUpState.isEndspeech());
    }

    private void toggleMic() {
        // While any hand state is active, a tap sends event 33 with no arguments instead of
        // toggling the mic.
        if (handUp || handDown || endSpeech) {
            actionListener.onEvent(33, null);
        } else {
            // Stores the opposite of the SDK's current mute: for a muted mic, isMicMuted() is true
            // and false is sent. Event 232 carries this value.
            args.putBoolean("key_audio_state", !NemoSDK.getInstance().isMicMuted());
            actionListener.onEvent(232, args);
        }
        // Suppresses tips for 10 s after a tap, so a tap does not immediately trigger the
        // muted-speech tip.
        delayTipEnable();
    }

    /**
     * Restores the full-strength look, restarts the idle timer and forgets earlier drags on both
     * buttons.
     */
    public void resetAudioView() {
        clearAnimation();
        setFloatAudioState(false);
        scheduleTask(idleStateRunnable, 5000);
        portAudioView.setMove(false);
        landscapeAudioView.setMove(false);
    }

    private void scheduleTask(Runnable task, int delay) {
        // Removing the pending copy first means repeated calls push the deadline back instead of
        // stacking callbacks.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delay);
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setMuteState(boolean isMuted) {
        L.i(TAG, "setMuteState, mute : " + isMuted);
        // Ignored while a hand is raised or lowered. endSpeech is not part of this guard, so a
        // mute change while only endSpeech is set clears it.
        if (handUp || handDown) {
            return;
        }
        muted = isMuted;
        handUp = false;
        handDown = false;
        endSpeech = false;
        // A new mute re-arms the open-mic tip; unmuting disarms it.
        openMicTipPending = isMuted;
        delayTipEnable();
        // Only the icon and label for the current orientation are updated here. The other
        // orientation's button gets its icon the next time setFloatAudioState runs.
        if (isLandscape()) {
            landscapeAudioIcon.setImageDrawable(muted ? getResources().getDrawable(AppResources.drawable.xy_icon_float_audio_mute) : getResources().getDrawable(AppResources.drawable.xy_audio_float_style));
            landscapeTip.setText("");
        } else {
            portAudioIcon.setImageDrawable(muted ? getResources().getDrawable(AppResources.drawable.xy_icon_float_audio_mute) : getResources().getDrawable(AppResources.drawable.xy_audio_float_style));
            portTip.setText("");
        }

        scheduleTask(idleStateRunnable, 5000);
    }

    private void delayTipEnable() {
        tipEnabled = false;
        scheduleTask(enableTipsRunnable, 10 * 1000);
    }

    public void updateVisibility(boolean show, boolean isMuted) {
        // muted is stored even when visibility does not change, so the next setFloatAudioState
        // uses the new value.
        muted = isMuted;
        if (shown == show) {
            return;
        }
        shown = show;
        clearAnimation();
        if (show) {
            handler.removeCallbacks(hideRunnable);
            setVisibility(View.VISIBLE);
            setFloatAudioState(false);
            if (isLandscape()) {
                // Whether the button has been dragged decides the animations: moved buttons use
                // the AnimationUtil moved variants, unmoved ones the edge slide variants.
                if (landscapeAudioView.isMovable()) {
                    setAnimation(AnimationUtil.movedShowAnimation());
                } else {
                    setAnimation(AnimationUtils.makeInAnimation(context, false));
                }
            } else {
                if (portAudioView.isMovable()) {
                    setAnimation(AnimationUtil.movedShowAnimation());
                } else {
                    setAnimation(AnimationUtil.showAnimation());
                }
            }
            // Showing while muted holds off tips for 10 s.
            if (isMuted) {
                delayTipEnable();
            }
            scheduleTask(idleStateRunnable, 5000);
        } else {
            tipEnabled = false;
            if (isLandscape()) {
                if (landscapeAudioView.isMovable()) {
                    setAnimation(AnimationUtil.movedHideAnimation());
                } else {
                    Animation out = AnimationUtils.makeOutAnimation(context, true);
                    out.setDuration(500);
                    setAnimation(out);
                }
                // Landscape hides after a fixed 500 ms through hideRunnable, matching the duration
                // set on the fade-out above.
                scheduleTask(hideRunnable, 500);
            } else {
                if (portAudioView.isMovable()) {
                    setAnimation(AnimationUtil.movedHideAnimation());
                    scheduleTask(hideRunnable, 500);
                } else {
                    TranslateAnimation translateAnimation = AnimationUtil.hideAnimation();
                    setAnimation(translateAnimation);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The portrait slide-out hides the view only if no new show request
                            // came in while it ran.
                            if (!shown) {
                                clearAnimation();
                                setVisibility(GONE);
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        }
    }

    public void setHandState(boolean isHandup, boolean isHandDown, boolean isEndSpeech) {
        // Logs the handUp field before it is updated, so the first value shown is the previous
        // hand state.
        L.i(TAG, "setFloatHandState isHandup: " + handUp + ",handdown: " + isHandDown + ",endspeech: " + isEndSpeech);
        handUp = isHandup;
        handDown = isHandDown;
        endSpeech = isEndSpeech;
        // Raising a hand arms one hand-up tip; a false handUp disarms it.
        handUpTipPending = handUp;
        delayTipEnable();
        // Redraws the icon and label in full strength for the new hand state, then dims them again
        // after 5 s.
        setFloatAudioState(false);
        scheduleTask(idleStateRunnable, 5000);
    }

    public void onVolumeChanged(int audioLevel, boolean isMuted) {
        muted = isMuted;
        if (muted) {
            // speaking loudly while muted shows a tip
            if (audioLevel > 65 * 100 && tipEnabled) {
                if (isLandscape()) {
                    if (handUp || handDown || endSpeech) {
                        if (handUp) {
                            showHandUpTip(landscapeAudioView, landscapeAudioTip);
                        } else {
                            // When a hand is lowered or the speech has ended, loud muted speech
                            // hides the tip instead of showing one.
                            landscapeAudioTip.setVisibility(View.GONE);
                        }
                    } else {
                        showOpenMicTip(landscapeAudioView, landscapeAudioTip);
                    }
                    // The other orientation's tip is always hidden, so only one anchored tip can
                    // be visible.
                    portAudioTip.setVisibility(View.GONE);
                } else {
                    if (handUp || handDown || endSpeech) {
                        if (handUp) {
                            showHandUpTip(portAudioView, portAudioTip);
                        } else {
                            portAudioTip.setVisibility(View.GONE);
                        }
                    } else {
                        showOpenMicTip(portAudioView, portAudioTip);
                    }
                    landscapeAudioTip.setVisibility(View.GONE);
                }

                scheduleTask(hideTipsRunnable, 3000);
            }
        } else {
            // While a hand is raised or lowered, the icon shows a hand drawable, so level updates
            // are skipped.
            if (handUp || handDown) {
                return;
            }
            if (isLandscape()) {
                // Passes the audio level to the current icon drawable as its level, which the
                // drawable can use to reflect volume.
                landscapeAudioIcon.getDrawable().setLevel(audioLevel);
            } else {
                portAudioIcon.getDrawable().setLevel(audioLevel);
            }
        }
    }

    private void showOpenMicTip(FloatAudioView view, TextView tip) {
        if (openMicTipPending) {
            openMicTipPending = false;
            // A dragged button no longer sits where its anchored tip appears, so the centered tip
            // is used instead.
            if (view.isMovable()) {
                centerMuteTip.setVisibility(VISIBLE);
                centerMuteTip.setText(context.getString(AppResources.string.xy_str_open_mic_speak));
            } else {
                tip.setText(context.getString(AppResources.string.xy_str_open_mic_speak));
                tip.setVisibility(VISIBLE);
            }
        }
    }

    private void showHandUpTip(FloatAudioView view, TextView tip) {
        if (handUpTipPending) {
            handUpTipPending = false;
            if (view.isMovable()) {
                centerMuteTip.setVisibility(VISIBLE);
                centerMuteTip.setText(context.getString(AppResources.string.xy_str_mute_host_handup));
            } else {
                tip.setVisibility(VISIBLE);
                tip.setText(context.getString(AppResources.string.xy_str_mute_host_handup));
            }
        }
    }

    /**
     * isWeak picks the dimmed drawables and the weak hand colour. The order of priority is handUp,
     * then handDown, then mute. The layout for the orientation that is not current is hidden.
     */
    private void setFloatAudioState(boolean isWeak) {
        if (isLandscape()) {
            landscapeAudioLayout.setVisibility(VISIBLE);
            portAudioLayout.setVisibility(View.GONE);
            if (handUp) {
                landscapeAudioIcon.setImageDrawable(isWeak ? getResources().getDrawable(AppResources.drawable.xy_icon_handup_weak) : getResources().getDrawable(AppResources.drawable.xy_icon_handup));
                landscapeTip.setTextColor(getResources().getColor(isWeak ? AppResources.color.xy_color_weak_hand : android.R.color.white));
                landscapeTip.setText(context.getString(AppResources.string.xy_button_text_handup));
            } else if (handDown) {
                landscapeAudioIcon.setImageDrawable(isWeak ? getResources().getDrawable(AppResources.drawable.xy_icon_handdown_weak) : getResources().getDrawable(AppResources.drawable.xy_icon_handdown));
                landscapeTip.setTextColor(getResources().getColor(isWeak ? AppResources.color.xy_color_weak_hand : android.R.color.white));
                landscapeTip.setText(context.getString(AppResources.string.xy_button_text_handdown));
            } else {
                landscapeTip.setText("");
                if (isWeak) {
                    landscapeAudioIcon.setImageDrawable(muted ? getResources().getDrawable(AppResources.drawable.xy_icon_float_mic_mute_weak) : getResources().getDrawable(AppResources.drawable.xy_audio_float_weak_style));
                } else {
                    landscapeAudioIcon.setImageDrawable(muted ? getResources().getDrawable(AppResources.drawable.xy_icon_float_audio_mute) : getResources().getDrawable(AppResources.drawable.xy_audio_float_style));
                }
            }
        } else {
            landscapeAudioLayout.setVisibility(View.GONE);
            portAudioLayout.setVisibility(VISIBLE);
            if (handUp) {
                portAudioIcon.setImageDrawable(isWeak ? getResources().getDrawable(AppResources.drawable.xy_icon_handup_weak) : getResources().getDrawable(AppResources.drawable.xy_icon_handup));
                portTip.setTextColor(getResources().getColor(isWeak ? AppResources.color.xy_color_weak_hand : android.R.color.white));
                portTip.setText(context.getString(AppResources.string.xy_button_text_handup));
            } else if (handDown) {
                portAudioIcon.setImageDrawable(isWeak ? getResources().getDrawable(AppResources.drawable.xy_icon_handdown_weak) : getResources().getDrawable(AppResources.drawable.xy_icon_handdown));
                portTip.setTextColor(getResources().getColor(isWeak ? AppResources.color.xy_color_weak_hand : android.R.color.white));
                portTip.setText(context.getString(AppResources.string.xy_button_text_handdown));
            } else {
                portTip.setText("");
                if (isWeak) {
                    portAudioIcon.setImageDrawable(muted ? getResources().getDrawable(AppResources.drawable.xy_icon_float_mic_mute_weak) : getResources().getDrawable(AppResources.drawable.xy_audio_float_weak_style));
                } else {
                    portAudioIcon.setImageDrawable(muted ? getResources().getDrawable(AppResources.drawable.xy_icon_float_audio_mute) : getResources().getDrawable(AppResources.drawable.xy_audio_float_style));
                }
            }
        }

        // While a hand is raised and the view is shown, each redraw tries the hand-up tip (subject
        // to tipEnabled and the once-only flag) and resets the 3 s tip hide.
        if (handUp && shown) {
            if (isLandscape()) {
                portAudioTip.setVisibility(GONE);
                if (tipEnabled) showHandUpTip(landscapeAudioView, landscapeAudioTip);
            } else {
                landscapeAudioTip.setVisibility(GONE);
                if (tipEnabled) showHandUpTip(portAudioView, portAudioTip);
            }
            scheduleTask(hideTipsRunnable, 3000);
        }

    }

    /**
     * The Runnables are kept in fields so that removeCallbacks can find the exact instances posted
     * earlier.
     */
    private Runnable hideTipsRunnable = () -> hideTips();

    private Runnable hideRunnable = () -> hideView();

    private Runnable idleStateRunnable = () -> setIdleAudioState();

    private Runnable enableTipsRunnable = () -> enableTips();

    /**
     * Hides all three tip views, whichever one was showing.
     */
    private void hideTips() {
        portAudioTip.setVisibility(GONE);
        landscapeAudioTip.setVisibility(GONE);
        centerMuteTip.setVisibility(GONE);
    }

    /**
     * Ends a timed hide by clearing the running animation and removing the view from layout.
     */
    private void hideView() {
        clearAnimation();
        setVisibility(GONE);
    }

    /**
     * Runs 5 s after the last activity and switches to the weak drawables for the current state.
     */
    private void setIdleAudioState() {
        setFloatAudioState(true);
    }

    private void enableTips() {
        tipEnabled = true;
    }

    /**
     * Cancels every pending timer without changing visible state. tipEnabled stays at whatever
     * value it had.
     */
    public void resetAudioViewState() {
        if (handler != null) {
            handler.removeCallbacks(enableTipsRunnable);
            handler.removeCallbacks(idleStateRunnable);
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(hideTipsRunnable);
        }
    }

    private void adjustTipMargin() {
        String language = Locale.getDefault().getLanguage();
        // For English only, the tip label of the orientation active at construction gets a left
        // margin of 0 dp.
        if (!TextUtils.isEmpty(language) && language.equals("en")) {
            if (isLandscape()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) landscapeTip.getLayoutParams();
                params.leftMargin = DensityUtil3.dp2px(0.0f);
                landscapeTip.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) portTip.getLayoutParams();
                params.leftMargin = DensityUtil3.dp2px(0.0f);
                portTip.setLayoutParams(params);
            }
        }
    }

    /**
     * Changes only the flags. Icons keep their hand drawables until something else calls
     * setFloatAudioState or setMuteState.
     */
    public void clearHandState() {
        handUp = false;
        handDown = false;
        endSpeech = false;
    }

    /**
     * Reports the requested visibility, which may be false while a hide animation is still
     * running.
     */
    public boolean isShowing() {
        return shown;
    }

    public void setActionListener(EventCodes actionListener) {
        this.actionListener = actionListener;
    }
}
