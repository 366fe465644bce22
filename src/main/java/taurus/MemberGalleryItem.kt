/*
 * Gallery tile showing one member's video, with its stream quality following which node occupies
 * the large screen. setNode and onAttached register the tile with the session's
 * LargeScreenNodeSelector and then call isPadDevice. isPadDevice binds the session and node to the
 * member view, subscribing a high-resolution main-window stream for the large-screen node and a
 * low-resolution slide-window stream otherwise. onNodeChanged reruns that binding when this tile's
 * member enters or leaves Screen1, and onDetached stops rendering and unregisters.
 */
package taurus

import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.SubscribeOption
import com.alibaba.android.teleconf.mozi.fragment.speaker.gallery.GalleryDecorView
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView

class MemberGalleryItem : SpeakerGalleryContainer(), LargeScreenNodeSelector.NodeChangeListener {
    private var memberItemView: MoziMemberItemView? = null
    /**
     * Only read in inflate2, so setUseFrameRender must be called before inflation to reach the
     * member view.
     */
    private var useFrameRender = false
    private var node: SubscribedStream? = null
    private var session: IConfSession? = null
    private var scrollObserver: RecyclerScrollHelper? = null
    /**
     * The video item corner dimension plus Dimens.extraRadius, applied to the member view in
     * inflate2.
     */
    private val radius = StringResolver.getDimensionPixelSize(AppResources.DimenIds.conf_running_video_item_radius) + Dimens.extraRadius
    /**
     * The only screen that onNodeChanged reacts to and that isPadDevice compares against.
     */
    private val screen = LargeScreenNodeSelector.Screen.Screen1

    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.layout_speaker_mode_gallery_member_item
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        this.session = initContext.confSession
        memberItemView = rootView.findViewById(AppResources.ViewIds.member_item_view)
        memberItemView?.apply {
            setUseFrameRender(useFrameRender)
            setMemberDecorView(GalleryDecorView(initContext.context))
            setDecorViewStyle(0)
            setRoundCorner(true)
            setRadiusSize(radius)
        }

        val decorView = memberItemView?.decorView ?: throw NullPointerException("null cannot be cast to non-null type com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView")
        (decorView as MoziMemberDecorView).apply {
            if (!TeleThemeProvider.isEnabled()) {
                setStatusBarBackgroundVisible(false)
            }
            setRoundCorner(true)
        }
    }

    fun setNode(node: SubscribedStream?) {
        updateLayoutSize()
        // For the same node only the size is refreshed, with no re-registration or rebind.
        if (this.node == node) {
            return
        }
        // The listener is removed and re-added around the swap, always with the session stored in
        // inflate2.
        unregisterSelector(session)
        this.node = node
        registerSelector(session)
        // Returns early without binding if the new node is null or inflate2 has not stored a
        // session yet.
        isPadDevice()
    }

    fun setUseFrameRender(useFrameRender: Boolean) {
        this.useFrameRender = useFrameRender
    }

    fun setScrollObserver(observer: RecyclerScrollHelper?) {
        scrollObserver = observer
    }

    override fun onAttached(attachEvent: AttachEvent) {
        super.onAttached(attachEvent)
        memberItemView?.startRender()
        registerSelector(session)
        isPadDevice()
    }

    private fun registerSelector(session: IConfSession?) {
        LargeScreenNodeSelector.getInstance(session)?.addListener(this)
    }

    private fun unregisterSelector(session: IConfSession?) {
        LargeScreenNodeSelector.getInstance(session)?.removeListener(this)
    }

    override fun onDetached(state: ViewStateMarker) {
        super.onDetached(state)
        memberItemView?.stopRender()
        unregisterSelector(session)
    }

    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        if (screen == this.screen) {
            // Both sides are checked so that a move rebinds two tiles. For example, a move from A
            // to B downgrades A's tile to the low slide-window stream and upgrades B's tile to the
            // high main stream.
            refreshIfSelectedUid(oldNode?.member?.uid)
            refreshIfSelectedUid(newNode?.member?.uid)
        }
    }

    private fun refreshIfSelectedUid(uid: String?) {
        val selectedUid = node?.member?.uid
        // If the node has no member, a null uid also matches and triggers a rebind.
        if (uid == selectedUid) {
            isPadDevice()
        }
    }

    private fun isPadDevice() {
        val session = session ?: return
        val node = node ?: return
        memberItemView?.bindSession(session)
        memberItemView?.setScrollStateObserver(scrollObserver)
        val screenNode = LargeScreenNodeSelector.getInstance(session)?.getScreenNode(screen)
        // the node currently on the large screen gets the high-resolution main stream
        val isLargeScreenNode = node == screenNode
        // The stream is chosen on each call, so a rebind after a large-screen change swaps the
        // resolution and the window stream together.
        val subscribeOption = SubscribeOptionFactory(StreamCursor.lectureStream, if (isLargeScreenNode) StreamCursor.mainWindowStream else StreamCursor.slideWindowStream).apply {
            setResolutionLevel(if (isLargeScreenNode) SubscribeOption.ResolutionLevel.High else SubscribeOption.ResolutionLevel.Low)
            setMirrored(true)
        }

        (((memberItemView?.decorView) ?: throw NullPointerException("null cannot be cast to non-null type com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView")) as MoziMemberDecorView).apply {
            // The camera-switch button is hidden on the large-screen tile and shown on every other
            // tile.
            setSwitchCameraButtonVisible(!isLargeScreenNode)
        }
        memberItemView?.setRenderEnabled(true)
        memberItemView?.bindNode(node, subscribeOption)
    }
}
