/*
 * Base request with a method name fixed by each subclass and a source set afterwards through the
 * chainable setSource.
 */
package taurus

abstract class CryptoRequest(val method: String) {
    companion object {
        fun createH5k(appId: String): H5kRequest {
            return H5kRequest(appId)
        }

        fun createGk(): GkRequest {
            return GkRequest()
        }

        fun init() {}
    }

    /**
     * Reading this before setSource has been called throws.
     */
    lateinit var source: EncryptSource
        private set

    fun setSource(source: EncryptSource): CryptoRequest {
        this.source = source
        return this
    }
}
