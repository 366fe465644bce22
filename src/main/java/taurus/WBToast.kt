/*
 * The whiteboard's toast (ToastRegistry): shows a short text or string resource to the user,
 * handed on to SystemToast, which posts it to the main thread.
 */
package taurus

class WBToast : ToastSink by SystemToast()
