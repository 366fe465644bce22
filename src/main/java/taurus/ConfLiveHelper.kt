/*
 * Answers conference live-broadcast questions and builds live layout descriptions from the display
 * layout. The enablement check consults the publish manager's function detail, then its function
 * model, and only then a license value. The layout helpers map a display layout to a name and a
 * grid count. The comparison helpers decide whether a live layout setting changed, and the
 * agreement helper builds clickable agreement text.
 */
package taurus

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveLayoutSettingModel
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveUserPanelModel

/**
 * Live settings helpers.
 */
object ConfLiveHelper {

    @JvmStatic
    fun isConfLiveEnabled(session: IConfSession?): Boolean {
        // A function detail, when present, decides the result alone through
        // ConfBizUtils.isKnownStatus, and the model is consulted only when there is no detail; a
        // null session, publish manager, detail or model falls through to the license check.
        if (session != null) {
            val publishManager = session.publishManager
            if (publishManager != null) {
                val detail = publishManager.getFunctionDetail("enable_conf_to_broadcast")
                if (detail != null) {
                    return ConfBizUtils.isKnownStatus(detail.status)
                }
                val model = publishManager.getFunctionModel("enable_conf_to_broadcast")
                if (model != null) {
                    return model.enable == true
                }
            }
        }
        return isConfToLiveEnabled(session)
    }

    private fun isConfToLiveEnabled(session: IConfSession?): Boolean {
        val value = ConfSessionUtil.getLicenseValue(session, "enable_conf_to_live")
        // Only a license value that parses to 1 enables live; e.g. 1 gives true, while 0 or 2 give
        // false.
        return LongParser.parseInt(value, 0) == 1
    }

    @JvmStatic
    fun createLayoutInfo(
        layout: DisplayLayoutManager.Layout,
        displayMembers: List<StreamType>
    ): LiveLayoutSettings {
        // The grid count is 4 or 9 for the two grid layouts and 0 for every other layout; e.g. P2P
        // gives the name p2p with 0 grids.
        var gridNum = 0
        if (layout === DisplayLayoutManager.Layout.FOUR_GRID) {
            gridNum = 4
        } else if (layout === DisplayLayoutManager.Layout.NINE_GRID) {
            gridNum = 9
        }

        return LiveLayoutSettings(layoutName(layout), gridNum, displayMembers)
    }

    @JvmStatic
    fun createCurrentLayoutInfo(session: IConfSession?): LiveLayoutSettings {
        // Applies the same mapping as createLayoutInfo to the layout and streams currently held by
        // the session's DisplayLayoutManager.
        val displayLayoutManager = DisplayLayoutManager.getInstance(session)
        val layoutView = displayLayoutManager.getLayoutInfo()
        var gridNum = 0
        if (layoutView.layout === DisplayLayoutManager.Layout.FOUR_GRID) {
            gridNum = 4
        } else if (layoutView.layout === DisplayLayoutManager.Layout.NINE_GRID) {
            gridNum = 9
        }

        return LiveLayoutSettings(
            layoutName(layoutView.layout),
            gridNum,
            layoutView.streams
        )
    }

    @JvmStatic
    fun createFullScreenLayoutInfo(session: IConfSession?): LiveLayoutSettings {
        // Lists only the local user's screen-cast stream, or no streams when the session or self
        // is null; the grid count is always 0.
        val displayMembers: MutableList<StreamType> = ArrayList()
        if (session != null) {
            val self = session.getSelf()
            if (self != null) {
                displayMembers.add(StreamType(self.getUid(), StreamType.TYPE_SCREEN_CAST))
            }
        }
        return LiveLayoutSettings("full_screen", 0, displayMembers)
    }

    private fun layoutName(layout: DisplayLayoutManager.Layout?): String {
        // GALLERY is reported as speech and both grid layouts as grid, while null or any other
        // layout gives invalid.
        if (layout === DisplayLayoutManager.Layout.FULL_SCREEN) {
            return "full_screen"
        } else if (layout === DisplayLayoutManager.Layout.FOUR_GRID || layout === DisplayLayoutManager.Layout.NINE_GRID) {
            return "grid"
        } else if (layout === DisplayLayoutManager.Layout.P2P) {
            return "p2p"
        } else if (layout === DisplayLayoutManager.Layout.GALLERY) {
            return "speech"
        }
        return "invalid"
    }

    @JvmStatic
    fun isValidPercent(percent: Int?): Boolean {
        if (percent == null) {
            return false
        }
        // Both bounds are exclusive: 1 through 99 pass, while 0, 100 and null fail.
        return percent < 100 && percent > 0
    }

    fun setAgreementText(context: Context?, session: IConfSession?, statementText: TextView) {
        // Returns without touching the view when the context or session is null.
        if (context == null || session == null) {
            return
        }
        val head = context.getString(
            AppResources9.string.dt_conf_live_user_agreement_description_settings
        )
        val content = context.getString(AppResources9.string.dt_conf_live_ding_agreement)
        val spanBuilder = SpannableStringBuilder()
        spanBuilder.append(head)
        spanBuilder.append(content)
        val span = ConfLiveAgreementSpan(session, context)
        // The span covers only the appended agreement text, from the end of the head to the end of
        // the builder, so the description stays plain; LinkMovementMethod is what lets the
        // ClickableSpan receive taps.
        spanBuilder.setSpan(span, head.length, spanBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        statementText.text = spanBuilder
        statementText.movementMethod = LinkMovementMethod.getInstance()
    }

    fun isSameLayoutSetting(
        prevLayoutSetting: MoziConfLiveLayoutSettingModel?,
        currentLayoutSetting: MoziConfLiveLayoutSettingModel?
    ): Boolean {
        // Compares with equals first, so two nulls or two equal models return true early; after
        // that, a single null means the settings differ.
        if (prevLayoutSetting == currentLayoutSetting) {
            return true
        }
        if (prevLayoutSetting == null) {
            return false
        }
        if (currentLayoutSetting == null) {
            return false
        }
        // The mode, small-window position, VAD box flag and orientation must all match before any
        // panels are compared.
        if (prevLayoutSetting.mode != currentLayoutSetting.mode) {
            return false
        }
        if (prevLayoutSetting.smallWindowPosition != currentLayoutSetting.smallWindowPosition) {
            return false
        }
        if (prevLayoutSetting.enableVadBox != currentLayoutSetting.enableVadBox) {
            return false
        }
        if (prevLayoutSetting.screenOrientation != currentLayoutSetting.screenOrientation) {
            return false
        }
        // The panel lists differ if only one is null; if both are null, the settings count as the
        // same.
        if (prevLayoutSetting.panelList == null && currentLayoutSetting.panelList != null) return false
        if (prevLayoutSetting.panelList != null && currentLayoutSetting.panelList == null) return false
        if (prevLayoutSetting.panelList == null && currentLayoutSetting.panelList == null) {
            return true
        }
        if (prevLayoutSetting.panelList.size != currentLayoutSetting.panelList.size) {
            return false
        }
        // Panels are compared pairwise by position, so the same panels in a different order count
        // as a change.
        for (i in 0 until prevLayoutSetting.panelList.size) {
            val prevPanel = prevLayoutSetting.panelList[i]
            val currPanel = currentLayoutSetting.panelList[i]
            if (!isSamePanel(prevPanel, currPanel)) {
                return false
            }
        }
        return true
    }

    fun isSamePanel(prevPanel: MoziConfLiveUserPanelModel, currPanel: MoziConfLiveUserPanelModel): Boolean {
        // Only userId and sourceType are compared; every other panel field is ignored.
        if (prevPanel.userId != currPanel.userId) {
            return false
        }
        if (prevPanel.sourceType != currPanel.sourceType) {
            return false
        }
        return true
    }

    fun reportButtonClick(btnName: String) {
        // Reports the click under a fixed SPM code, with the button name passed through.
        ClickReporter.reportSpmClick("a21hs.b63869427", btnName)
    }
}
