/*
 * Handle passed to FaceVerifyListener callbacks, exposing only resume().
 */
package taurus

interface FaceVerifyController {

    fun resume()
    
}
