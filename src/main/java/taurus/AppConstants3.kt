/*
 * Holds string keys; AKDC_KEY is passed as the third failure argument when secret activation
 * cannot proceed.
 */
package taurus

object AppConstants3 {
    const val MOZI_KEY = "mozi"

    const val AKDC_KEY = "akdc"
}
