/*
 * Names shared by the noise-suppression model code: the downloaded zip, its unpacked folder, and
 * keys for the stored path and media id.
 */
package taurus

internal object NoiseSuppressConstants {
    private const val logTag = "TeleConfLabNoiseSuppress"
    const val modelZipName = "audio_models.zip"
    const val modelDirName = "audio_models"
    const val prefKeyModelFilePath = "pref_key_noise_suppress_model_file_path"
    const val prefKeyAuthMediaId = "pref_key_noise_suppress_model_auth_media_id"
}
