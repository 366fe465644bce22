/*
 * A running compression of a batch of pictures, as PhotoUIInterface.compressAll returns it; the
 * caller's Callback hears when the batch is done.
 */
package taurus

class ImageCompressor {

    companion object {
        interface Callback
    }
}
