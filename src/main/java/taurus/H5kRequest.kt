/*
 * Crypto request with the method name H5K that also carries an app id.
 */
package taurus

class H5kRequest(val appId: String) : CryptoRequest("H5K")
