/*
 * Shows a live preview of one remote conference stream, whose id is passed in through the fragment
 * arguments. onCreate takes the current session. onViewCreated reads the id, wires the back button
 * and calls bindStream. bindStream renders at once if the session's client already has the stream;
 * otherwise it registers a listener that renders when the stream arrives. The created renderer is
 * kept so that onResume and onPause can switch it on and off, and onDestroy removes the listener.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender
import com.alibaba.android.mozisdk.utils.DDLog
import taurus.AppResources4
import taurus.BaseStreamProvider
import taurus.ConfEngine
import taurus.McsClient
import taurus.McsClientListenerAdapter
import taurus.McsRenderProxy
import taurus.Stream2
import taurus.SubscribedStream2

class MoziVideoConfRunningLivePreviewFragment : AbstractMoziVideoConfRunningSettingFragment() {
    private var session: IConfSession? = null
    private var mcsClient: McsClient? = null
    private var liveRenderer: McsRenderProxy? = null
    private lateinit var containerView: LinearLayout
    private lateinit var backBtn: IconFontTextView
    private lateinit var streamId: String

    // Renders the preview once the requested stream shows up on the client.
    private val mcsClientObserver by lazy {
        object : McsClientListenerAdapter() {
            override fun onRemoteStreamAdded(stream: SubscribedStream2?) {
                if (stream == null) {
                    return
                }
                DDLog.d(TAG, "mcsClientObserver ${stream.baseStream.id()}")
                // streamId is set in onViewCreated before bindStream can register this listener,
                // so it is initialized here. Streams with other ids are ignored.
                if (streamId == stream.baseStream.id()) {
                    mcsClient?.let {
                        it.removeListener(this)
                        initRenderView(it, stream)
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "MoziVideoConfRunningLivePreviewFragment"
        const val STREAM_ID_ARG = "stream_id"

        /**
         * The id is stored in arguments because onViewCreated reads it back from there rather than
         * from a field.
         */
        fun newInstance(streamId: String) = MoziVideoConfRunningLivePreviewFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString(STREAM_ID_ARG, streamId)
                    arguments = bundle
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ConfEngine.getInstance().currentSession
    }

    override fun getLayoutId() = AppResources4.layout.teleconf_fragment_mozi_video_conf_running_live_preview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument becomes the empty string, which is treated like a missing session:
        // containerView and backBtn stay unset and nothing renders.
        streamId = arguments?.getString(STREAM_ID_ARG, "") ?: ""
        if (session == null || streamId.isEmpty()) {
            DDLog.d(TAG, "onViewCreated $session $view streamId=$streamId")
            return
        }
        containerView = view.findViewById(AppResources4.id.conf_live_preview_container)
        backBtn = view.findViewById(AppResources4.id.conf_back_btn)
        backBtn.setOnClickListener { notifyParent() }
        bindStream()
    }

    override fun onResume() {
        super.onResume()
        liveRenderer?.setActive(true)
    }

    override fun onPause() {
        super.onPause()
        liveRenderer?.setActive(false)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed unconditionally, whether or not bindStream registered it.
        session?.networkMonitor?.removeListener(mcsClientObserver)
    }

    private fun bindStream() {
        mcsClient = session?.networkMonitor
        mcsClient?.let { client ->
            val mcsStream = client.getRemoteStream(streamId)
            if (mcsStream == null) {
                DDLog.d(TAG, "initRenderView mcsStream is null")
                client.addListener(mcsClientObserver)
                return
            }
            initRenderView(client, mcsStream)
        }
    }

    private fun initRenderView(client: McsClient, peerStream: SubscribedStream2) {
        val streamSource = BaseStreamProvider<Stream2>()
        streamSource.addStream(peerStream)
        val renderer = McsRenderProxy()
        // Initialization is skipped when the fragment has no context.
        context?.run { renderer.initialize(this, client) }
        if (renderer.render == null || renderer.render.renderView == null) {
            DDLog.d(TAG, "initRenderView render is null")
            return
        }
        renderer.setStreamSource(streamSource)
        renderer.render.setScaleType(RtcRender.ScaleType.SCALE_ASPECT_FIT, RtcRender.ScaleType.SCALE_ASPECT_FIT)
        // -1 is MATCH_PARENT for both width and height, so the view fills the container and
        // aspect-fit scaling keeps the video centered.
        val lp = LinearLayout.LayoutParams(-1, -1)
        lp.gravity = Gravity.CENTER
        containerView.addView(renderer.render.renderView, lp)
        DDLog.d(TAG, "initRenderView renderView added")
        // The renderer is stored only after its view is added, so onResume and onPause toggle only
        // a renderer that is on screen.
        renderer.setActive(true)
        liveRenderer = renderer
    }
}
