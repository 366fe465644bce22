/*
 * Encrypts and decrypts a file from an input path to an output path, using DecryptManager when the
 * secret feature is on and the caller asks for it, and otherwise copying the file unchanged.
 * encrypt and decrypt return observables whose subscribe methods emit STARTED, then either a
 * SUCCESS result with the output path and EncryptMeta or an error sent through RxErrorHandler.
 * encryptSync does the same encrypt work on the calling thread and returns a Result2 instead.
 */
package com.alibaba.taurus.disk.core.encrypt

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.exp.DiskException
import java.io.File
import taurus.CryptoRequest
import taurus.DecryptManager
import taurus.Emitter
import taurus.ErrorInfo
import taurus.EncryptContext
import taurus.FileSizeUtils
import taurus.FilePairSource
import com.alibaba.doraemon.utils.FileUtils
import taurus.Logger12
import taurus.MimeUtil
import io.reactivex.Observable
import taurus.ObservableOnSubscribe
import taurus.ApiResponse2 as Result2
import taurus.RxErrorHandler

class RxEncryption {

    enum class State {
        STARTED, SUCCESS
    }

    /**
     * The private constructor leaves the factory methods as the only way to build a result; a
     * STARTED result keeps an empty path and a null encryptExt.
     */
    class EncryptResult private constructor(
        val state: State,
        val path: String = "",
        val encryptExt: EncryptMeta? = null
    ) {
        companion object {
            fun started(): EncryptResult {
                return EncryptResult(State.STARTED)
            }

            fun success(path: String, encryptExt: EncryptMeta): EncryptResult {
                return EncryptResult(State.SUCCESS, path, encryptExt)
            }

            /**
             * Builds the same SUCCESS result as success. The state does not record whether the
             * output was encrypted; the EncryptMeta passed in carries that.
             */
            fun successUnencrypted(path: String, encryptExt: EncryptMeta): EncryptResult {
                return EncryptResult(State.SUCCESS, path, encryptExt)
            }
        }

    }

    /**
     * Nothing runs until the observable is subscribed, and each subscription repeats the whole
     * encryption.
     */
    fun encrypt(
        inPath: String, outPath: String, useSecret: Boolean
    ): Observable<EncryptResult> {
        return Observable.create(EncryptOnSubscribe(outPath, inPath, useSecret))
    }

    /**
     * A blocking version of the encrypt work. Every failure, whether a thrown exception, a missing
     * source or a rejected encryption, comes back as an ErrorInfo with code 3001 instead of being
     * thrown.
     */
    fun encryptSync(inPath: String, outPath: String, useSecret: Boolean): Result2<EncryptMeta> {
        try {
            //delete existing file
            val outFile = File(outPath)
            if (outFile.exists()) {
                outFile.delete()
            }
            val outDir = outFile.parentFile
            if (outDir != null && !outDir.exists()) {
                Logger12.info(TAG, "encryptSync ${outDir.absolutePath} is not exists.")
                outDir.mkdirs()
            }

            val file = File(inPath)
            if (!file.exists()) {
                return Result2(ErrorInfo("3001","source file not exist!"))
            }
            // The limit is inclusive: if the maximum is N bytes, a file of exactly N bytes is
            // encrypted and a file of N+1 bytes is copied in plain form.
            val needEncrypt = file.length() <= FileSizeUtils.getDiskMaxEncryptSize()
            // All three conditions must hold to encrypt. If any one is false, the file is copied
            // and marked with a no-encryption meta, so callers still get a success.
            return if (MimeUtil.isDingSecretEnabled() && needEncrypt && useSecret) {
                val handler = DecryptManager.get()
                val ctx = CryptoRequest.createH5k("dingdisk").setSource(FilePairSource(inPath, outPath))
                val encRet = handler.encrypt(ctx)
                if (encRet.isSuccess) {
                    // The success flag is set by hand, because building Result2 from the meta
                    // alone is not shown to set it.
                    Result2<EncryptMeta>(encRet.meta).apply { success = true }
                } else {
                    Result2(ErrorInfo("3001", "encrypt failed!"))
                }
            } else {
                Logger12.info(
                    TAG,
                    "ding secret is disable, so just copy file"
                )
                FileUtils.copyFile(File(inPath), File(outPath))
                Result2<EncryptMeta>(EncryptMeta.buildNoEncryptMeta()).apply { success = true }
            }
        } catch (e: Exception) {
            return Result2(ErrorInfo("3001", e.message))
        }

    }

    fun decrypt(
        encryptExt: EncryptMeta, inPath: String, outPath: String, useSecret: Boolean
    ): Observable<EncryptResult> {
        // Decrypt is chosen by encryptExt.encrypted, not by file size, so a file stored in plain
        // form under the size limit is only copied.
        return Observable.create(DecryptOnSubscribe(outPath, encryptExt, useSecret, inPath))
    }

    internal class DecryptOnSubscribe(
        private val outPath: String,
        private val encryptExt: EncryptMeta,
        private val useSecret: Boolean,
        private val inPath: String
    ) : ObservableOnSubscribe<EncryptResult> {
        override fun subscribe(emitter: Emitter<EncryptResult>) {
            // STARTED is sent before any file work, so subscribers see it even when the next event
            // is an error.
            emitter.onNext(EncryptResult.started())
            try {
                val outDir = File(outPath).parentFile
                if (outDir != null && !outDir.exists()) {
                    Logger12.info(TAG, "decrypt ${outDir.absolutePath} is not exists.")
                    outDir.mkdirs()
                }
                if (MimeUtil.isDingSecretEnabled() && encryptExt.encrypted && useSecret) {
                    val handler = DecryptManager.get()
                    val ctx = EncryptContext.create(
                        FilePairSource(inPath, outPath), encryptExt
                    )
                    val result = handler.decrypt(ctx)
                    // A result code of 0 means success. Any other code is turned into a 3002
                    // DiskException that includes the code.
                    if (result.code == 0) {
                        // The encrypted input is deleted only after a successful decrypt. A failed
                        // delete is only logged, so the SUCCESS result is still sent.
                        try {
                            //解密成功后删除这个加密文件
                            File(inPath).delete()
                        } catch (e: Exception) {
                            Logger12.error(TAG, "delete input file failed.", e)
                        }
                        emitter.onNext(EncryptResult.success(outPath, encryptExt))
                    } else {
                        RxErrorHandler.handle(
                            emitter,
                            DiskException(
                                "3002",
                                "code=${result.code}, decrypt failed"
                            )
                        )
                    }
                } else {
                    Logger12.info(
                        TAG,
                        "we don't need to decrypt file so just copy it to target path"
                    )
                    // On this copy path the input file is kept, unlike the decrypt path, which
                    // deletes it.
                    FileUtils.copyFile(File(inPath), File(outPath))
                    emitter.onNext(EncryptResult.success(outPath, encryptExt))
                }
            } catch (e: Exception) {
                // Exceptions from mkdirs, copy or decrypt all become a 3002 DiskException; a null
                // message becomes an empty string.
                RxErrorHandler.handle(
                    emitter,
                    DiskException("3002", e.message ?: "")
                )
            }
        }
    }

    internal class EncryptOnSubscribe(
        private val outPath: String,
        private val inPath: String,
        private val useSecret: Boolean
    ) : ObservableOnSubscribe<EncryptResult> {
        override fun subscribe(emitter: Emitter<EncryptResult>) {
            emitter.onNext(EncryptResult.started())
            // delete existing file
            try {
                // Any old output is deleted before the source is checked, so a missing source
                // still removes an earlier output file.
                val outFile = File(outPath)
                if (outFile.exists()) {
                    outFile.delete()
                }
                val outDir = outFile.parentFile
                if (outDir != null && !outDir.exists()) {
                    Logger12.info(TAG, "encrypt ${outDir.absolutePath} is not exists.")
                    outDir.mkdirs()
                }
                val file = File(inPath)
                if (!file.exists()) {
                    RxErrorHandler.handle(
                        emitter,
                        DiskException("3002", "source file not exist!")
                    )
                    // Returning here stops the method from emitting anything after the error.
                    return
                }
                val needEncrypt = file.length() <= FileSizeUtils.getDiskMaxEncryptSize()
                if (MimeUtil.isDingSecretEnabled() && needEncrypt && useSecret) {
                    val handler = DecryptManager.get()
                    val ctx = CryptoRequest.createH5k("dingdisk").setSource(FilePairSource(inPath, outPath))
                    val encRet = handler.encrypt(ctx)
                    if (encRet.isSuccess) {
                        // The encrypted output gets the meta returned by the handler, which
                        // decrypt later needs to reverse the encryption.
                        emitter.onNext(EncryptResult.successUnencrypted(outPath, encRet.meta))
                    } else {
                        RxErrorHandler.handle(
                            emitter,
                            DiskException("3002", "encrypt failed")
                        )
                    }
                } else {
                    Logger12.info(
                        TAG,
                        "ding secret is disable, so just copy file"
                    )
                    FileUtils.copyFile(File(inPath), File(outPath))
                    // The plain copy gets a no-encryption meta, so a later decrypt with this meta
                    // takes the copy branch.
                    emitter.onNext(EncryptResult.successUnencrypted(outPath, EncryptMeta.buildNoEncryptMeta()))
                }
            } catch (e: Exception) {
                RxErrorHandler.handle(
                    emitter,
                    DiskException("3002", e.message ?: "")
                )
            }
        }
    }

    companion object {
        private const val TAG = "RxEncryption"
    }
}
