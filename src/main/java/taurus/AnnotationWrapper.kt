/*
 * Pairs an annotation id with its editor for AnnotationManager.
 */
package taurus

/**
 * Mzwa 对象封装
 */
data class AnnotationWrapper(
    val id: String,
    val annotation: WhiteboardEditor
) {
    override fun toString(): String {
        return "MzwaAnnotationWrapper(id=$id, annotation=$annotation)"
    }
}
