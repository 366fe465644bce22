/*
 * The whiteboard annotation manager's surface (AnnotationManager): asking the server to start and
 * stop an annotation, building the engine and editor for one (initAnnotation) and joining, leaving
 * and destroying it, the editor's canvas, zoom, role, brush, undo and clearing, the panel window,
 * custom channel messages and the callbacks that hear the editor's events.
 */
package taurus

import android.view.View

interface IAnnotationManager {

    fun startAnnotation(confId: String?, chairUid: String?, appId: String?, chairNick: String?,
                        callback: ResultCallback<MzwaCreateAnnotationResponse?>?)

    fun stopAnnotation(annotationId: String?)

    fun initAnnotation(annotationId: String, channelId: String, appId: String, recvMode2: Boolean, deviceId: String?)

    fun joinAnnotation(channelId: String)

    fun leaveAnnotation(channelId: String?, shouldStopAnnotation: Boolean)

    fun destroy()

    fun updateAspectSize(opaque: Boolean): Int

    fun updateAspectSize(originWidth: Int, originHeight: Int): Int

    fun setZoomScaleWithTranslation(scale: Float, offsetX: Float, offsetY: Float): Int

    fun setRoleType(type: Int): Int

    fun updateAnnotationSettings(meetingId: String, settingType: Int, action: String, callback: ResultCallback<Any?>?): Int

    fun sendMessage(event: ChannelMessage)

    fun addCallback(callback: IAnnotationEventCallback): Boolean

    fun removeCallback(callback: IAnnotationEventCallback): Boolean

    val isEditable: Boolean

    fun openWindow(view: View)

    fun closeWindow()

    fun setLineWidth(lineWidth: Int)

    fun setColor(color: Int)

    fun undo()

    fun clear(type: Int)

    fun setFilePath(filePath: String)
}
