/*
 * A smaller speaker toggle that, when the activity-embedding split flag is on, follows its
 * activity's window split controller and adjusts its left margin. It registers as a listener in
 * onStart and unregisters in onStop. Each status change reruns bindView on the stored
 * view, so the margin is recomputed.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.teleconf.split.WindowSplitStatus;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

@RegisterPlugin(value = "tele_conf_speaker_small_toggle_view_dt_app", cacheType = PluginCacheType.NO_CACHE)
public class SpeakerSmallToggleView extends SpeakerToggleView implements WindowSplitController.WindowSplitListener {

    /**
     * Set only when split mode is on and stays null otherwise, which is why bindView checks it.
     */
    private WindowSplitController splitter;

    /**
     * whether the window split status is tracked
     */
    private final Lazy<Boolean> enableSplitMode = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            // The lazy value reads the flag once on first use and caches it, so every lifecycle
            // method of this instance sees the same answer.
            return ConferenceFeatureFlags.isEnableActivityEmbeddingSplit();
        }
    });

    @Override
    public void onStart() {
        super.onStart();
        if (enableSplitMode.getValue()) {
            splitter = WindowSplitStore.getController(this.context.activity);
            splitter.addListener(this);
            // Applies the current status at once instead of waiting for the next change.
            onStatusChanged(splitter.getStatus());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (enableSplitMode.getValue()) {
            splitter.removeListener(this);
        }
    }

    @Override
    public boolean bindView(View view) {
        super.bindView(view);
        if (enableSplitMode.getValue() && splitter != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // Any known split status gives splitSpacing × 8, and Unknown gives defaultSpacing
                // × 4.
                if (splitter.getStatus() != WindowSplitStatus.Unknown) {
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin = Dimens.splitSpacing * 8;
                } else {
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin = Dimens.defaultSpacing * 4;
                }
            }
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tele_video_conf_create_toggle_speaker_small_item;
    }

    @Override
    public void onStatusChanged(WindowSplitStatus status) {
        // Reruns the full bind, including the parent's text setup, so the margin follows the new
        // status.
        bindView(speakerView);
    }
}
