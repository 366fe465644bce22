/*
 * Holds an in-memory byte array as an EncryptSource for crypto requests and contexts.
 */
package taurus

class ByteSource(val srcBytes: ByteArray) : EncryptSource
