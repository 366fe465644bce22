/*
 * Holds the preferences key used to store the closed conference banner's id.
 */
package taurus

object BannerKeys {
    const val closedConfIdKey = "k_home_banner_closed_conf_id"
}
