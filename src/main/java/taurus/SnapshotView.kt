/*
 * Links a conference's snapshot task to the screen: it listens for state changes, shows a
 * countdown dialog on Previewing and closes it on End. When End arrives and the local user is the
 * photographer, it also opens the photo detail page. register and unregister add and remove the
 * listener, and unregister also closes any open dialog. pause and resume set the flag consulted
 * when Previewing arrives.
 */
package taurus

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask
import com.alibaba.android.teleconf.mozi.biz.groupphoto.ui.SnapshotCountdownContainerFragment

class SnapshotView(
    /** 宿主Context  */
    private val context: Context,
    /** 用于显示倒计时弹窗  */
    private val fragmentManager: FragmentManager,
    /** 当前[IConfSession]  */
    private val confSession: IConfSession
) : SnapshotTask.StateListener {
    /** 当前倒计时弹窗，若已显示则非Null.  */
    private var countdownDialog: DialogFragment? = null

    /** 当前是否暂停.  */
    private var paused = false

    /** groupPhotoManager,用于获取合照基础信息.  */
    private val photoManager: GroupPhotoManager? = GroupPhotoManager.getInstance(confSession)

    /** snapshotManager,用于监听合照状态.  */
    private val snapshotManager: SnapshotManager? = SnapshotManager.getInstance(confSession)
    fun register() {
        snapshotManager?.addListener(this)
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun unregister() {
        snapshotManager?.removeListener(this)
        dismissCountdown()
    }

    /**
     * Calls dismiss only on a fragment that is still added, and drops the reference either way.
     */
    private fun dismissCountdown() {
        if (countdownDialog == null) {
            //已隐藏
            return
        }
        var dialog: DialogFragment? =
            countdownDialog
        if (dialog != null && !dialog.isAdded) {
            dialog = null
        }
        // dismissAllowingStateLoss also works after the host has saved its state, where a normal
        // dismiss would throw.
        dialog?.dismissAllowingStateLoss()
        countdownDialog = null
    }

    override fun onStateChanged(state: SnapshotTask.State) {
        // Compares ordinals, which matches comparing the enum constants directly.
        when (state.ordinal) {
            SnapshotTask.State.Previewing.ordinal -> {
                if (paused) {
                    return
                }
                // Expects no dialog to be open; if one is, its reference is overwritten below
                // without being dismissed.
                RuntimeChecks.requireWithGrayPolicy(
                    countdownDialog == null,
                    "SnapshotView.onSnapshotTaskStateChanged: UI management exception"
                )
                val fragment = SnapshotCountdownContainerFragment()
                fragment.show(fragmentManager, SnapshotCountdownContainerFragment.getTag())
                countdownDialog = fragment
            }
            SnapshotTask.State.End.ordinal -> {
                // Closes the countdown before any navigation.
                dismissCountdown()
                val photographerUid =
                    photoManager?.groupPhotoInfo?.photographerId
                // A missing manager or photo info gives a null photographer id, which never equals
                // a non-null own uid.
                if (photographerUid == confSession.self.uid) {
                    //合照发起者需要在合照任务结束时跳转页面
                    GroupPhotoDetailLauncher.launch(
                        context
                    )
                }
            }
            else -> {}
        }
    }

    companion object {
        private const val TAG = "SnapshotView"
    }
}
