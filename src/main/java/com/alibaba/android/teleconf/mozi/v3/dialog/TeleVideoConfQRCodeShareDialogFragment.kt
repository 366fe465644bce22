/*
 * Shows a bottom-sheet dialog holding a meeting's QR code card, which the user can save to the
 * gallery or share as an image. The static show method copies the link, schedule times, room code,
 * title and reserved flag into a parcelable ShareInfoData and stores it in the dialog's arguments.
 * The dialog passes that bundle to an inner content fragment, which fills the card when its view
 * is created. It encodes the link into a QR bitmap on a background task and enables save and share
 * once the image reaches the main thread. Save and share both draw the card view into one cached
 * bitmap, and a successful save keeps the resulting Uri so later save taps only repeat the success
 * toast.
 */
package com.alibaba.android.teleconf.mozi.v3.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.dingtalk.zxing.CodeEncoder
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel
import com.alibaba.doraemon.utils.StringUtils

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import taurus.BackgroundTaskFactory
import taurus.CallResult
import taurus.Callback3
import taurus.ClickReporter
import taurus.ConfCallback
import taurus.ConfImageUtil
import taurus.ConfTextHelper
import taurus.ConfUtils2
import taurus.DateTextFormatter
import taurus.Logger6
import taurus.PermissionUtils
import taurus.R
import taurus.ShareBridge2
import taurus.ShareInfoService
import taurus.ShareParams
import taurus.StringResolver
import taurus.ThreadDispatcher
import taurus.ToastProvider
import taurus.ViewUtils

/**
 * Container dialog whose visible content is QRShareFragment; the container only sets the sheet
 * behaviour and forwards its arguments.
 */
class TeleVideoConfQRCodeShareDialogFragment : AbstractBottomSheetDialogContainerFragment() {

    override fun getActivity2(): Fragment {
        return QRShareFragment().apply {
            // The content fragment gets the same Bundle that show filled, so it can read
            // KEY_SHARE_INFO; without this, bindViews would receive null and leave the card empty.
            arguments = this@TeleVideoConfQRCodeShareDialogFragment.arguments
        }
    }

    override fun getHeightMode(): Int = 2

    override fun isDismissOnTouchOutside(): Boolean = true

    override fun isFullHeight(): Boolean = false

    class QRShareFragment : DingtalkBaseFragment(), View.OnClickListener {

        /**
         * Cache for the current QR code: the card bitmap drawn for saving or sharing, and the Uri
         * of a saved copy. renderQrCode swaps in a fresh instance, so a new code discards both.
         */
        class CardState(
            var cardBitmap: Bitmap? = null,
            var picUri: Uri? = null
        )

        private var cardState: CardState = CardState()
        private var shareInfo: ShareInfoData? = null
        private var cardView: View? = null
        private var qrImage: ImageView? = null
        private var saveButton: View? = null
        private var shareButton: View? = null
        private var loadingView: View? = null
        /**
         * Handle of the background encode task, kept so that a new render or the view's
         * destruction can cancel it.
         */
        private var pendingRender: ScheduledFuture<*>? = null

        override fun getLayoutId(): Int {
            return R.layout.fragment_conf_qrcode_share
        }

        /**
         * Binding runs only when the base class actually inflated a view from getLayoutId.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = super.onCreateView(inflater, container, savedInstanceState)
            if (view != null) {
                bindViews(view, arguments?.getParcelable(KEY_SHARE_INFO))
            }
            return view
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Cancels an encode that is still in flight and allows interruption; renderBitmap
            // separately checks isDestroyed in case its main-thread post already went out.
            pendingRender?.cancel(true)
            pendingRender = null
        }

        /**
         * With no share info, nothing is bound: no click listeners, not even on close, and no QR
         * code is rendered.
         */
        private fun bindViews(root: View, info: ShareInfoData?) {
            if (info == null) {
                return
            }
            shareInfo = info
            root.findViewById<View>(R.id.conf_qrcode_close)?.setOnClickListener(this)
            root.findViewById<TextView>(R.id.conf_qrcode_title)?.text = info.confTitle
            // The footer text is a format string that receives the app name as its argument.
            root.findViewById<TextView>(R.id.conf_qrcode_footer)?.text =
                root.context.resources.getString(R.string.dt_conf_qrcode_join_tips, StringResolver.getString(R.string.app_name))
            root.findViewById<View>(R.id.conf_qrcode_share)?.setOnClickListener(this)
            // The share and save views are kept as fields so renderBitmap can enable them once the
            // QR image is ready.
            shareButton = root.findViewById(R.id.conf_qrcode_share)
            root.findViewById<TextView>(R.id.conf_qrcode_save_btn)?.setOnClickListener(this)
            saveButton = root.findViewById(R.id.conf_qrcode_save_btn)
            cardView = root.findViewById(R.id.conf_qrcode_card)
            qrImage = root.findViewById(R.id.conf_qrcode_image)
            loadingView = root.findViewById(R.id.conf_qrcode_loading)
            // The reserved panel is shown only for a reserved meeting whose start is positive and
            // whose end is strictly after the start. For example, a start and end that are both
            // 5000 leave the panel as the layout declares it. Otherwise the difference, end minus
            // start, feeds the duration text.
            if (info.isReservedConf && info.scheduleStartTime > 0 && info.scheduleEndTime > info.scheduleStartTime) {
                root.findViewById<View>(R.id.conf_qrcode_reserved_panel)?.visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.conf_qrcode_start_time)?.text = DateTextFormatter.getDateLabel(info.scheduleStartTime)
                root.findViewById<TextView>(R.id.conf_qrcode_end_time)?.text = DateTextFormatter.getDateLabel(info.scheduleEndTime)
                root.findViewById<TextView>(R.id.conf_qrcode_start_date)?.text = DateTextFormatter.getDottedDate(info.scheduleStartTime)
                root.findViewById<TextView>(R.id.conf_qrcode_end_date)?.text = DateTextFormatter.getDottedDate(info.scheduleEndTime)
                root.findViewById<TextView>(R.id.conf_qrcode_duration)?.text =
                    DateTextFormatter.getVideoDurationText(info.scheduleEndTime - info.scheduleStartTime)
            }
            renderQrCode(info.confLink)
        }

        /**
         * A null or empty link, or a missing image view, returns before the loading view is shown,
         * so the card stays without a code.
         */
        private fun renderQrCode(content: String?) {
            if (content.isNullOrEmpty()) {
                return
            }
            val imageView = qrImage ?: return
            // Resetting the cache keeps a card bitmap or saved Uri from the previous code from
            // being reused.
            cardState = CardState()
            pendingRender?.cancel(true)
            loadingView?.visibility = View.VISIBLE
            val encodeOptions = CodeEncoder.EncodeOptions().apply {
                correctLevel = CodeEncoder.CorrectLevel.H
                // The QR size comes from the image view's declared layout width rather than its
                // measured width. High error correction is requested.
                size = imageView.layoutParams.width
            }
            // Encode off the main thread, then show the result on the main thread
            pendingRender = ThreadDispatcher.schedule({
                val qrCodeBitmap = CodeEncoder.createQrCodeWithOptions(content, encodeOptions)
                ThreadDispatcher.runOnMainThread { renderBitmap(qrCodeBitmap) }
            }, 0L, TimeUnit.MILLISECONDS)
        }

        /**
         * Runs on the main thread after encoding. If the view or fragment is gone, it does
         * nothing.
         */
        private fun renderBitmap(bitmap: Bitmap?) {
            if (qrImage == null) {
                return
            }
            if (isDestroyed()) {
                return
            }
            // Success shows the image, hides the loading view and enables both actions. A null
            // bitmap only shows a toast, leaving the loading view up and the buttons unchanged.
            if (bitmap != null) {
                qrImage?.setImageBitmap(bitmap)
                qrImage?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                saveButton?.isEnabled = true
                shareButton?.isEnabled = true
                return
            }
            BackgroundTaskFactory.showToast(R.string.dt_conf_virtual_load_failed)
        }

        /**
         * Close is delegated to the parent fragment only when it implements ConfCallback;
         * otherwise the tap does nothing.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.conf_qrcode_close -> {
                    val parent = parentFragment
                    if (parent is ConfCallback) {
                        parent.onAction()
                    }
                }
                R.id.conf_qrcode_share -> share()
                R.id.conf_qrcode_save_btn -> saveToGallery()
            }
        }

        /**
         * Checks run in order: activity validity, rapid-click throttle, then bitmap capture. The
         * click is reported only once a bitmap exists.
         */
        private fun share() {
            if (!BackgroundTaskFactory.isActivityValid(activity)) {
                Logger6.info(TAG, "share pic, but activity invalid")
                return
            }
            if (ViewUtils.isRapidClick()) {
                return
            }
            val shareBitmap = captureCardBitmap()
            if (shareBitmap == null) {
                Logger6.info(TAG, "share pic, but card bitmap invalid")
                BackgroundTaskFactory.showToast(R.string.and_share_fail)
                return
            }
            ClickReporter.reportClick("conf_share_qrcode_pic")
            // The card bitmap goes in as the thumbnail. The subtitle joins the invite-ticket
            // label, ": " and the room code, as in "label: 123456".
            val params = ShareParams().apply {
                visible = true
                thumbnail = shareBitmap
                titleInfo = ShareTitleInfoModel().apply {
                    title = shareInfo?.confTitle
                    subTitle = StringUtils.getAppendString(
                        StringResolver.getString(R.string.dt_conf_invite_ticket),
                        ": ",
                        shareInfo?.confRoomCode
                    )
                    icon = R.drawable.mozi_conf_share_icon
                }
                fromLocal = true
                needsRefresh = true
            }
            ShareBridge2.shareNativeImageWithSave(activity, params)
        }

        /**
         * A stored Uri means this card was already saved, so the tap only repeats the success
         * toast until renderQrCode resets cardState.
         */
        private fun saveToGallery() {
            if (cardState.picUri != null) {
                BackgroundTaskFactory.showToast(R.string.dt_conf_qrcode_save_photo_success)
                return
            }
            if (cardView == null) {
                BackgroundTaskFactory.showToast(R.string.dt_conf_qrcode_save_photo_failed)
                Logger6.info(TAG, "save pic, but no qr code")
                return
            }
            if (ViewUtils.isRapidClick()) {
                return
            }
            val shareBitmap = captureCardBitmap()
            if (shareBitmap == null) {
                Logger6.info(TAG, "save pic, but card bitmap invalid")
                BackgroundTaskFactory.showToast(R.string.dt_conf_qrcode_save_photo_failed)
                return
            }
            ClickReporter.reportClick("conf_save_qrcode_pic")
            (activity as? DingtalkBaseActivity)?.showLoadingDialog()
            saveBitmap(shareBitmap, object : Callback3<Uri> {
                override fun onSuccess3(result: Uri?) {
                    (activity as? DingtalkBaseActivity)?.dismissLoadingDialog()
                    // A successful save with a null Uri dismisses the dialog silently and leaves
                    // picUri unset, so the next tap tries to save again.
                    result?.let {
                        cardState.picUri = it
                        ToastProvider.getProvider().showToastText(
                            StringResolver.getString(R.string.dt_conf_qrcode_save_photo_success)
                        )
                    }
                }

                override fun onFailure(callResult: CallResult?) {
                    (activity as? DingtalkBaseActivity)?.dismissLoadingDialog()
                    BackgroundTaskFactory.showToast(R.string.dt_conf_qrcode_save_photo_failed)
                }
            })
        }

        /**
         * Requests storage permission, then writes the bitmap as PNG and forwards the result to
         * the caller's callback. A denial is reported as a failure with a "No storage permission"
         * message.
         */
        private fun saveBitmap(bitmap: Bitmap, callback: Callback3<Uri>) {
            if (!BackgroundTaskFactory.isActivityValid(activity)) {
                Logger6.info(TAG, "save pic, but activity invalid")
                return
            }
            PermissionUtils.requestStoragePermission(activity) { isGranted ->
                if (isGranted) {
                    ConfImageUtil.saveBitmapAsImage(context, bitmap, Bitmap.CompressFormat.PNG, object : Callback3<Uri> {
                        override fun onSuccess3(result: Uri?) {
                            Logger6.infoFormat(TAG, "save pic success: %s", result)
                            callback.onSuccess3(result)
                        }

                        override fun onFailure(callResult: CallResult?) {
                            Logger6.infoFormat(TAG, "save pic failed: %s", CallResult.toText(callResult))
                            callback.onFailure(callResult)
                        }
                    })
                    // Returns from the permission lambda so the denial branch below runs only when
                    // permission was refused.
                    return@requestStoragePermission
                }
                Logger6.info(TAG, "save pic failed: not grant storage permission")
                callback.onFailure(CallResult.ofMessages("No storage permission"))
            }
        }

        /**
         * Reuses the cached card bitmap unless it has been recycled. Otherwise it draws the card
         * view at its current size, which needs a laid-out view: zero width or height yields null.
         * A 600×900 card gives an ARGB_8888 bitmap of 600·900·4 = 2,160,000 bytes.
         */
        private fun captureCardBitmap(): Bitmap? {
            var output = cardState.cardBitmap
            if (output != null && !output.isRecycled) {
                return output
            }
            val targetView = cardView
            val width = targetView?.width ?: 0
            val height = targetView?.height ?: 0
            if (targetView == null || width <= 0 || height <= 0) {
                Logger6.info(TAG, "create card bitmap, but card size invalid")
                return null
            }
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            targetView.draw(Canvas(output))
            // The drawn bitmap is cached so that sharing after saving, or the reverse, reuses the
            // same image.
            cardState.cardBitmap = output
            return cardState.cardBitmap
        }
    }

    /**
     * Carries the share data across the arguments Bundle. Fields are written and read in the same
     * order, and the boolean is stored as the byte 1 or 0.
     */
    data class ShareInfoData(
        val confLink: String?,
        val scheduleStartTime: Long,
        val scheduleEndTime: Long,
        val confRoomCode: String?,
        val confTitle: String?,
        val isReservedConf: Boolean
    ) : Parcelable {
        /**
         * This read order must match writeToParcel exactly; a mismatch would shift every later
         * field.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte().toInt() == 1
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(confLink)
            parcel.writeLong(scheduleStartTime)
            parcel.writeLong(scheduleEndTime)
            parcel.writeString(confRoomCode)
            parcel.writeString(confTitle)
            parcel.writeByte(if (isReservedConf) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<ShareInfoData> {
            override fun createFromParcel(parcel: Parcel): ShareInfoData {
                return ShareInfoData(parcel)
            }

            override fun newArray(size: Int): Array<ShareInfoData?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val TAG = "TeleVideoConfQRCodeShareDialogFragment"
        private const val KEY_SHARE_INFO = "key_share_info"

        @JvmStatic
        fun show(session: IConfSession?, shareInfo: ShareInfoService.ShareInfo2?, fragmentManager: FragmentManager?) {
            // A null argument or a destroyed FragmentManager aborts with a log message instead of
            // showing the dialog.
            if (session == null || shareInfo == null || fragmentManager == null || fragmentManager.isDestroyed) {
                Logger6.info(TAG, "not show cause invalid params")
                return
            }
            // The title shown on the card comes from the session's subtitle, and the reserved flag
            // comes from the session; only the link, times and room code come from shareInfo.
            val value = TeleVideoConfQRCodeShareDialogFragment()
            value.arguments = Bundle().apply {
                putParcelable(
                    KEY_SHARE_INFO,
                    ShareInfoData(
                        shareInfo.link,
                        shareInfo.scheduleStartTime,
                        shareInfo.scheduleEndTime,
                        shareInfo.roomCode,
                        ConfTextHelper.getSessionSubtitle(session),
                        ConfUtils2.isReservedSession(session)
                    )
                )
            }
            // TAG doubles as the fragment tag for the shown dialog.
            value.show(fragmentManager, TAG)
        }
    }
}
