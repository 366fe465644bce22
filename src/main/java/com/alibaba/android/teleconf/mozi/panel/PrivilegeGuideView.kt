/*
 * Shows a horizontal privilege-upgrade banner with a message, an action label and an arrow,
 * inflated from an overridable layout. Callers fill it either directly through setTexts or through
 * setPageInfo, which converts the function-detail and action models with ConfBizUtils and then
 * binds the click. The page name and spm stored by setPageInfo are read later by the click
 * tracking and by trackExposure. Until setPageInfo runs, those two read the defaults.
 */
package com.alibaba.android.teleconf.mozi.panel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel
import com.alibaba.android.teleconf.mozi.biz.PrivilegeAction
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeGuide

import taurus.AppResources9
import taurus.ConfBizUtils
import taurus.Dimens

open class PrivilegeGuideView : LinearLayout {
    private lateinit var tvMessage: TextView
    private lateinit var tvAction: TextView
    private lateinit var tvActionArrow: IconFontTextView
    /**
     * These defaults stay in effect until setPageInfo overwrites both values.
     */
    private var pageName: String = "Page_Privilege_Purchase"
    private var pageSpm: String = "a21hs.b72280998"

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // This runs from the base constructor, so a subclass override of getLayoutId or
        // getBackgroundResource runs before the subclass's own fields are initialised and must not
        // read them.
        initViews(context)
    }

    open fun getLayoutId(): Int {
        return AppResources9.layout.tele_ui_teleconf_more_settings_privilege_description_top_bar
    }

    open fun getBackgroundResource(): Int {
        return AppResources9.drawable.tele_ui_bg_conf_privilege_description_page_top_bar
    }

    private fun initViews(context: Context) {
        // attachToRoot is true, so the inflated children go into this LinearLayout, and the
        // lookups search this view.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true).run {
            tvMessage = findViewById(AppResources9.id.privilege_guide_message)
            tvAction = findViewById(AppResources9.id.privilege_guide_action)
            tvActionArrow = findViewById(AppResources9.id.privilege_guide_action_arrow)
        }
        setBackgroundResource(getBackgroundResource())
        // The same padding value is applied on all four sides.
        val padding = Dimens.padding
        setPadding(padding, padding, padding, padding)
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER_VERTICAL
    }

    @Deprecated("will be deleted after gray key optPurchaseGuide 100% released and removed")
    fun setGuide(guide: PrivilegeGuide) {
        tvMessage.text = guide.message
        tvAction.text = guide.buttonName
    }

    fun setTexts(message: String?, actionText: String?) {
        tvMessage.text = message
        tvAction.text = actionText
    }


    fun bindAction(action: PrivilegeAction?, channel: String) {
        // With a null action no listener is set, and the action label and arrow keep whatever
        // visibility the layout gave them.
        if (action == null) return
        tvAction.setOnClickListener {
            // pageSpm is read when the click happens, so a later setPageInfo call changes what is
            // tracked.
            ConfBizUtils.trackUpgradeClick(
                pageSpm
            )
            ConfBizUtils.showPrivilegeAction(context, action, channel)
        }
        tvAction.visibility = View.VISIBLE
        tvActionArrow.visibility = View.VISIBLE
    }

    fun setPageInfo(
        pageName: String,
        pageSpm: String,
        detail: MoziFunctionDetailModel?,
        actionModel: MoziActionInfoModel?
    ) {
        this.pageName = pageName
        this.pageSpm = pageSpm
        // If the detail, its guide model or the conversion result is null, both texts are set to
        // null.
        ConfBizUtils.toPurchaseGuide(detail?.purchaseGuideModel).run {
            setTexts(this?.privilegeUpgradeMessage, this?.buttonName)
        }
        ConfBizUtils.toPrivilegeAction(actionModel).run {
            // The channel is the prefix plus the function id. When detail is null, Kotlin string
            // concatenation gives "video_ding_meeting_null".
            bindAction(this, "video_ding_meeting_" +
                    detail?.functionId
            )
        }
    }

    fun trackExposure() {
        // This reports pageName, which is the default until setPageInfo sets it.
        ConfBizUtils.exposurePage(pageName)
    }
}
