/*
 * A session with the certificate (CA) provider, opened by CaPluginBase.createSession; a CA plugin
 * returns its own subclass when it keeps state for a session.
 */
package taurus

open class CaSession
