/*
 * A bottom sheet where a conference participant picks a language and sets the main volume. When
 * its view is created, it lists the current session's languages plus a trailing empty entry,
 * preselects the session's chosen language, and sets the slider from the session's main volume.
 * The sheet's behavior is looked up only after a posted runnable runs, so any hide request made
 * before then does nothing. Row clicks go to the caller's listener and then hide the sheet. Slider
 * drags are debounced through a main-thread handler before the volume is written back to the
 * session's language service, and dismissal reports how long the sheet stayed open.
 */
package com.alibaba.android.teleconf.mozi.biz.language;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppLogger;
import taurus.AppResources4;
import taurus.BottomSheetUtils;
import taurus.ConfEngine;
import taurus.LanguageItem;
import taurus.LanguageService;
import taurus.LanguageStatistic;
import taurus.StringUtils2;
import taurus.StringUtils3;

public class TeleConfLanguageSettingFragment extends BottomSheetDialogFragmentCompat implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "LanguageSettingFragment";
    /**
     * Message code for a pending volume write.
     */
    private final static int MSG_SET_VOLUME = 1;
    /**
     * Quiet time after the last drag step before the volume is applied.
     */
    private final static int VOLUME_DELAY_MS = 200;
    /**
     * The slider range 0 to 100 maps to a volume fraction from 0.0 to 1.0.
     */
    private final static int MAX_PROGRESS = 100; // max prog

    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until setupBottomSheet runs from the posted runnable, so every hide call checks it
     * first.
     */
    private BottomSheetBehavior behavior;
    private OnLanguageSelectListener listener;

    private SeekBar seekBar;
    private ViewGroup rawContainer;
    /**
     * Elapsed-realtime stamp taken when the view is created, used at dismissal to measure how long
     * the sheet was open.
     */
    private long openTime;
    private RecyclerView languageList;
    private TeleConfLanguageAdapter adapter;
    /**
     * A copy of the session's languages plus the trailing empty entry. It stays null when the
     * session, the service or the list is missing, and click handling then passes a null item.
     */
    private List<LanguageItem> languages;

    public void setListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    private void setupBottomSheet() {
        View view = rootView;
        if (view == null)
            return;

        // The sheet container is looked up from this fragment and its root view; only if it is
        // found does it get the background and supply the behavior.
        View bottomSheet = BottomSheetUtils.findBottomSheet(this, rootView);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(AppResources4.DrawableIds.bg_shape_conf_language_setting);
            behavior = BottomSheetUtils.getBottomSheetBehavior(bottomSheet);
        }
    }

    public static void show(FragmentManager childFragmentManager, String tag, OnLanguageSelectListener listener) {
        // Showing after the manager has saved its state would commit a fragment transaction that
        // the framework rejects with an exception, so the sheet is simply not shown.
        if (childFragmentManager == null || childFragmentManager.isStateSaved()) {
            return;
        }

        TeleConfLanguageSettingFragment fragment = new TeleConfLanguageSettingFragment();
        fragment.setListener(listener);
        fragment.show(childFragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded; the view returned is always the root inflated below.
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater inflater2 = LayoutInflater.from(getContext());
        rootView = inflater2.inflate(AppResources4.LayoutIds.fragment_tele_conf_language_setting, null);

        // allow parents to intercept touch events again
        ((ViewGroup) rootView).requestDisallowInterceptTouchEvent(false);

        // Deferred to the root view's message queue, and skipped if the context is no longer valid
        // when it runs.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isContextValid(getContext()))
                    setupBottomSheet();
            }
        });

        initViews(rootView);

        openTime = SystemClock.elapsedRealtime();
        return rootView;
    }

    private void initViews(View rootView) {
        initLanguageList(rootView);
        initSeekBar(rootView);

        // init close button
        rootView.findViewById(AppResources4.ViewIds.conf_language_setting_hide).setOnClickListener(this);
    }

    private void initLanguageList(View rootView) {
        languageList = rootView.findViewById(AppResources4.ViewIds.conf_language_setting_list);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        languageList.setLayoutManager(layoutManager);
        adapter = new TeleConfLanguageAdapter(getActivity(), layoutManager);
        languageList.setAdapter(adapter);

        // When the session, its language service or the language list is missing, the list stays
        // empty and gets no trailing entry.
        IConfSession conf = ConfEngine.getInstance().getCurrentSession();
        if (conf == null) {
            AppLogger.debug(TAG, "initRecycleView conf null");
            return;
        }

        LanguageService languageService = conf.getComponent(LanguageService.class);
        if (languageService == null) {
            AppLogger.debug(TAG, "initRecycleView languageService null");
            return;
        }

        List<LanguageItem> mLanguageList = languageService.getLanguageList();
        if (mLanguageList == null) {
            AppLogger.debug(TAG, "initRecycleView mLanguageList null");
            return;
        }

        // Copied so that the trailing entry added below does not go into the service's own list.
        languages = new ArrayList<>();
        languages.addAll(mLanguageList);

        LanguageItem selectedLanguage = languageService.getSelectedLanguage();
        int selectIndex = -1;
        if (selectedLanguage != null) {
            for (int i = 0; i < languages.size(); i++) {
                LanguageItem item = languages.get(i);
                // Compares by type rather than by object, and the first match wins.
                if (StringUtils3.equalsSafe(selectedLanguage.type, item.type)) {
                    selectIndex = i;
                    break;
                }
            }
        }

        // trailing entry with an empty name, selected when no language matches
        LanguageItem closeItem = new LanguageItem();
        closeItem.displayName = "";
        languages.add(closeItem);
        // For example, with three languages and no match, selectIndex stays -1 and displayIndex
        // becomes 3, which is the empty entry.
        int displayIndex = selectIndex;
        if (selectIndex == -1) {
            displayIndex = languages.size() - 1;
        }

        // Selecting before setItems works because no rows are laid out yet: the adapter only
        // stores the index and applies it as rows are bound.
        adapter.selectPosition(displayIndex);
        adapter.setItems(languages);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                AppLogger.info(TAG, StringUtils2.concat(new String[]{"onItemClick p:", String.valueOf(position)}));
                if (listener != null) {
                    LanguageItem languageItem = null;
                    // A position beyond the list gives the listener a null item instead of
                    // throwing.
                    if (languages != null && languages.size() > position) {
                        languageItem = languages.get(position);
                    }
                    listener.onLanguageSelected(position, languageItem);
                }

                // Hides the sheet after every item click, whether or not a listener is set.
                if (behavior != null)
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onItemActionClick(View v, int position, ConfContract.ConfAction action) {
                AppLogger.info(TAG, StringUtils2.concat(new String[]{"onItemClick action p:", String.valueOf(position)}));
            }
        });
    }

    private void initSeekBar(View rootView) {
        seekBar = rootView.findViewById(AppResources4.ViewIds.conf_language_setting_raw_seek_bar);
        seekBar.setMax(MAX_PROGRESS);

        IConfSession conf = ConfEngine.getInstance().getCurrentSession();
        if (conf == null) {
            AppLogger.debug(TAG, "initSeekBar conf null");
        } else {
            LanguageService languageService = conf.getComponent(LanguageService.class);
            if (languageService == null) {
                AppLogger.debug(TAG, "initSeekBar languageService null");
            } else {
                // The main volume is a fraction. For example, 0.35 times 100 gives progress 35,
                // and the cast drops any remainder.
                float progress = languageService.getMainVolume();
                seekBar.setProgress((int)(progress * MAX_PROGRESS));
            }
        }
        // Attached after the initial progress is set, so only later changes reach
        // onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        // make bigger touch area
        rawContainer = rootView.findViewById(AppResources4.ViewIds.conf_language_setting_raw_container);
        // Touches within 100dp above or below the slider and inside its horizontal span are
        // forwarded to it. Any other touch returns false and is left to the container.
        rawContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect bound = new Rect();
                seekBar.getHitRect(bound);
                if (event.getY() < bound.top - ActivityUtils.dpToPx(getContext(), 100.0f) ||
                        event.getY() > bound.bottom + ActivityUtils.dpToPx(getContext(), 100.0f)
                        || event.getX() < bound.left || event.getX() > bound.right) {
                    return false;
                }

                // The forwarded event is pinned to the slider's vertical middle and takes its
                // horizontal position from the slider's left edge, within 0 to the width. For
                // example, with bound.left at 40, a touch at x 140 arrives as x 100.
                float y = bound.top + bound.height() / 2;
                float x = event.getX() - bound.left;
                if (x < 0) {
                    x = 0;
                } else if (x > bound.width()) {
                    x = bound.width();
                }

                // Copies the original down time, event time, action and meta state, so the slider
                // sees the same gesture sequence.
                MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                boolean handled = seekBar.onTouchEvent(event2);
                event2.recycle();
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources4.ViewIds.conf_language_setting_hide) {
            if (behavior != null)
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLogger.info(TAG, StringUtils2.concat(new String[]{"onProgressChanged p:", String.valueOf(progress), " fromUser:", String.valueOf(fromUser)}));
        // Only user drags schedule a write; progress changes made in code are only logged.
        if (fromUser) {
            // debounce volume updates while dragging
            handler.removeMessages(MSG_SET_VOLUME);
            Message msg = Message.obtain();
            msg.what = MSG_SET_VOLUME;
            msg.arg1 = progress;
            // Each new step cancels the pending write, so a value is applied only after 200 ms
            // with no further step. For example, a quick drag through 30, 40 and 50 applies only
            // 50.
            handler.sendMessageDelayed(msg, VOLUME_DELAY_MS);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the time the sheet was open in milliseconds, counted from view creation.
        LanguageStatistic.reportSubtitleSheetDismiss(SystemClock.elapsedRealtime() - openTime);
    }

    /**
     * Bound to the main looper, so volume writes always run on the main thread in the order they
     * were posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SET_VOLUME) {
                setVolume(msg.arg1);
            }
        }
    };

    private void setVolume(int progress) {
        // Skips the write if the activity is no longer valid when a delayed message arrives.
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return;
        }

        // Turns progress back into a fraction; for example, 35 becomes 0.35.
        float volume = progress * 1.0f / MAX_PROGRESS;
        IConfSession conf = ConfEngine.getInstance().getCurrentSession();
        if (conf == null) {
            AppLogger.debug(TAG, "setVolume conf null");
            return;
        }

        LanguageService languageService = conf.getComponent(LanguageService.class);
        if (languageService == null) {
            AppLogger.debug(TAG, "setVolume languageService null");
            return;
        }

        languageService.setMainVolume(volume);
        // Reported only after the service has been called, never when the session or service is
        // missing.
        LanguageStatistic.reportVoiceChange(volume);
    }

    public interface OnLanguageSelectListener {
        void onLanguageSelected(int position, LanguageItem item);
    }
}
