/*
 * Holds the default transcription scene "im", which VoiceTranslateRateModel uses.
 */
package taurus

class SceneConstants {
    companion object {
        const val DEFAULT_SCENE = "im"
    }
}
