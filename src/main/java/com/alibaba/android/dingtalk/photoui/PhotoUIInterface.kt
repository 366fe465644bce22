/*
 * Sets out the photo and album UI service as an open base class. In it, every navigation method
 * does nothing, compressAll returns null and isPickStyle2Open returns false until a subclass
 * overrides them. Callers obtain the registered implementation through getInterfaceImpl, which
 * asks the ServiceLocator for it by this class. The many nav2 overloads stand apart from each
 * other: none of them delegates to another, so an implementation must override each variant it
 * supports.
 */
package com.alibaba.android.dingtalk.photoui

import android.app.Activity
import android.os.Bundle
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher
import com.alibaba.laiwang.photokit.browser.PagingPhotoObjectsFetcher
import com.alibaba.laiwang.photokit.browser.PhotoObject
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher
import com.alibaba.laiwang.photokit.picker.VideoCompressWorker
import com.alibaba.wukong.im.Message
import taurus.BaseRuntimeInterface
import taurus.ImageCompressor
import taurus.ServiceLocator

open class PhotoUIInterface : BaseRuntimeInterface {

  constructor() : super()

  /**
   * Forwards hasImpl unchanged to the BaseRuntimeInterface constructor.
   */
  constructor(hasImpl: Boolean) : super(hasImpl)

  /**
   * Delegates with a quality of -1.0f, so an override of the three-argument overload also serves
   * this entry point.
   */
  open fun compressAll(
    urls: MutableList<String>,
    callback: ImageCompressor.Companion.Callback?
  ): ImageCompressor? {
    return compressAll(urls, -1.0f, callback)
  }

  /**
   * The default returns null and never invokes callback, so callers must cope with both a null
   * compressor and no completion call.
   */
  open fun compressAll(
    urls: MutableList<String>,
    quality: Float,
    callback: ImageCompressor.Companion.Callback?
  ): ImageCompressor? {
    return null
  }

  /**
   * Returns false unless a subclass overrides it.
   */
  open fun isPickStyle2Open(): Boolean {
    return false
  }

  open fun nav2AlbumPage(
    activity: Activity,
    pkgName: String,
    bundle: Bundle
  ) {
  }

  /**
   * With no override, this starts no activity, so a caller that passed forResult gets no result
   * for requestCode.
   */
  open fun nav2AlbumPage(
    context: Activity,
    save: Boolean,
    origin: Boolean,
    forResult: Boolean,
    action: String,
    requestCode: Int,
    preCompress: Boolean,
    preDecode: Boolean
  ) {
  }

  /**
   * Adds video options to the previous overload but does not call it, so overriding one leaves the
   * other empty.
   */
  open fun nav2AlbumPage(
    context: Activity,
    save: Boolean,
    origin: Boolean,
    forResult: Boolean,
    action: String,
    requestCode: Int,
    preCompress: Boolean,
    preDecode: Boolean,
    includeVideo: Boolean,
    compressVideo: Boolean,
    videoCompressWorker: VideoCompressWorker,
  ) {
  }

  /**
   * Empty by default, so requestCode never yields an activity result without an override.
   */
  open fun nav2AlbumPageForResult(
    activity: Activity,
    requestCode: Int,
    bundle: Bundle
  ) {
  }

  /**
   * The list-page overloads differ only in their data source: an encrypted fetcher anchored on a
   * Message, a plain fetcher, or a fixed array.
   */
  open fun nav2PicListPage(
    activity: Activity,
    fetcher: EncryptPhotoObjectsFetcher<*>,
    currentMessage: Message,
    extras: Bundle
  ) {
  }

  open fun nav2PicListPage(
    activity: Activity,
    fetcher: PhotoObjectsFetcher,
    current: PhotoObject,
    extras: Bundle
  ) {
  }

  open fun nav2PicListPage(
    activity: Activity,
    datas: Array<PhotoObject>,
    current: PhotoObject,
    extras: Bundle
  ) {
  }

  /**
   * Because fetcher is typed as Any, the compiler accepts any object here, and an override must
   * check its type itself.
   */
  open fun nav2PicPreviewPage(
    activity: Activity,
    bundle: Bundle,
    hideListBtn: Boolean,
    showOriginBtn: Boolean,
    cacheList: Boolean,
    cacheKey: String,
    fetcher: Any,
    photoObject: PhotoObject
  ) {
  }

  open fun nav2PicPreviewPage(
    activity: Activity,
    bundle: Bundle,
    hideListBtn: Boolean,
    showOriginBtn: Boolean,
    photoArray: Array<PhotoObject>
  ) {
  }

  open fun nav2PicPreviewPage(
    activity: Activity,
    bundle: Bundle,
    hideListBtn: Boolean,
    showOriginBtn: Boolean,
    photoArray: Array<PhotoObject>,
    current: PhotoObject
  ) {
  }

  /**
   * The preview variants mirror the list-page sources, with paging fetchers added and a flag for
   * the origin button.
   */
  open fun nav2PicPreviewPage(
    context: Activity,
    fetcher: EncryptPhotoObjectsFetcher<*>,
    currentMessage: Message,
    showOriginBtn: Boolean,
    extras: Bundle
  ) {
  }

  open fun nav2PicPreviewPage(
    context: Activity,
    fetcher: PagingPhotoObjectsFetcher,
    current: PhotoObject,
    showOriginBtn: Boolean,
    extras: Bundle
  ) {
  }

  open fun nav2PicPreviewPage(
    context: Activity,
    fetcher: PhotoObjectsFetcher,
    current: PhotoObject,
    showOriginBtn: Boolean,
    extras: Bundle
  ) {
  }

  /**
   * Takes selection settings rather than photos; like the other overloads, it does nothing by
   * default.
   */
  open fun nav2PicPreviewPage(
    activity: Activity,
    pkgName: String,
    targetAction: String,
    maxSelection: Int
  ) {
  }

  open fun nav2PicPreviewPage(
    context: Activity,
    datas: Array<PhotoObject>,
    current: PhotoObject,
    showOriginBtn: Boolean,
    extras: Bundle
  ) {
  }

  open fun nav2PicPreviewPage(
    activity: Activity,
    photoArray: Array<PhotoObject>,
    current: PhotoObject,
    showOriginButton: Boolean,
    showFavoriteButton: Boolean,
    showSave2SpaceButton: Boolean,
    bundle: Bundle
  ) {
  }

  open fun navToPicSendPreview(
    activity: Activity,
    url: String,
    targetAction: String
  ) {
  }

  /**
   * current may be null; the default ignores it.
   */
  open fun preDownloadBigImage(current: PhotoObject?) {
  }

  companion object {
    const val CLOSE_PREVIEW = "close_preview"

    @JvmStatic
    fun getInterfaceImpl(): PhotoUIInterface {
      // The cast makes a missing or wrongly typed registration fail right here.
      return ServiceLocator.getInstance().getService(PhotoUIInterface::class.java) as PhotoUIInterface
    }
  }
}
