/*
 * A message on the annotation's message channel, as the server pushes it (MoziMessagePushHandler):
 * its channel, its type and its body. AnnotationManager.sendMessage hands it to the whiteboard
 * engine in its JSON form.
 */
package taurus

class ChannelMessage(val channelId: String, val type: String, val body: String)
