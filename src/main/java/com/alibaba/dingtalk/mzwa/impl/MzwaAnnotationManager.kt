/*
 * The annotation module's AnnotationManager2, as MzwaInterfaceImpl hands it to the meeting: it
 * drives the whiteboard AnnotationManager. The brush colour and size go to the editor, undo and
 * clearing too; open builds the engine and editor for an annotation (with the media log path),
 * joinChannel joins its channel, close leaves it (and stops it for everyone when asked), and
 * addAnnotation asks the server to start one on a member's shared screen. The editor's events come
 * back as the undo state to the event listeners and as the join result code to the result listeners.
 */
package com.alibaba.dingtalk.mzwa.impl

import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

import taurus.AnnotationEventListener
import taurus.AnnotationManager
import taurus.AnnotationManager2
import taurus.ConfEngine
import taurus.IAnnotationEventCallback
import taurus.MzwaCreateAnnotationResponse
import taurus.ResultCallback

class MzwaAnnotationManager : AnnotationManager2, IAnnotationEventCallback {

    private val eventListeners = CopyOnWriteArrayList<AnnotationEventListener>()
    private val resultListeners = CopyOnWriteArrayList<ResultCallback<Int>>()

    init {
        AnnotationManager.addCallback(this)
    }

    override var brushColor: Int = 0
        set(value) {
            field = value
            AnnotationManager.setColor(value)
        }

    override var brushSize: Int = 0
        set(value) {
            field = value
            AnnotationManager.setLineWidth(value)
        }

    override fun canUndo(): Boolean = AnnotationManager.isEditable

    override fun undo() {
        AnnotationManager.undo()
    }

    override fun clearAnnotations(type: Int) {
        AnnotationManager.clear(type)
    }

    override fun addEventListener(listener: AnnotationEventListener) {
        eventListeners.addIfAbsent(listener)
    }

    override fun removeEventListener(listener: AnnotationEventListener) {
        eventListeners.remove(listener)
    }

    override fun addListener(listener: ResultCallback<Int>) {
        resultListeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: ResultCallback<Int>) {
        resultListeners.remove(listener)
    }

    override fun open(annotationId: String, channelId: String, appId: String, recvMode: Boolean, logPath: String?) {
        AnnotationManager.initAnnotation(annotationId, channelId, appId, recvMode, logPath)
    }

    override fun joinChannel(channelId: String) {
        AnnotationManager.joinAnnotation(channelId)
    }

    override fun close(annotationId: String?, stopAnnotation: Boolean) {
        AnnotationManager.leaveAnnotation(annotationId, stopAnnotation)
        if (stopAnnotation) {
            AnnotationManager.stopAnnotation(annotationId)
        }
    }

    override fun setRole(role: Int) {
        AnnotationManager.setRoleType(role)
    }

    override fun updateAnnotationSettings(meetingId: String, settingType: Int, action: String, callback: ResultCallback<Any?>?) {
        AnnotationManager.updateAnnotationSettings(meetingId, settingType, action, callback)
    }

    /** The member shares the screen: the server's annotation goes on its session and stream. */
    override fun addAnnotation(localUid: String?, memberUid: String?, memberSessionId: String?, streamId: String?,
                               callback: ResultCallback<MzwaCreateAnnotationResponse>?) {
        val confId = ConfEngine.getInstance().currentSession?.confId
        AnnotationManager.startAnnotation(confId, memberUid, memberSessionId, streamId,
            if (callback == null) null else object : ResultCallback<MzwaCreateAnnotationResponse?> {
                override fun onSuccess(result: MzwaCreateAnnotationResponse?) {
                    callback.onSuccess(result)
                }

                override fun onException(code: String?, reason: String?) {
                    callback.onException(code, reason)
                }
            })
    }

    override fun attachView(view: View) {
        AnnotationManager.openWindow(view)
    }

    override fun setTransform(scale: Float, translateX: Float, translateY: Float) {
        AnnotationManager.setZoomScaleWithTranslation(scale, translateX, translateY)
    }

    override fun clear() {
        AnnotationManager.closeWindow()
    }

    override fun release() {
        AnnotationManager.destroy()
    }

    private fun notifyUndoState() {
        val canUndo = canUndo()
        for (listener in eventListeners) {
            listener.onUndoStateChanged(canUndo)
        }
    }

    // The editor's events: the result of an operation (the join among them) and the states that
    // change what can be undone.
    override fun onSuccess(code: Int) {
        for (listener in resultListeners) {
            listener.onSuccess(code)
        }
        notifyUndoState()
    }

    override fun onFailure(code: Int) {
        // Meant: the result listeners (ConfAnnotationManager's join handler) hear every code through onSuccess and take non-zero as failure.
        for (listener in resultListeners) {
            listener.onSuccess(code)
        }
    }

    override fun onClear(code: Int, clearType: Int) {
        notifyUndoState()
    }

    override fun onMessage(code: Int, message: String?) {
    }

    override fun onPair(width: Int, height: Int) {
        for (listener in eventListeners) {
            listener.onPairChanged(width, height)
        }
    }

    override fun onScale(scale: Float, transX: Int, transY: Int) {
    }

    override fun onEnabled(enabled: Boolean) {
        notifyUndoState()
    }

    override fun onDisabled(opaque: Boolean) {
    }

    override fun onProgress(progress: Float) {
        for (listener in eventListeners) {
            listener.onProgress(progress)
        }
    }
}
