/*
 * The meeting's screen-annotation drawing, as the annotation (mzwa) module hands it out through
 * MzwaInterface.getAnnotationManager (MzwaUtils): the brush colour and size, undo, clearing, and
 * the listeners that hear of annotation events such as a change of the undo state.
 */
package taurus

interface AnnotationManager2 {

    var brushColor: Int

    var brushSize: Int

    fun canUndo(): Boolean

    fun undo()

    fun clearAnnotations(type: Int)

    fun addEventListener(listener: AnnotationEventListener)

    fun removeEventListener(listener: AnnotationEventListener)
}
