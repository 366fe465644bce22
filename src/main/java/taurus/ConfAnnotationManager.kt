/*
 * Decides whether the local participant may annotate a shared screen, and opens or closes the
 * annotation session. The decision combines three inputs. The first is the local role, derived
 * from host status and the admin-only flag. The second is whether the main screen shows the
 * "screen-cast" stream. The third is whether the sharer's "mediaTrack" data marks that track with
 * enable_annotate. Session properties come in through onValueChanged, along with the publishing
 * sharer's remote extension once it is attached. Role changes, member publish changes and node
 * changes drive recomputation. init must run first, since it reads the initial values and
 * registers the session listeners that onEnded later removes, along with the listeners attached
 * to screen publishers' remote extensions.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.member.MediaTrack
import com.alibaba.android.mozisdk.mozi.client.log.MoziLogComponent
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.dingtalk.mzwa.interfaces.MzwaInterface
import java.util.concurrent.CopyOnWriteArrayList

class ConfAnnotationManager : SessionExtra(), ConfMember.StateChangeListener, IConfSession.MemberListener,
    LargeScreenNodeSelector.NodeChangeListener,
    PropertyStore.ValueChangeListener {

    /**
     * Set from the "annotationId" property and cleared when the status becomes "stop".
     */
    private var _annotationId: String? = null
    private var _messageChannelId: String? = null
    /**
     * Cached result of computeEnabled; EnabledListeners are notified only when a recomputation
     * differs from this value.
     */
    private var _enabled = false
    /**
     * Makes the start toast appear at most once per manager instance, however many times
     * openAnnotation runs.
     */
    private var _startTipShown = false
    private var _restrictAdmin = false
    /**
     * Stays false at init when either the id or the channel is empty, even if the status already
     * reads "start".
     */
    private var _annotationStarted = false
    /**
     * Cached result of isFocusScreenCasting, so node events only react when the screen-cast focus
     * actually flips.
     */
    private var _focusScreenCasting = false

    /**
     * Resolves to null when MzwaInterface has no instance, so every call through it is
     * null-guarded.
     */
    private val _annotationManager by lazy {
        MzwaInterface.getInterfaceImpl().getAnnotationManager()
    }

    private val _screenSelector by lazy {
        LargeScreenNodeSelector.getInstance(session)
    }

    private val _viewState by lazy {
        MCSViewState.getInstance(session)
    }

    /**
     * -1 until init runs; isRoleAllowed rejects it, so nothing is enabled before init.
     */
    private var role = -1

    /**
     * Copy-on-write lists let listeners add or remove themselves while a notification loop runs;
     * addIfAbsent returns false for duplicates.
     */
    private val _annotationListeners = CopyOnWriteArrayList<AnnotationListener>()
    private val _enabledListeners = CopyOnWriteArrayList<EnabledListener>()
    private val _screenPublishers = CopyOnWriteArrayList<ConfMember>()
    
    /**
     * Registered in openAnnotation and removed on "stop". A null or non-zero join result shows the
     * failure toast and hides the view that openAnnotation had shown.
     */
    private val _joinResultHandler = object : ResultCallback<Int> {
        override fun onSuccess(result: Int?) {
            log("onJoinResult result=$result")
            if (result == null || result != 0) {
                ToastProvider.getProvider().show(R.string.dt_conf_annotation_open_fail)
                hideAnnotationView()
            }
        }
    }

    val isEnabled: Boolean
        get() = _enabled

    val isRestrictAdmin: Boolean
        get() = _restrictAdmin

    val annotationId: String?
        get() = _annotationId

    val messageChannelId: String?
        get() = _messageChannelId

    val isAnnotationStarted: Boolean
        get() = _annotationStarted

    /**
     * With cloud recording on, no annotation properties are read or listened to, so the id and
     * channel stay null. computeRole must run before computeEnabled, which reads role through
     * isRoleAllowed. _focusScreenCasting must be set first as well.
     */
    fun init() {
        if (!ConfUtils3.isCloudRecordOn(session)) {
            session.qualityStats.also {
                it.addChangeListener(this)
                _annotationId = it.get("annotationId")
                _messageChannelId = it.get("messageChannelId")
                _restrictAdmin =
                    ConvertUtil2.toBoolean(it.get("annotationOnlyAdminSync"))
                if (_annotationId.isNullOrEmpty() || _messageChannelId.isNullOrEmpty()) {
                    return@also
                }
                _annotationStarted =
                    it.get("annotationStatus") == "start"
            }
        }
        role = computeRole()
        _focusScreenCasting = isFocusScreenCasting()
        _enabled = computeEnabled()
        log("init enabled=$_enabled annotationId=$_annotationId msgChannelId=$_messageChannelId restrictAdmin=$_restrictAdmin")

        session.self.addStateChangeListener(this)
        session.addMemberListener(this)
        _screenSelector?.addListener(this)
    }

    /**
     * Rejects a null or empty id or channel without touching the SDK. Otherwise it registers the
     * join handler, opens and joins the channel, and shows the view at once; a failed join hides
     * it again later.
     */
    fun openAnnotation(annotationId: String?, annotationMessageChannelId: String?) {
        if (annotationId.isNullOrEmpty() || annotationMessageChannelId.isNullOrEmpty()) {
            log("openAnnotation invalid params")
            return
        }
        log("openAnnotation id=$annotationId channelId=$annotationMessageChannelId")
        _annotationManager?.addListener(_joinResultHandler)
        _annotationManager?.open(
            annotationId, annotationMessageChannelId, "DingTalk", true, _sessionIdForLog
        )
        _annotationManager?.joinChannel(annotationMessageChannelId)
        showAnnotationView()
        if (!_startTipShown) {
            _startTipShown = true
            ToastProvider.getProvider().show(R.string.dt_conf_annotation_start_tips)
        }
    }

    /**
     * Yields the log path of the media settings' MoziLogComponent, or null when the monitor,
     * settings or component is absent; openAnnotation passes it as the last open argument.
     */
    private val _sessionIdForLog: String?
        get() {
            val logComponent = session.networkMonitor
                ?.mediaSettings?.findModule(MoziLogComponent::class.java)
                    as MoziLogComponent?
            return logComponent?.logPath
        }

    fun addAnnotationListener(l: AnnotationListener): Boolean {
        return _annotationListeners.addIfAbsent(l)
    }

    fun removeAnnotationListener(l: AnnotationListener): Boolean {
        return _annotationListeners.remove(l)
    }

    /**
     * Fans out to AnnotationListeners, which are separate from the EnabledListeners notified by
     * refreshEnabledStatus.
     */
    fun notifyAnnotationEnabledChanged(enabled: Boolean) {
        _annotationListeners.forEach {
            it.onAnnotationEnabledChanged(enabled)
        }
    }

    fun notifyAnnotationEnded() {
        _annotationListeners.forEach {
            it.onAnnotationEnded()
        }
    }

    fun addEnabledListener(l: EnabledListener): Boolean {
        return _enabledListeners.addIfAbsent(l)
    }

    fun removeEnabledListener(l: EnabledListener): Boolean {
        return _enabledListeners.remove(l)
    }

    /**
     * Example: role 1, focus on screen-cast and a supported sharer give true; if the cached value
     * was false, every EnabledListener receives true.
     */
    private fun refreshEnabledStatus() {
        val enabled = computeEnabled()
        if (enabled == _enabled) {
            return
        }
        log("refreshEnabledStatus enabled=$enabled")
        _enabled = enabled
        _enabledListeners.forEach {
            it.onEnabledChanged(_enabled)
        }
    }

    /**
     * Short-circuit order means the mediaTrack JSON is parsed only when the role is allowed and
     * Screen1 shows screen-cast.
     */
    private fun computeEnabled(): Boolean {
        return isRoleAllowed()
                && _focusScreenCasting
                && isSharerDeviceSupported()
    }

    /**
     * Receives changes from the session property store and from any screen-publishing member's
     * remote extension, since both register this object. Unknown keys and a null key are ignored.
     */
    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        key ?: return
        when {
            "annotationId" == key -> {
                logValueChange(key, oldValue, newValue)
                _annotationId = newValue
            }
            "messageChannelId" == key -> {
                logValueChange(key, oldValue, newValue)
                _messageChannelId = newValue
            }
            "annotationStatus" == key -> {
                logValueChange(key, oldValue, newValue)
                updateAnnotationStatus(newValue)
            }
            "annotationOnlyAdminSync" == key -> {
                logValueChange(key, oldValue, newValue)
                val restrictAdmin = ConvertUtil2.toBoolean(newValue)
                if (restrictAdmin != _restrictAdmin) {
                    this._restrictAdmin = restrictAdmin
                    log("updatePrivilege restrictAdmin=$restrictAdmin")
                    // Example: a non-host seeing the flag turn true moves from role 1 to 2, which
                    // disables annotation and hides the view.
                    refreshRole()
                }
            }
            "mediaTrack" == key -> {
                logValueChange(key, oldValue, newValue)
                refreshEnabledStatus()
            }
        }
    }

    /**
     * Status values other than "start" and "stop", including null, are only logged; repeated
     * values are ignored by the flag checks.
     */
    private fun updateAnnotationStatus(status: String?) {
        when (status) {
            "start" -> {
                if (!_annotationStarted) {
                    _annotationStarted = true
                    refreshEnabledStatus()
                    log("updateAnnotationStatus annotationId=$_annotationId started")
                }
            }
            "stop" -> {
                if (_annotationStarted) {
                    _annotationStarted = false
                    // close runs before the id is cleared so that it receives the id of the
                    // session being stopped.
                    _annotationManager?.removeListener(_joinResultHandler)
                    _annotationManager?.close(_annotationId, false)
                    log("updateAnnotationStatus annotationId=$_annotationId stopped")
                    _annotationId = null
                    _messageChannelId = null

                    refreshEnabledStatus()
                    hideAnnotationView()
                }
            }
            else -> {
                log("updateAnnotationStatus invalid param=$status")
            }
        }
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Only role changes of the local member matter here.
        if (event?.type != ConfMember.StateType.Role) {
            return
        }
        refreshRole()
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        val member = event?.member ?: return
        // A member that starts screen publishing gets this object attached to its remote extension
        // so its "mediaTrack" changes reach onValueChanged. Any other publish state detaches it.
        if (event.type == ConfMember.StateType.Publish) {
            if (member.publishState == ConfMember.PublishState.ScreenPublished) {
                member.remoteExtension.addChangeListener(this)
                _screenPublishers.addIfAbsent(member)
            } else {
                member.remoteExtension.removeChangeListener(this)
                _screenPublishers.remove(member)
            }
        }
    }

    override fun onNodeChanged(
        screen: LargeScreenNodeSelector.Screen,
        oldNode: SubscribedStream?,
        newNode: SubscribedStream?
    ) {
        // Only the main screen, Screen1, affects annotation.
        if (screen != LargeScreenNodeSelector.Screen.Screen1) {
            return
        }
        updateFocusScreenCasting()
        // When one screen-cast node replaces another, the focus flag does not change and
        // updateFocusScreenCasting returns early. The sharer may differ, so enabled is recomputed
        // here.
        if (oldNode?.streamId == "screen-cast" && newNode?.streamId == "screen-cast") {
            refreshEnabledStatus()
        }
    }

    private fun updateFocusScreenCasting() {
        val focusScreenCasting = isFocusScreenCasting()
        if (_focusScreenCasting == focusScreenCasting) {
            return
        }
        log("updateFocusScreenCasting focusScreenCasting=$focusScreenCasting")
        _focusScreenCasting = focusScreenCasting
        refreshEnabledStatus()

        // Losing the screen-cast focus also closes a visible annotation view; gaining it does not
        // open one.
        if (!focusScreenCasting) {
            hideAnnotationView()
        }
    }

    private fun isFocusScreenCasting(): Boolean {
        val node = _screenSelector?.getScreenNode(LargeScreenNodeSelector.Screen.Screen1)
        return node?.streamId == "screen-cast"
    }

    fun isHost(): Boolean {
        return role == 0
    }

    private fun refreshRole() {
        val newRole = computeRole()
        if (newRole == role) {
            return
        }
        role = newRole
        log("refreshRole role=$newRole")
        // The SDK is told the new role before listeners see the recomputed enabled state.
        _annotationManager?.setRole(newRole)
        refreshEnabledStatus()
        if (newRole == 2) {
            hideAnnotationView()
        }
    }

    private fun computeRole(): Int {
        // 0: host, 1: allowed to annotate, 2: restricted by admin-only sync
        return if (ConfUtils3.isHostOfSession(session, true)) {
            0
        } else if (_restrictAdmin) {
            2
        } else {
            1
        }
    }

    private fun isRoleAllowed(): Boolean {
        return role == 0 || role == 1
    }

    /**
     * Returns false at the first failed check: Screen1 is not screen-cast, there is no stream id,
     * the mediaTrack is missing, the parse fails or is empty, or there is no matching track.
     * Example: a "video" track with source "screen-cast", the node's stream id and attribute
     * enable_annotate "true" gives true.
     */
    private fun isSharerDeviceSupported(): Boolean {
        val node = LargeScreenNodeSelector.getInstance(session)?.getScreenNode(LargeScreenNodeSelector.Screen.Screen1)
        if (node == null || node.streamId != "screen-cast") {
            log("large node is not screen-cast node")
            return false
        }
        val member = node.member
        val stream = node.stream
        var streamId = stream?.id
        if (streamId == null) {
            log("isSharerDeviceSupported no sharing stream")
            return false
        }

        var json = member.remoteExtension.get("mediaTrack")
        if (json.isNullOrEmpty()) {
            log("isSharerDeviceSupported no media track info")
            return false
        }
        var info: List<MediaTrack>? = null
        try {
            // Parse exceptions are logged and leave info null, which the next check turns into
            // false.
            info = JsonUtils3.fromJsonList(json, MediaTrack::class.java)
        } catch (e: Exception) {
            log("isSharerDeviceSupported msg=" + e.message)
        }
        if (info == null || info.isEmpty()) {
            log("isSharerDeviceSupported parse failed")
            return false
        }

        val screenTrack = findSharerTrack(info, streamId)
        if (screenTrack == null) {
            log("isSharerDeviceSupported screen cast track not found")
            return false
        }
        return screenTrack.attributes?.get("enable_annotate") == "true"
    }

    /**
     * return@forEach skips to the next track, and the first match is returned. Screen-cast video
     * tracks with a different stream id are logged and skipped.
     */
    private fun findSharerTrack(mediaTracks: List<MediaTrack>, sharingStreamId: String): MediaTrack? {
        mediaTracks.forEach {
            if (it.type != "video" || it.source != "screen-cast") {
                return@forEach
            }
            if (it.streamId != sharingStreamId) {
                log("isSharerDeviceSupported invalid stream id ${it.streamId} $sharingStreamId")
                return@forEach
            }
            return it
        }
        return null
    }

    /**
     * A stroke on the shared screen hides the meeting panels (full screen) while it is drawn; they
     * come back when the stroke ends.
     */
    fun setDrawing(drawing: Boolean) {
        _viewState?.setFullscreen(drawing)
    }

    /** A tap on the annotated screen shows or hides the meeting panels, as a tap on the video does. */
    fun onSingleTap() {
        _viewState?.let { it.setFullscreen(!it.isFullscreen) }
    }

    private fun showAnnotationView() {
        _viewState?.setAnnotationShowing(true)
    }

    private fun hideAnnotationView() {
        _viewState?.setAnnotationShowing(false)
    }

    override fun onMemberAdd(member: ConfMember?) {

    }

    override fun onMemberRemove(member: ConfMember?) {

    }

    /**
     * The SDK manager is fetched fresh rather than through the lazy property. The property
     * listener is removed under the same cloud-record condition init used to add it.
     */
    override fun onEnded() {
        super.onEnded()

        MzwaInterface.getInterfaceImpl().getAnnotationManager()?.release()

        if (!ConfUtils3.isCloudRecordOn(session)) {
            session?.qualityStats?.removeChangeListener(this)
        }
        _screenSelector?.removeListener(this)
        session?.self?.removeStateChangeListener(this)
        session?.removeMemberListener(this)
        _screenPublishers.forEach { it.remoteExtension.removeChangeListener(this) }
        _screenPublishers.clear()
    }

    interface AnnotationListener {
        fun onAnnotationEnabledChanged(enabled: Boolean)

        fun onAnnotationEnded()
    }

    interface EnabledListener {
        fun onEnabledChanged(enabled: Boolean)
    }

    companion object {
        private const val TAG =
            "ConfAnnotationManager"

        @JvmStatic
        fun getInstance(session: IConfSession?): ConfAnnotationManager? {
            if (!GrayFeatures.isAnnotationEnabled(session)) {
                return null
            }
            return getExtra(session, ConfAnnotationManager::class.java)
        }

        private fun logValueChange(key: String?, oldValue: String?, newValue: String?) {
            log("onValueChange key=$key oldValue=$oldValue newValue=$newValue")
        }

        private fun log(message: String) {
            Logger6.log(TAG, message)
        }
    }
}
