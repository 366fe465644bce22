/*
 * Shows or hides an extra view beneath an input panel according to the global setting
 * navigationbar_hide_bar_enabled. attach registers a ContentObserver on that setting that runs on
 * the main looper: a value of 1 makes the view visible while the panel is showing, and any other
 * value hides it. detach unregisters the observer. animateVisibility checks the same setting and a
 * ConfigSwitch, then animates the view's height in or out. Once the setting is found to be
 * missing, compatEnabled turns false and the view is kept gone.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

public class InputPanelCompat {
    private static final String TAG = "InputPanelCompat";
    private static final String NAV_HIDE_SETTING_KEY = "navigationbar_hide_bar_enabled";
    private static final int SETTING_ON = 1;

    /**
     * Cleared when the setting does not exist on the device; nothing in this class sets it back to
     * true.
     */
    private boolean compatEnabled = true;

    /**
     * Non-null while registered, which makes a second attach a no-op until detach clears it.
     */
    private ContentObserver observer;

    public void attach(final InputPanelView inputPanel, final View view) {
        // Settings.Global needs API 17 (JELLY_BEAN_MR1), so every method here does nothing below
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (view == null || view.getContext() == null) {
            return;
        }

        if (observer != null) {
            return;
        }

        final Context context = view.getContext();

        // A main-looper Handler makes onChange run on the UI thread, where the view's visibility
        // can be changed.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return;
                }
                try {
                    int setting = Settings.Global.getInt(context.getContentResolver(), NAV_HIDE_SETTING_KEY);
                    // Turning the setting on shows the view only if the panel is currently
                    // visible, while turning it off hides the view unconditionally.
                    if (setting == SETTING_ON) {
                        if (inputPanel != null && inputPanel.isPanelVisible()) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    compatEnabled = false;
                    Logger3.logModule("dingtalkbase", null, "Do not need compat InputPanel");
                }
            }
        };

        Uri uri = Settings.Global.getUriFor(NAV_HIDE_SETTING_KEY);
        try {
            // Registered with notifyForDescendants true. A registration failure is only logged and
            // observer stays set, so later attach calls are skipped until detach.
            context.getContentResolver().registerContentObserver(uri, true, observer);
        } catch (Exception e) {
            Logger3.logModule("dingtalkbase", null, "InputPanelCompat, register error=" + e.getMessage());
        }
    }

    /**
     * The given context must return a working content resolver while an observer is held; observer
     * is cleared even if unregistering throws.
     */
    public void detach(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (observer != null) {
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                Logger3.logModule("dingtalkbase", null, "InputPanelCompat, unregister error=" + e.getMessage());
            }
            observer = null;
        }
    }

    public void animateVisibility(final View view, final boolean visible) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (view == null || view.getContext() == null) {
            return;
        }

        if (!compatEnabled) {
            view.setVisibility(View.GONE);
            return;
        }

        // A null switch or a failure reading it lets the animation go ahead; only an explicit
        // false hides the view.
        try {
            ConfigSwitch configSwitch = AppContextHolder.getInstance().getConfigSwitch();
            if (configSwitch != null && !configSwitch.isInputPanelCompatEnabled()) {
                view.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            Logger3.logModule("dingtalkbase", null, StringUtils2.concat(new String[]{"failed to get key isInputPanelCompatEnabled, error=", e.getMessage()}));
        }

        ValueAnimator heightAnimator = null;

        final Context context = view.getContext();
        try {
            // A read error other than a missing setting is logged and treated as if the setting
            // were on.
            int setting = Settings.Global.getInt(context.getContentResolver(), NAV_HIDE_SETTING_KEY);
            if (setting != SETTING_ON) {
                view.setVisibility(View.GONE);
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            compatEnabled = false;
            Logger3.logModule("dingtalkbase", null, "Do not need compat InputPanel");
        } catch (Exception e) {
            Logger3.logModule("dingtalkbase", null, StringUtils2.concat(new String[]{"failed to get key navigationbar_hide_bar_enabled value, error=", e.getMessage()}));
        }

        if (!compatEnabled) {
            view.setVisibility(View.GONE);
            return;
        }

        // Showing grows the height from 1 px to the input_panel_view_increased_height dimension,
        // and hiding shrinks it from the current height to 1 px. If the view is already in the
        // requested state, no animator is created and nothing changes.
        if (visible && view.getVisibility() != View.VISIBLE) {
            heightAnimator = ValueAnimator.ofInt(1, context.getResources().getDimensionPixelSize(
                    AppResources.dimen.input_panel_view_increased_height));
        } else if (!visible && view.getVisibility() != View.GONE) {
            heightAnimator = ValueAnimator.ofInt(view.getHeight(), 1);
        }
        if (heightAnimator == null) {
            return;
        }
        // Each frame writes the animated height into the existing layout params, so the view must
        // already have layout params.
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        // Visibility flips at the start when showing so the growth can be seen, and only at the
        // end when hiding so the shrink can be seen.
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Runs for 150 ms after a 150 ms start delay, so a toggle finishes about 300 ms after the
        // call.
        heightAnimator.setDuration(150);
        heightAnimator.setStartDelay(150);
        heightAnimator.start();
    }

}
