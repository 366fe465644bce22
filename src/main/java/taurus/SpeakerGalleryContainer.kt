/*
 * Sizes the speaker-mode gallery's root view from the gallery dimensions and the current layout.
 * updateLayoutSize chooses a horizontal or a non-horizontal size, applies it, and sets side
 * padding. It does nothing unless isPhoneProcess or isPadProcess is set. When foldActive or
 * isPadProcess is set, attaching registers with the context's LayoutController and sizes once,
 * every layout configuration change resizes again, and detaching unregisters.
 */
package taurus

import android.content.res.Configuration
import android.widget.FrameLayout

import com.alibaba.android.teleconf.layout.LayoutSize
import com.alibaba.android.teleconf.mozi.fragment.speaker.gallery.MoziVideoConfRunningSpeakerModeGalleryContentFragment

/**
 * Container of the speaker mode gallery that resizes itself with the layout configuration.
 */
abstract class SpeakerGalleryContainer : BaseInflatedView(),
    LayoutController.LayoutChangeListener, AttachLifecycle {

    /**
     * Read once at construction, while the flags below are read on first use; after that, all of
     * them stay fixed for the instance.
     */
    private val adaptiveLayoutActive = DeviceUtils.isFoldFeatureEnabled()
    private val isPhoneProcess by lazy { ConferenceFeatureFlags.isAutoOrientationEnabled() }
    private val foldActive by lazy { ConferenceFeatureFlags.isEnablePhoneAutoOrientation() }
    private val isPadProcess by lazy { ConferenceFeatureFlags.isAdaptiveConfPadLayout() }
    /**
     * Resolved once from rootView's context, so attach and detach always use the same controller.
     */
    private val layoutController: LayoutController by lazy {
        LayoutControllerStore.forContext(rootView.context)
    }

    protected fun updateLayoutSize() {
        if (!(isPhoneProcess || isPadProcess)) return
        // The checks run in order: isPadProcess looks only at whether the layout size is PadFull;
        // foldActive accepts a pad layout type or landscape; adaptiveLayoutActive always counts as
        // horizontal; otherwise the context's orientation decides.
        val horizontalLayout = if (isPadProcess) {
            LayoutControllerStore.forContext(rootView.context)
                .getLayoutSize() == LayoutSize.PadFull
        } else if (foldActive) {
            layoutController.getLayoutSize().isPadLayoutType()
                    || layoutController.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE
        } else if (adaptiveLayoutActive) {
            true
        } else {
            rootView.context.isLandscape()
        }
        if (horizontalLayout) {
            val width = MoziVideoConfRunningSpeakerModeGalleryContentFragment.getGalleryWidth() +
                    Dimens.extraWidth
            val height = MoziVideoConfRunningSpeakerModeGalleryContentFragment.getGalleryHeight()
            // Without foldActive or isPadProcess, new FrameLayout params replace the old ones, so
            // other values set on them are lost. Otherwise the existing params are changed in
            // place, and nothing changes if there are none.
            if (!foldActive && !isPadProcess) {
                rootView.layoutParams = FrameLayout.LayoutParams(width, height)
            } else {
                rootView.layoutParams?.apply { this.width = width }
                rootView.layoutParams?.apply { this.height = height }
            }
        } else {
            // The non-horizontal width is based on the gallery height, not the gallery width.
            val width = MoziVideoConfRunningSpeakerModeGalleryContentFragment.getGalleryHeight() +
                    Dimens.extraWidth
            val height = MoziVideoConfRunningSpeakerModeGalleryContentFragment.getGalleryHeight()
            if (!foldActive && !isPadProcess) {
                rootView.layoutParams = FrameLayout.LayoutParams(width, height)
            } else {
                rootView.layoutParams?.apply { this.width = width }
                rootView.layoutParams?.apply { this.height = height }
            }
        }

        rootView.setPadding(
            Dimens.sidePadding,
            0,
            Dimens.sidePadding,
            0
        )
    }

    override fun onAttached(event: AttachEvent) {
        // Adding and removing depend on the same fixed flags, so every listener added here is
        // removed in onDetached.
        if (foldActive || isPadProcess) {
            layoutController.addLayoutChangeListener(this)
            updateLayoutSize()
        }
    }

    override fun onDetached(event: ViewStateMarker) {
        if (foldActive || isPadProcess) {
            layoutController.removeLayoutChangeListener(this)
        }
    }

    override fun onLayoutConfigChanged(
        oldCfg: LayoutConfiguration,
        newCfg: LayoutConfiguration
    ) {
        // Both configurations are ignored; the size is recomputed from the controller's current
        // state.
        updateLayoutSize()
    }
}
