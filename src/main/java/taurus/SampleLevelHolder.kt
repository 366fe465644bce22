/*
 * Holds an optional supplier of audio samples. getSamples returns their levels as a new list only
 * when enabled is true, and null otherwise.
 */
package taurus

object SampleLevelHolder {
    private var sampleSource: (() -> List<AudioSampleSource.AudioSample>)? = null
    @JvmField
    var enabled: Boolean = false

    fun getSamples(): MutableList<Int>? = sampleSource?.takeIf { enabled }?.let { source ->
        source().map { it.level }.toMutableList()
    }

    @JvmStatic
    fun setSampleSource(source: (() -> List<AudioSampleSource.AudioSample>)?) {
        sampleSource = source
    }
}
