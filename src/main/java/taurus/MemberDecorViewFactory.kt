/*
 * Supplies member decor views: each create call builds a new MoziMemberDecorView for the given
 * context.
 */
package taurus

import android.content.Context

import com.alibaba.android.moziapp.ui.BaseMemberDecorView
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView

class MemberDecorViewFactory : BaseMemberDecorView.ViewFactory {

    override fun create(context: Context): BaseMemberDecorView {
        return MoziMemberDecorView(context)
    }

}
