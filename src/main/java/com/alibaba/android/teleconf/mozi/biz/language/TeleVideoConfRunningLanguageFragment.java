/*
 * Shows the simultaneous-interpretation controls of a running conference and keeps them in step
 * with the session's LanguageService. onActivityCreated and every session state change lead to
 * checkLanguageInit, which runs setup once per view, and only when the session is Running. In
 * translator mode it shows two output-language buttons. Otherwise it shows a listen-channel row
 * and, when nothing is selected yet, subscribes to a channel matching the device locale, falling
 * back to English. Tooltips are posted through a main-looper Handler after a short delay and are
 * removed by hideGuiders on pause, on hide, on certain clicks or on an event-bus broadcast. A
 * reported hide disables tips and stores a flag in the session statistics, so initGuiderState
 * keeps them off from then on.
 */
package com.alibaba.android.teleconf.mozi.biz.language;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.utils.SimpleEventBus;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;

import java.util.List;
import java.util.Locale;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.AttributeStore;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ConfEngine;
import taurus.GuideController;
import taurus.LanguageItem;
import taurus.LanguageService;
import taurus.LanguageStatistic;
import taurus.NewerGuideController;
import taurus.StringResolver;
import taurus.StringUtils3;

/**
 * 视频会议 - 多语言fragment
 */

public class TeleVideoConfRunningLanguageFragment extends DingtalkBaseFragment implements View.OnClickListener,
        IConfSession.StateListener {
    /**
     * Tag for every DDLog call in this fragment; it is also the prefix of the "activity not
     * active" traces written when a callback returns after the activity is gone.
     */
    private static final String LOG_TAG = "RUNNING_LANGUAGE_FRAGMENT";
    /**
     * 找不到系统语言对应的频道时默认选择英文
     **/
    private static final String DEFAULT_LANGUAGE = "en";
    /**
     * Main volume applied only after the automatic channel subscription in initDefaultLanguage
     * succeeds; a channel picked by hand in the setting sheet leaves the volume unchanged.
     */
    private static final float FALLBACK_VOLUME = 0.3f;

    /**
     * Shows the current listen-channel label from getLanguageLabel, the "switching" text while a
     * selection is pending, or the choose-channel prompt when nothing could be selected.
     */
    private TextView currentLanguageText;

    /**
     * Output buttons for translator mode: outputText1 maps to translatorList index 0 and
     * outputText2 to index 1, in onClick, switchOutputLanguage and updateOutputSelection alike.
     */
    private TextView outputText1;
    private TextView outputText2;
    /** 输出语言标签 */
    private String outputLabel1;
    /**
     * Both labels are built once in initTranslator and reused by updateOutputView to restore a
     * button's text after its "switching" placeholder.
     */
    private String outputLabel2;

    /**
     * Set only in onActivityCreated; checkLanguageInit, hideGuiders and the click paths
     * dereference it without a check, so they assume a session was found there.
     */
    private IConfSession confSession;
    /**
     * One-shot setup guard, reset in onCreateView because each new view hierarchy starts hidden.
     * It is set before the service lookups, so each view gets a single setup attempt whatever that
     * attempt finds.
     */
    private boolean languageInitStarted = false;
    /**
     * Filled by initTranslator. switchOutputLanguage reads indexes 0 and 1, which initTranslator
     * guarantees by showing the buttons only when the list has more than one entry.
     */
    private List<LanguageItem> translatorList;

    /**
     * Both containers start GONE in bindViews; at most one becomes visible, depending on which
     * branch checkLanguageInit takes.
     */
    private View languageListContainer;
    private View outputContainer;

    /** 切换同传引导 */
    private GuideController changeTipPopup;
    /** 选择频道引导 */
    private GuideController channelTipPopup;

    /** 记录引导已被隐藏的属性 key */
    private static final String LANGUAGE_GUIDER_HIDE_KEY = "tel_conf_language_guider_hide";

    /**
     * Turns tips off when the session statistics already hold any non-empty value under the hide
     * key, which hideGuiders(true) writes, then attempts setup. confSession is non-null here
     * because onActivityCreated returns early otherwise.
     */
    private void initGuiderState() {
        /**
         * 引导曾被 hideGuiders 隐藏过时，不再显示引导
         */
        IConfSession mSession = confSession;
        // With no statistics store, tipsEnabled keeps its initial true.
        AttributeStore statistics = mSession.getStatistics();
        if (statistics != null && !TextUtils.isEmpty((String) statistics.getAttribute(LANGUAGE_GUIDER_HIDE_KEY))) {
            tipsEnabled = false;
        }
        checkLanguageInit();
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Fires on every state transition. Setup is attempted only once conference info exists;
        // checkLanguageInit itself ignores non-Running states, and its guard turns repeated
        // Running callbacks into no-ops.
        if (confSession != null && confSession.getConfInfo() != null) {
            checkLanguageInit();
        }
    }


    /**
     * Width for a tooltip: the text measured at 14dp plus 48dp of padding, capped at three
     * quarters of the screen width. For example, at density 3 with 300px of text the result is 300
     * + 144 = 444px, under the 810px cap of a 1080px screen.
     */
    private static int measureTipWidth(String text, Context context) {
        TextPaint tmpPaint = new TextPaint();
        float textSize = ActivityUtils.dp2px(context, 14f);
        tmpPaint.setTextSize(textSize);
        int sourcePxWidth = (int) tmpPaint.measureText(text);
        int targetPxWidth = sourcePxWidth + ActivityUtils.dp2px(context, 48f);
        // Multiplying before dividing keeps integer precision: 1080 * 3 / 4 = 810.
        int maxPxWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        if (targetPxWidth > maxPxWidth) {
            targetPxWidth = maxPxWidth;
        }
        return targetPxWidth;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_video_conf_running_language;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return no view; binding is skipped then, since every lookup in
        // bindViews would fail.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }
        // A recreated view needs setup again, so the guard is cleared before its views are bound.
        languageInitStarted = false;
        bindViews(view);
        return view;
    }

    /**
     * Caches the views and sends all three clickable views to onClick. Nothing is visible until
     * checkLanguageInit decides between translator mode and channel mode.
     */
    private void bindViews(View rootView) {
        languageListContainer = rootView.findViewById(AppResources4.ViewIds.conf_language_list_container);
        currentLanguageText = (TextView) rootView.findViewById(AppResources4.ViewIds.conf_language_current);

        outputContainer = rootView.findViewById(AppResources4.ViewIds.conf_language_out_container);
        outputText1 = (TextView) rootView.findViewById(AppResources4.ViewIds.conf_language_out_1);
        outputText2 = (TextView) rootView.findViewById(AppResources4.ViewIds.conf_language_out_2);

        languageListContainer.setOnClickListener(this);
        outputText1.setOnClickListener(this);
        outputText2.setOnClickListener(this);

        outputContainer.setVisibility(View.GONE);
        languageListContainer.setVisibility(View.GONE);


        // Assumes the root view already carries margin-capable layout params from its parent; the
        // cast would throw otherwise. The bottom margin is fixed at 110dp.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        layoutParams.bottomMargin = ActivityUtils.dp2px(rootView.getContext(), 110);
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The session comes from the engine singleton. Without a current session no listener is
        // added and the panel stays hidden.
        confSession = ConfEngine.getInstance().getCurrentSession();
        if (confSession == null) {
            return;
        }
        // The listener is added before the first setup attempt, so a later switch to Running still
        // triggers setup if the session is not Running yet.
        confSession.addStateListener(this);
        initGuiderState();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addStateListener in onActivityCreated.
        if (confSession != null) {
            confSession.removeStateListener(this);
        }
    }

    /**
     * Checks run in this order: session Running, activity alive, not already started, service
     * present, language processing available. Only after all of them does it choose translator
     * mode when the translator is ready, and channel mode otherwise.
     */
    private void checkLanguageInit() {

        if (confSession.getState() != IConfSession.ConfState.Running) {
            return;
        }

        if (!ActivityUtils.isActivityAlive(getActivity())) {
            DDLog.d(LOG_TAG, "checkLanguageInit activity not active!");
            return;
        }
        if (languageInitStarted) {
            return;
        }
        // Marked before the service checks, so a missing service or unprocessed languages end
        // setup for this view.
        languageInitStarted = true;
        final LanguageService languageService = confSession.getComponent(LanguageService.class);
        if (languageService == null) {
            DDLog.error(LOG_TAG, "languageService null");
            return;
        }
        // Without processed languages both containers stay GONE.
        if (!languageService.isLanguageProcessed()) {
            DDLog.d(LOG_TAG, "isSupportMultiLanguage false");
            return;
        }

        DDLog.d(LOG_TAG, StringUtils3.concat("isTranslator:", String.valueOf(languageService.isTranslatorReady())));
        if (languageService.isTranslatorReady()) {
            initTranslator(languageService);
        } else {
            initDefaultLanguage(languageService);
        }

    }

    /**
     * Needs at least two translator entries and uses only the first two. With no selected
     * translate the labels are stored but the buttons stay hidden and no tip is scheduled.
     */
    private void initTranslator(final LanguageService languageService) {
        translatorList = languageService.getTranslateList();
        if (translatorList != null && translatorList.size() > 1) {
            outputLabel1 = getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_channel_output, translatorList.get(0).displayName);
            outputLabel2 = getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_channel_output, translatorList.get(1).displayName);
            LanguageItem selectedTranslate = languageService.getSelectedTranslate();
            if (selectedTranslate == null) {
                DDLog.error(LOG_TAG, "initTranslator selectedTranslate null");
                return;
            }
            // Selects button 1 when the selected type equals entry 0's type; any other type,
            // including one matching neither entry, selects button 2.
            updateOutputSelection(StringUtils3.equalsSafe(selectedTranslate.type, translatorList.get(0).type));
            outputContainer.setVisibility(View.VISIBLE);
            scheduleChangeTip();
        } else {
            DDLog.error(LOG_TAG, "initTranslator mTranslateList null");
        }
    }

    /**
     * An empty or null list shows nothing. An existing selection is shown as is. Otherwise a
     * locale-based channel is subscribed automatically, or the user is prompted to choose when no
     * channel matches.
     */
    private void initDefaultLanguage(final LanguageService languageService) {
        List<LanguageItem> languageList = languageService.getLanguageList();
        if (languageList != null && languageList.size() > 0) {
            final LanguageItem selectedLanguage = languageService.getSelectedLanguage();
            if (selectedLanguage != null) {
                currentLanguageText.setText(getLanguageLabel(getContext(), selectedLanguage));
                languageListContainer.setVisibility(View.VISIBLE);

                scheduleChannelTip();
            } else {
                // findDefaultTranslator prefers the device language and falls back to English, or
                // returns null when neither is in the list.
                final LanguageItem defaultTranslator = findDefaultTranslator(languageList);
                if (defaultTranslator != null) {
                    // Start time for the latency reported on failure; the success path reports no
                    // timing.
                    final long startTime = SystemClock.elapsedRealtime();
                    languageService.selectLanguage(defaultTranslator, new Callback3() {
                        @Override
                        public void onSuccess3(Object o) {
                            // The callback may arrive after the activity finished, so views are
                            // left alone then.
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                DDLog.d(LOG_TAG, "initDefaultLanguage onSuccess activity not active!");
                                return;
                            }
                            languageService.setMainVolume(FALLBACK_VOLUME);
                            currentLanguageText.setText(getLanguageLabel(getContext(), defaultTranslator));
                            languageListContainer.setVisibility(View.VISIBLE);

                            scheduleChannelTip();
                            DDLog.d(LOG_TAG, "initDefaultLanguage onSuccess");
                        }

                        @Override
                        public void onFailure(CallResult result) {
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                DDLog.d(LOG_TAG, "initDefaultLanguage onFail activity not active!");
                                return;
                            }
                            DDLog.error(LOG_TAG, StringUtils3.concat("initLanguageList onFail, ", CallResult.toText(result)));
                            // On failure the row still appears, with the choose-channel prompt, so
                            // the user can pick a channel by hand.
                            currentLanguageText.setText(getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_choose_channel));
                            languageListContainer.setVisibility(View.VISIBLE);

                            scheduleChannelTip();
                            long endTime = SystemClock.elapsedRealtime();
                            // The duration is elapsed milliseconds between the request and the
                            // failure callback.
                            LanguageStatistic.reportSubscribeStream(false, endTime - startTime,
                                    defaultTranslator, result, confSession);
                        }
                    });
                } else {
                    // No channel matched the locale or English, so the user is asked to choose.
                    currentLanguageText.setText(getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_choose_channel));
                    languageListContainer.setVisibility(View.VISIBLE);

                    scheduleChannelTip();
                }
            }
        }
    }

    /**
     * Runs on the main looper so popups are built on the UI thread. Each popup is created lazily
     * on its first message and cached until hideGuiders clears it. Closing either popup turns
     * tipsEnabled off without writing the persisted flag.
     */
    private Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CHANGE_TIP: {
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    if (changeTipPopup == null) {
                        // The change tip is anchored to outputText2 with a -9dp offset; tapping
                        // that button in onClick also hides and persists the tips.
                        changeTipPopup = NewerGuideController.getInstance(getContext())
                                .requestNewGuider(
                                        new TeleToolTipPopup(getContext())
                                                .setText(getActivity().getString(AppResources4.Strings.dt_conf_mozi_translation_click_change))
                                                .setPosition(1)
                                                .setAnchor(outputText2)
                                                .setOffset(-ActivityUtils.dp2px(getActivity(), 9))
                                                .setCloseListener(
                                                        new TeleToolTipPopup.CloseListener() {
                                                            @Override
                                                            public void onClose() {
                                                                tipsEnabled = false;
                                                            }
                                                        }
                                                )
                                        , 100, null
                                );
                    }
                    // Whether the popup actually appears is left to the guide controller.
                    changeTipPopup.showIfNeeded();
                    break;
                }
                case MSG_SHOW_CHANNEL_TIP: {
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    if (channelTipPopup == null) {
                        // The channel tip is anchored to the listen-channel row with a -13dp
                        // offset.
                        channelTipPopup = NewerGuideController.getInstance(getContext())
                                .requestNewGuider(
                                        new TeleToolTipPopup(getContext())
                                                .setText(getActivity().getString(AppResources4.Strings.dt_conf_mozi_translation_tips))
                                                .setPosition(1)
                                                .setAnchor(languageListContainer)
                                                .setOffset(-ActivityUtils.dp2px(getActivity(), 13))
                                                .setCloseListener(
                                                        new TeleToolTipPopup.CloseListener() {
                                                            @Override
                                                            public void onClose() {
                                                                tipsEnabled = false;
                                                            }
                                                        }
                                                ),
                                        100, null);
                    }
                    channelTipPopup.showIfNeeded();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for tipHandler; the two tips are queued independently.
     */
    private static final int MSG_SHOW_CHANGE_TIP = 1;
    private static final int MSG_SHOW_CHANNEL_TIP = 2;
    private static final int TIP_DELAY_MILLIS = 200;

    /**
     * Cleared by the persisted flag, by closing a tip, or by hideGuiders(true); it only stops new
     * tips from being scheduled.
     */
    private boolean tipsEnabled = true;

    /**
     * Removing the pending message first merges repeated calls within 200ms into a single show.
     */
    private void scheduleChangeTip() {
        if (!tipsEnabled) { return; }
        tipHandler.removeMessages(MSG_SHOW_CHANGE_TIP);
        tipHandler.sendEmptyMessageDelayed(MSG_SHOW_CHANGE_TIP, TIP_DELAY_MILLIS);
    }

    private void scheduleChannelTip() {
        if (!tipsEnabled) {
            return;
        }
        tipHandler.removeMessages(MSG_SHOW_CHANNEL_TIP);
        tipHandler.sendEmptyMessageDelayed(MSG_SHOW_CHANNEL_TIP, TIP_DELAY_MILLIS);
    }

    /**
     * Always drops queued tip messages and dismisses any open popup. Only a reported hide also
     * turns tips off and persists the flag; an unreported hide, from pause or hide, lets tips be
     * scheduled again.
     */
    private void hideGuiders(boolean reported) {

        /** 先移除尚未弹出的引导消息 */
        tipHandler.removeMessages(MSG_SHOW_CHANGE_TIP);
        tipHandler.removeMessages(MSG_SHOW_CHANNEL_TIP);

        if (changeTipPopup != null) {
            changeTipPopup.dismiss();
            // Marked as shown before the reference is dropped; the next message then builds a new
            // popup.
            changeTipPopup.markShown();
            changeTipPopup = null;
        }
        if (channelTipPopup != null) {
            channelTipPopup.dismiss();
            channelTipPopup.markShown();
            channelTipPopup = null;
        }

        if (reported) {

            /** 之后不再显示引导 */
            tipsEnabled = false;

            /**
             * 记录引导已被隐藏
             */
            AttributeStore statistics = confSession.getStatistics();
            if (statistics != null) {
                // Any non-empty value makes initGuiderState suppress tips for this session.
                statistics.setAttribute(LANGUAGE_GUIDER_HIDE_KEY, "hide");
            }
        }
    }

    private static final String EVENT_BUS_KEY_HIDE_GUIDER = "tel_conf_hide_all_guider";
    /**
     * Lets other conference screens broadcast the hide key; the tips are then hidden and the hide
     * is persisted, unless the activity is already gone.
     */
    private SimpleEventBus.EventListener mHideGuiderListener = new SimpleEventBus.EventListener() {
        @Override
        public void onEvent(String key, Object data) {
            if (EVENT_BUS_KEY_HIDE_GUIDER.equals(key)) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    DDLog.d(LOG_TAG, "onEvent EVENT_BUS_KEY_HIDE_GUIDER activity not active!");
                    return;
                }
                hideGuiders(true);
            }
        }
    };

    private void registerHideListener() {
        // Registered only while resumed and not hidden; startListening and stopListening pair it
        // with unregistration.
        SimpleEventBus.getDefault().registerEventListener(EVENT_BUS_KEY_HIDE_GUIDER, mHideGuiderListener, true);
    }

    private void unregisterHideListener() {
        SimpleEventBus.getDefault().unregisterEventListener(EVENT_BUS_KEY_HIDE_GUIDER, mHideGuiderListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event-bus listener is active only while this fragment is in the foreground.
        startListening();
    }

    private void startListening() {
        registerHideListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground hides the tips without persisting and stops listening for
        // broadcasts.
        stopListening();
    }

    private void stopListening() {
        /** 隐藏引导，但不记录 */
        hideGuiders(false);


        // Unregistering here ensures a later broadcast cannot reach a paused fragment.
        unregisterHideListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding or showing the fragment does not pause or resume it, so the same start and stop
        // steps are mirrored here.
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopListening();
        } else {
            startListening();
        }
    }

    /**
     * Throttle state for output switching: the time of the last accepted switch and whether a
     * switch call is still pending.
     */
    private long lastSwitchTime = 0l;
    private boolean isSwitching = false;
    private static final int CLICK_INTERVAL_MILLIS = 3000;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Both output buttons share switchOutputLanguage; only a tap on button 2, the change tip's
        // anchor, hides and persists the tips.
        if (AppResources4.ViewIds.conf_language_out_1 == id || AppResources4.ViewIds.conf_language_out_2 == id) {

            switchOutputLanguage(id);
            if (AppResources4.ViewIds.conf_language_out_2 == id) {
                hideGuiders(true);
            }

        } else if (AppResources4.ViewIds.conf_language_list_container == id) {
            // Opens the channel setting sheet; the listener below applies the chosen channel
            // through the LanguageService.
            TeleConfLanguageSettingFragment.show(
                    getFragmentManager(), "",
                    new TeleConfLanguageSettingFragment.OnLanguageSelectListener() {
                        @Override
                        public void onLanguageSelected(int position, final LanguageItem languageItem) {
                            final LanguageService languageService = confSession.getComponent(LanguageService.class);
                            if (languageService == null) {
                                return;
                            }
                            currentLanguageText.setText(StringResolver.getString(AppResources4.Strings.dt_conf_mozi_translation_switching));
                            // A null item or one with an empty type becomes null, the no-channel
                            // choice that getLanguageLabel labels with the not-listen string.
                            final LanguageItem finalLanguage = (languageItem == null || TextUtils.isEmpty(languageItem.type)) ? null : languageItem;
                            final long startTime = SystemClock.elapsedRealtime();
                            // Reported before the call, with the previous and the requested
                            // selection.
                            LanguageStatistic.reportSubtitleLangChange(languageService.getSelectedLanguage(), finalLanguage);
                            languageService.selectLanguage(finalLanguage, new Callback3<Void>() {
                                @Override
                                public void onSuccess3(Void unused) {
                                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                                        DDLog.d(LOG_TAG, "setSelectedLanguage onSuccess activity not active!");
                                        return;
                                    }
                                    DtToastTool.show(getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_change_channel_success, finalLanguage == null ? "" : finalLanguage.displayName), Toast.LENGTH_SHORT);
                                    // The label is built from the item as picked in the sheet.
                                    currentLanguageText.setText(getLanguageLabel(getContext(), languageItem));
                                }

                                @Override
                                public void onFailure(CallResult callResult) {
                                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                                        DDLog.d(LOG_TAG, "setSelectedLanguage onFail activity not active!");
                                        return;
                                    }
                                    DDLog.error(LOG_TAG, StringUtils3.concat("onLanguageSelected onFail, ",
                                            CallResult.toText(callResult)));
                                    DtToastTool.show(getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_change_channel_fail, finalLanguage == null ? "" : finalLanguage.displayName), Toast.LENGTH_SHORT);
                                    // On failure the label reverts to whatever the service still
                                    // reports as selected.
                                    currentLanguageText.setText(getLanguageLabel(getContext(), languageService.getSelectedLanguage()));
                                    long endTime = SystemClock.elapsedRealtime();
                                    LanguageStatistic.reportSubscribeStream(false, endTime - startTime,
                                            finalLanguage, callResult, confSession);
                                }
                            });

                        }
                    }
            );

            /** 打开语言列表时隐藏所有引导 */
            hideGuiders(true);

            // Fires each time the sheet is opened, after the tips are hidden.
            LanguageStatistic.reportSubtitleSheetShow();
        }
    }

    /**
     * Ignores a tap on the already selected button. Throttles new switches while one is pending or
     * within 3000ms of the last accepted one: with a last switch at 10000ms, a tap at 12000ms
     * gives a delta of 2000, so it is refused with a toast and a report. It then updates the UI
     * ahead of the result and calls selectTranslate.
     */
    private void switchOutputLanguage(int id) {
        //判断重复点击或连续点击
        if (selectedOutputId == id) {
            // Repeated taps on the selected button return silently, with no toast and no throttle
            // report.
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long delta = now - lastSwitchTime;
        if (isSwitching || delta < CLICK_INTERVAL_MILLIS) {
            DtToastTool.show(StringResolver.getString(AppResources4.Strings.dt_conf_mozi_translation_alert), Toast.LENGTH_SHORT);
            LanguageStatistic.reportTranslatorSwitchThrottle(delta, isSwitching);
            return;
        }
        // The time and the pending flag are recorded before the service lookup.
        lastSwitchTime = now;
        isSwitching = true;
        final LanguageService languageService = confSession.getComponent(LanguageService.class);
        if (languageService == null) {
            return;
        }
        if (id == AppResources4.ViewIds.conf_language_out_1) {
            // The target shows the switching text in the level3 color, set after updateOutputView
            // so it overrides the selected color, while the other button shows its label as
            // unselected.
            updateOutputView(outputText1, getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_switching), true);
            outputText1.setTextColor(getResources().getColor(AppResources4.Colors.final_common_level3_base_color));
            updateOutputView(outputText2, outputLabel2, false);
        } else if (id == AppResources4.ViewIds.conf_language_out_2) {
            updateOutputView(outputText1, outputLabel1, false);
            updateOutputView(outputText2, getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_switching), true);
            outputText2.setTextColor(getResources().getColor(AppResources4.Colors.final_common_level3_base_color));
        }
        final long startTime = SystemClock.elapsedRealtime();
        // Target is entry 0 for button 1 and entry 1 for button 2; the report pairs the other
        // entry, as the previous choice, with the target.
        final LanguageItem target = translatorList.get(id == AppResources4.ViewIds.conf_language_out_1 ? 0 : 1);
        LanguageStatistic.reportTranslatorLangSwitch(translatorList.get(id == AppResources4.ViewIds.conf_language_out_1 ? 1 : 0), target);
        languageService.selectTranslate(target, new Callback3<Void>() {
            @Override
            public void onSuccess3(Void aVoid) {
                // Cleared before the alive check, so the throttle is released even when the view
                // is gone.
                isSwitching = false;
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    DDLog.d(LOG_TAG, "setSelectedTranslate onSuccess activity not active!");
                    return;
                }
                updateOutputSelection(id == AppResources4.ViewIds.conf_language_out_1);
                DtToastTool.show(getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_change_language_success, target.displayName), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(CallResult result) {
                isSwitching = false;
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    DDLog.d(LOG_TAG, "setSelectedTranslate onFail activity not active!");
                    return;
                }
                DDLog.error(LOG_TAG, StringUtils3.concat("setSelectedTranslate onFail, ", CallResult.toText(result)));
                long endTime = SystemClock.elapsedRealtime();
                LanguageStatistic.reportPublishStream(false, endTime - startTime,
                        target, result, confSession);
                DtToastTool.show(getContext().getString(AppResources4.Strings.dt_conf_mozi_translation_change_language_fail, target.displayName), Toast.LENGTH_SHORT);
                // Reverts the selection to the button opposite the one tapped.
                updateOutputSelection(id != AppResources4.ViewIds.conf_language_out_1);
            }
        });
    }

    /**
     * Holds the selected button's view id, or -1 before updateOutputSelection first runs; a
     * pending switch does not change it.
     */
    private int selectedOutputId = -1;

    /**
     * True selects button 1 and false selects button 2; the two views always get opposite states.
     */
    private void updateOutputSelection(boolean flag) {
        selectedOutputId = flag ? AppResources4.ViewIds.conf_language_out_1 : AppResources4.ViewIds.conf_language_out_2;
        updateOutputView(outputText1, outputLabel1, flag);
        updateOutputView(outputText2, outputLabel2, !flag);
    }

    private void updateOutputView(TextView textView, String label, boolean flag) {
        // Selected buttons get the selected drawable; resource 0 removes the background from the
        // unselected one.
        textView.setBackgroundResource(flag ? AppResources4.DrawableIds.bg_shape_conf_language_interpreter_selected : 0);
        textView.setTextColor(getResources().getColor(flag ? AppResources4.Colors.final_common_level1_base_color : AppResources4.Colors.text_color_white_alpha_40));
        textView.setText(label);
    }

    /**
     * Returns null for a null item, the not-listen string for an empty type, and otherwise the
     * listen-channel string formatted with the item's display name.
     */
    public static String getLanguageLabel(Context context, LanguageItem language) {
        if (language == null) {
            return null;
        }
        return TextUtils.isEmpty(language.type)
                ? context.getString(AppResources4.Strings.dt_conf_mozi_translation_not_listen)
                : context.getString(AppResources4.Strings.dt_conf_mozi_translation_listen_channel, language.displayName);
    }


    /**
     * Makes a single pass comparing the locale's language code exactly with each item's type, and
     * stops at the first match. For example, locale "fr" with list [ja, en] finds no match and
     * returns en at index 1; locale "ja" with [en, ja] returns ja. When the locale language is
     * empty the loop is skipped, so the result is null.
     */
    public LanguageItem findDefaultTranslator(List<LanguageItem> languageList) {
        if (languageList == null || languageList.size() < 1) {
            return null;
        }
        LanguageItem result = null;
        int enIndex = -1;
        Locale locale = Locale.getDefault();
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            String language = locale.getLanguage();

            for (int i = 0; i < languageList.size(); i++) {
                if (language.equals(languageList.get(i).type)) {
                    result = languageList.get(i);
                    break;
                }

                // English is remembered only when no earlier item matched, and it is used only if
                // the loop ends without a match.
                if (DEFAULT_LANGUAGE.equals(languageList.get(i).type)) {
                    enIndex = i;
                }
            }
        }
        // The English fallback is used only when the device language was not found.
        if (result == null && enIndex != -1) {
            result = languageList.get(enIndex);
        }
        return result;
    }


}
