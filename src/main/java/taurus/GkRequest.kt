/*
 * Crypto request with the method name GK and no further fields.
 */
package taurus

class GkRequest : CryptoRequest("GK")
