/*
 * The meeting's screen-annotation drawing, as the annotation (mzwa) module hands it out through
 * MzwaInterface.getAnnotationManager (MzwaUtils): the brush colour and size, undo, clearing, and
 * the listeners that hear of annotation events such as a change of the undo state; opening,
 * joining and closing one annotation, and the local member's role in it.
 */
package taurus

import android.view.View

interface AnnotationManager2 {

    var brushColor: Int

    var brushSize: Int

    fun canUndo(): Boolean

    fun undo()

    fun clearAnnotations(type: Int)

    fun addEventListener(listener: AnnotationEventListener)

    fun removeEventListener(listener: AnnotationEventListener)

    /** Hears the result code of joining the annotation channel (0 means joined). */
    fun addListener(listener: ResultCallback<Int>)

    fun removeListener(listener: ResultCallback<Int>)

    /**
     * Opens the annotation of the given id on its message channel, for the app, in receive mode or
     * not, with the path the media log is written to.
     */
    fun open(annotationId: String, channelId: String, appId: String, recvMode: Boolean, logPath: String?)

    fun joinChannel(channelId: String)

    /** Closes the annotation of the given id; stopAnnotation also ends it for everyone. */
    fun close(annotationId: String?, stopAnnotation: Boolean)

    /** 0 host, 1 allowed to annotate, 2 restricted by admin-only sync (ConfAnnotationManager). */
    fun setRole(role: Int)

    /**
     * Changes an annotation setting of the meeting on the server: settingType 1 is who may annotate,
     * with action "open" restricting it to the host and the sharer and "close" lifting that.
     */
    fun updateAnnotationSettings(meetingId: String, settingType: Int, action: String, callback: ResultCallback<Any?>?)

    /**
     * Asks the server to create an annotation on the given member's shared stream for the local
     * user; the callback gets the new annotation's id and message channel, or the failure (its
     * code text and message).
     */
    fun addAnnotation(localUid: String?, memberUid: String?, memberSessionId: String?, streamId: String?,
                      callback: ResultCallback<MzwaCreateAnnotationResponse>?)

    /** Draws the annotation on the given view, which lies over the shared screen. */
    fun attachView(view: View)

    /** Follows the shared screen's zoom and pan: scale, then the shift of its centre in x and y. */
    fun setTransform(scale: Float, translateX: Float, translateY: Float)

    /** Clears what is drawn on the attached view when it is taken away. */
    fun clear()

    /** Lets go of the engine when the meeting ends. */
    fun release()
}
