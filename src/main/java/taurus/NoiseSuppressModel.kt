/*
 * Keeps a downloaded noise-suppression model on disk and feeds it, plus noise and music settings,
 * to the current conference. checkAndDownloadModel downloads only when the media id changed or the
 * stored model folder is gone. It unzips into a fresh folder under voip/, deletes every folder
 * except the previous and new ones, and stores the new path and id. pushModelConfig later hands
 * the stored path to the session's audio control, and the apply methods map settings onto meeting
 * controls and audio flags.
 */
package taurus

import com.alibaba.android.dingtalkbase.tools.FileDownloaderTask
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.EnhanceNoiseType
import com.alibaba.lightapp.runtime.core.util.FileUtil
import com.selrovel.protocol.media.MediaIdManager
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CountDownLatch

internal class NoiseSuppressModel {

    private fun writeModelFilePath(modelFilePath: String) {
        AnrFixManager.putString(NoiseSuppressConstants.prefKeyModelFilePath, modelFilePath)
    }

    fun readModelFilePath(): String {
        return AnrFixManager.getString(NoiseSuppressConstants.prefKeyModelFilePath)
    }

    private fun writeAuthMediaId(authMediaId: String) {
        AnrFixManager.putString(NoiseSuppressConstants.prefKeyAuthMediaId, authMediaId)
    }

    private fun readAuthMediaId(): String {
        return AnrFixManager.getString(NoiseSuppressConstants.prefKeyAuthMediaId)
    }

    /**
     * Reads the session's EnhanceNoiseMusicMode setting. When it is not a MusicEnhanceSetting, or
     * getValue yields null, a default EnhanceNoiseSettings is used instead.
     */
    fun applySessionNoiseMode(confSession: IConfSession) {
        val noiseSetting: EnhanceNoiseSettings = EnhanceNoiseSettings()
        val enhanceNoiseMusicMode = TeleSettings.getSetting(confSession, TeleSettingKey.EnhanceNoiseMusicMode)
        val musicModeSetting = (enhanceNoiseMusicMode as? MusicEnhanceSetting)?.getValue(noiseSetting) ?: noiseSetting

        applyEnhanceNoiseMode(musicModeSetting)
    }

    fun applyEnhanceNoiseMode(enhanceNoiseMusicMode: EnhanceNoiseSettings) {
        val currentSession = ConfEngine.getInstance().currentSession
        // Counts as screen share only when a session exists and is not paused. With no session the
        // controls stay visible and the settings below are applied.
        val inShareScreen = currentSession != null && !currentSession.isPaused

        val confControls = ConfEngine.getInstance()?.currentSession?.getComponent(MeetingControls::class.java)
        val controlsVisible = !inShareScreen

        confControls?.setVisible(controlsVisible)

        // During share the render mode is forced to CLOSE whatever the settings say, and the
        // music/noise branch is skipped.
        if (inShareScreen) {
            confControls?.setRenderMode(EnhanceNoiseType.CLOSE.value)
            return
        }

        // Music mode resets the controls instead of setting a noise type; otherwise the setting's
        // noise type value becomes the render mode.
        if (enhanceNoiseMusicMode.musicEnabled) {
            confControls?.resetControls()
        } else {
            val noiseType = enhanceNoiseMusicMode.noiseType
            confControls?.setRenderMode(noiseType.value)
        }
    }

    fun applyAudioProcessFlags(enableNs: Boolean, enableMusicMode: Boolean) {
        var sessionClient = ConfEngine.getInstance()?.currentSession?.networkMonitor?.sdkClient
        sessionClient?.audioProcessControl?.enableEhanceNoiseSuppression(enableNs, true)

        // The session chain is resolved again before the second call, so each flag is skipped on
        // its own if any link is null.
        sessionClient = ConfEngine.getInstance()?.currentSession?.networkMonitor?.sdkClient
        sessionClient?.audioProcessControl?.enableMusicMode(enableMusicMode, true)
    }

    private fun isModelFileExist(modelFileDir: String): Boolean {
        if (StringUtils2.isBlank(modelFileDir)) {
            logInfo("Model file path blank.")
            return false
        }

        val file = File(modelFileDir)

        if (!file.exists()) {
            logInfo("Model file not exist.")
            return false
        }

        logInfo("Model file exist.")
        return true
    }

    /**
     * The latch starts at this value, so a download gets one attempt plus at most three retries,
     * four in all.
     */
    private val retryLimit = 3

    fun pushModelConfig(session: IConfSession?) {
        val modelFilePath = readModelFilePath()

        // Nothing is stored until a download has unzipped successfully, so before that no config
        // is pushed.
        if (StringUtils2.isBlank(modelFilePath)) {
            logInfo("Model file path blank.")
            return
        }

        logInfo("Model file path:$modelFilePath")

        val audioConfigJson = JSONObject().apply {
            put("modelPath", modelFilePath)
        }

        fun updateAudioConfig(session: IConfSession?, inputJson: JSONObject) {
            session?.networkMonitor?.sdkClient?.audioProcessControl?.updateClientAudioConfig(inputJson.toString(), false)
        }

        // 更新声音配置
        TaskRunner2.post(Runnable { updateAudioConfig(session, audioConfigJson) })
    }

    fun checkAndDownloadModel(mediaId: String) {
        /** 鉴权mediaId相同且本地模型文件存在时，不下载 */
        if (isSameAuthMediaId(mediaId) && isModelFileExist(readModelFilePath())) {
            return
        }

        // Reached when the media id differs from the stored one or the stored model folder no
        // longer exists.
        downloadAndUnzipModel(mediaId)
    }

    private fun downloadAndUnzipModel(authMediaId: String) {
        val modelFileUrl = MediaIdManager.convertToUrl(authMediaId)
        // Each download gets its own folder named by the current time in milliseconds, e.g.
        // voip/123/, so a new model never overwrites the one in use.
        val modelFileDir = voipDir + System.currentTimeMillis() + "/"

        if (!isModelFileExist(modelFileDir)) {
            ensureDirExists(modelFileDir)
        }

        // Used only as a shared retry counter: onDownloadError decrements it before each retry and
        // stops once it reaches zero. Nothing awaits it.
        val countDown = CountDownLatch(retryLimit)

        val downloadFile = object : FileDownloaderTask.DownloadListener {
            override fun onDownloadBegin(totalLength: Long, fileType: String) { }
            override fun onTaskStart() {
                logInfo("downloadFile.onTaskStart")
            }
            override fun onDownloading(progress: Int, length: Long) { }
            override fun onDownloadFinished(fileDir: String, fileName: String) {
                try {
                    FileUtil.unzip(fileDir + fileName, fileDir, null)
                    val keepFilePath = fileDir + NoiseSuppressConstants.modelDirName
                    // Runs before writeModelFilePath, so readModelFilePath inside it still returns
                    // the previous model and both old and new folders survive.
                    cleanUpOldModels(fileDir)
                    writeModelFilePath(keepFilePath)
                    // The id is stored only after unzip succeeds. If unzip throws, both stored
                    // values stay as before and the next check downloads again.
                    writeAuthMediaId(authMediaId)

                    logInfo("downloadFile.onDownloadFinished.unzip: unzip success")
                } catch (e: Exception) {
                    logInfo("downloadFile.onDownloadFinished.unzip: unzip failed. message=[${e.message}]")
                }
            }

            private fun cleanUpOldModels(currentPath: String) {
                if (isModelFileExist(this@NoiseSuppressModel.voipDir)) {
                    val voipDir = this@NoiseSuppressModel.voipDir
                    val modelFilePath = this@NoiseSuppressModel.readModelFilePath()
                    val files = File(voipDir).listFiles()
                    files?.forEach { file ->
                        val fileDir = file.path

                        logInfo("modelFilePath:$modelFilePath;keepFilePath:$currentPath;fileDir:$fileDir")

                        // A child is deleted unless it is a prefix of the stored path or of the
                        // new path. With stored voip/100/audio_models and new
                        // voip/200/audio_models, voip/50 is removed while voip/100 and voip/200
                        // are kept.
                        if (modelFilePath?.startsWith(fileDir) != true && currentPath.startsWith(fileDir) != true) {
                            FileExtensionParser.deleteDir(file)

                            logInfo("delete dir:$fileDir")
                        }
                    }
                }
            }

            override fun onDownloadCancel() { }
            override fun onDownloadError(error: FileDownloaderTask.DownloaderError) {
                logInfo("downloadFile.onException: code=[${error.errorCode}], assistCode=[${error.assistantErrorCode}]")

                // The retry is posted to the main handler. Here this is the listener object, so
                // each retry reuses this listener, the same latch and the same folder.
                MainHandler2.getInstance().post {
                    if (countDown.count > 0) {
                        countDown.countDown()
                        logInfo("downloadFile.start: countDown=[${countDown.count}]")
                        FileDownloaderTask(this).download(modelFileUrl, modelFileDir, NoiseSuppressConstants.modelZipName, null, null)
                    }
                }
            }

        }

        logInfo("downloadFile.start: countDown=[${countDown.count}]")
        FileDownloaderTask(downloadFile).download(modelFileUrl, modelFileDir, NoiseSuppressConstants.modelZipName, null, null)
    }

    private fun ensureDirExists(path: String) {
        if (StringUtils2.isBlank(path)) {
            logInfo("Model file path blank.")
            return
        }

        val modelFile = File(path)

        if (!modelFile.exists()) {
            try {
                // A failed mkdirs is only logged; the download below is still started with that
                // folder.
                val isCreated = modelFile.mkdirs()
                if (!isCreated) {
                    logInfo("mkdir failed.")
                }
            } catch (e: Exception) {
                logInfo("mkdir failed. message=[${e.message}]")
            }
        }
    }

    private val voipDir = """${StringResolver.getContext().filesDir.absolutePath}/voip/"""
    private fun isSameAuthMediaId(authMediaId: String): Boolean {
        val localModelMediaId = readAuthMediaId()

        if (authMediaId == localModelMediaId) {
            logInfo("checkLocalModelMediaIdSame: isSame")
            return true
        }
        return false
    }

    private fun logInfo(msg: String) {
        Logger3.info("tele_conf", "TeleConfLabNoiseSuppress", msg)
    }
}
