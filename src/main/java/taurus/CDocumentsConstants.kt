/*
 * Keeps one constant string so callers share the same preview key.
 */
package taurus

object CDocumentsConstants {
    /**
     * 预览数据的键
     */
    const val previewKey = "cdocuments_key_preivew"
}
