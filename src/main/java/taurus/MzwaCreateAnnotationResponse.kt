/*
 * Immutable pair of an annotation id and a message channel id.
 */
package taurus

data class MzwaCreateAnnotationResponse(val annotationId: String, val messageChannelId: String)
