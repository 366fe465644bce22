/*
 * Handles three JavaScript calls that share cloud-disk content into IM: a file, a folder, or a
 * link to an entry. handle dispatches by method name. Each path reads the request parameters,
 * copies them into a share model and hands it to a service looked up from ServiceLocator, together
 * with a callback class that reports back to the page. Any exception while parsing or sharing is
 * caught and reported to the page as failure code 3.
 */
package taurus

import android.util.Base64
import com.alibaba.taurus.disk.core.jsapi.internal.DentryLinkModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.im.base.model.share.EncryptFileModel
import com.alibaba.taurus.im.base.model.share.FolderModel

class ShareToImHandler : JsMethodHandler {

  companion object {

    const val SHARE_DISK_FILE = "shareDiskFileToIM"
    const val SHARE_DISK_FOLDER = "shareDiskFolderToIM"
    const val SHARE_DENTRY_LINK = "shareDentryLink"

    const val HANDLER_NAME = "ShareToIMMethodHandler"

  }

  /**
   * Filled once in init; isSupported and methodNames both read it, and methodNames returns this
   * same list.
   */
  private val supportedMethods = ArrayList<String>()

  init {
    supportedMethods.add(SHARE_DISK_FILE)
    supportedMethods.add(SHARE_DISK_FOLDER)
    supportedMethods.add(SHARE_DENTRY_LINK)
  }

  private fun shareFile(apiRequest: ApiRequest2, callback: JsApiCallback2?) {
    try {
      val jsonObject = apiRequest.getParams()
      val diskFileJson = jsonObject.getJSONArray("files")
      // Only the first entry of files is shared; an empty array throws here and ends in the catch
      // below with code 3.
      val file = diskFileJson.toJavaList(DiskFile::class.java)[0]
      // Encrypted files get their key checked and, if needed, requested first; ensureKeyReady only
      // logs a failure, so the share still proceeds.
      if (file.encrypted) {
        ensureKeyReady(file)
      }
      val shareService = ServiceLocator.get(ShareSender::class.java)
      if (shareService != null) {
        val encryptFileModel = EncryptFileModel()
        encryptFileModel.fileName = file.name
        // The model's path carries the disk file id, not a local file path.
        encryptFileModel.path = file.id
        encryptFileModel.size = file.size
        encryptFileModel.encryptMeta = file.encryptMeta
        encryptFileModel.mediaId = file.mediaId
        shareService.shareFile(apiRequest.getActivity(), encryptFileModel, ShareFileCallback(callback))
      } else {
        callback?.fail("3", "js call shareDiskFileToIM error, im service is not ready")
        Logger.error(HANDLER_NAME, "js call shareDiskFileToIM error, im service is not ready")
      }
    } catch (e: Exception) {
      callback?.fail("3", "js call shareDiskFileToIM error" + e.message)
      Logger.exception(HANDLER_NAME, "js call shareDiskFileToIM failed", e)
    }
  }

  private fun shareFolder(apiRequest: ApiRequest2, callback: JsApiCallback2?) {
    try {
      val jsonObject = apiRequest.getParams()
      val diskFolderJson = jsonObject.getJSONArray("folders")
      // As with files, only the first folder in the array is used.
      val diskFolder = diskFolderJson.toJavaList(DiskFolder::class.java)[0]
      val shareService = ServiceLocator.get(ShareSender::class.java)
      val folderModel = FolderModel()
      folderModel.dentryId = diskFolder.id
      folderModel.folderName = diskFolder.name
      folderModel.size = diskFolder.size
      folderModel.spaceId = diskFolder.spaceId
      if (shareService != null) {
        shareService.shareFolder(apiRequest.getActivity(), folderModel, ShareFolderCallback(callback))
      } else {
        callback?.fail("3", "js call shareDiskFolderToIM error, im service is not ready")
        Logger.error(HANDLER_NAME, "js call shareDiskFolderToIM error, im service is not ready")
      }
    } catch (e: Exception) {
      callback?.fail("3", "js call shareDiskFileToIM error" + e.message)
      Logger.exception(HANDLER_NAME, "js call shareDiskFileToIM failed", e)
    }
  }

  private fun shareDentryLink(apiRequest: ApiRequest2, callback: JsApiCallback2?) {
    try {
      val json = apiRequest.getParams()
      val spaceId = json.getString("spaceId")
      val dentryId = json.getString("id")
      val name = json.getString("name")
      json.getString("extension")
      val dentryType = json.getInteger("dentryType")
      val model = DentryLinkModel()
      model.spaceId = spaceId
      model.dentryId = dentryId
      model.name = name
      model.selectScene = "cloudDisk-shareToIm"
      // Only dentryType 1 marks a folder; any other value, or a missing one that reads as null, is
      // treated as a file.
      model.isFolder = dentryType == 1
      val provider = DentryLinkShareProvider(model)
      val shareBuilder = ServiceLocator.get(MessageShareBuilder::class.java)
      if (shareBuilder != null) {
        // Results come back through ShareDentryLinkCallback, which implements ResultView rather
        // than ResultCallback.
        shareBuilder.share(provider, ShareDentryLinkCallback(callback))
      } else {
        callback?.fail("3", "js call shareDentryLink error, im service is not ready")
        Logger.error(HANDLER_NAME, "js call shareDentryLink error, im service is not ready")
      }
    } catch (e: Exception) {
      callback?.fail("3", "js call shareDentryLink error" + e.message)
      Logger.exception(HANDLER_NAME, "js call shareDentryLink failed", e)
    }
  }

  private fun ensureKeyReady(file: DiskFile) {
    val aclService = ServiceLocator.get(AclService::class.java)
    if (aclService != null) {
      // The acl value in the encryption metadata is Base64 text without line wraps; the decoded
      // bytes are what both key calls take.
      val acl = Base64.decode(file.encryptMeta.params.acl, Base64.NO_WRAP)
      val result = aclService.checkH5KeyStatus(acl)
      // A non-zero status means the key is not ready yet, so request it
      if (result.getCode() != 0) {
        // A non-zero code from requestKey is logged and otherwise ignored.
        if (aclService.requestKey(acl).getCode() != 0) {
          Logger.error(HANDLER_NAME, file.name + " requestKey failed!")
        }
      }
    }
  }

  override fun handle(name: String, context: ApiRequest2, callback: JsApiCallback2?) {
    when (name) {
      // Names not listed here are ignored without calling the callback.
      SHARE_DISK_FILE -> shareFile(context, callback)
      SHARE_DISK_FOLDER -> shareFolder(context, callback)
      SHARE_DENTRY_LINK -> shareDentryLink(context, callback)
    }

  }

  override fun isSupported(name: String): Boolean {
    return supportedMethods.contains(name)
  }

  override fun methodNames(): List<String> {
    return supportedMethods
  }
}
