/*
 * Shows the member groups of a conference session in a bottom-sheet dialog whose content is a
 * nested list fragment. show checks its arguments, builds the dialog and injects the session
 * through initListFragment before showing, because getContentFragment reads the lateinit list
 * fragment. The list fragment creates a presenter with the session and itself as the view. It asks
 * the presenter to refresh when its view is created and whenever a member joins or leaves, and
 * gets the results through showLoading, showItems and showMembers, which feed
 * TeleMemberGroupAdapter. It also listens for role changes of the local member to re-lay out its
 * help button.
 */
package com.alibaba.android.teleconf.group

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.ConfCallback
import taurus.ConfUtils3 as ConfSessionUtils
import taurus.DimenUtils
import taurus.Logger
import taurus.MemberGroupContract
import taurus.MemberGroupPresenterImpl
import taurus.R
import taurus.SessionInfo2 as SessionInfo
import taurus.ViewTypedItem

class TeleMemberGroupDialogFragment : AbstractBottomSheetDialogContainerFragment() {

    /**
     * Assigned only in initListFragment; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var memberGroupListFragment: MemberGroupListFragment

    override fun getActivity2(): Fragment {
        return memberGroupListFragment
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun isDismissOnTouchOutside(): Boolean {
        return true
    }

    private fun initListFragment(session: IConfSession) {
        memberGroupListFragment = MemberGroupListFragment().apply {
            this.session = session
        }
    }

    override fun getHeightMode(): Int {
        return 2
    }

    class MemberGroupListFragment : DingtalkBaseFragment(), View.OnClickListener,
        ConfMember.StateChangeListener, IConfSession.MemberListener, MemberGroupContract.MemberGroupView {

        /**
         * Set by the dialog before the fragment is shown; the lazy presenter and adapter capture
         * whatever value it holds when they are first created.
         */
        var session: IConfSession? = null

        private val presenter by lazy {
            MemberGroupPresenterImpl(
                session,
                this
            )
        }

        /**
         * Bottom margin, in dp, put under the list wrapper whenever the help button is shown.
         */
        private val dpMargin = 68f

        /**
         * Label and background the help button has in the layout, put back for non-host members.
         */
        private var defaultHelpText: CharSequence? = null
        private var defaultHelpBackground: Drawable? = null

        /**
         * Each view is looked up on first access and then cached by lazy, so the first read must
         * come after the view exists, or the cached value stays null.
         */
        private val loadingView: ProgressBar? by lazy {
            view?.findViewById(R.id.conf_group_loading)
        }
        private val groupListView: RecyclerView? by lazy {
            view?.findViewById(R.id.conf_group_list)
        }
        private val closeView: TextView? by lazy {
            view?.findViewById(R.id.conf_group_close)
        }
        private val groupHelpView: TextView? by lazy {
            view?.findViewById(R.id.conf_group_help_btn)
        }
        private val listWrapperView: FrameLayout? by lazy {
            view?.findViewById(R.id.conf_group_list_wrapper)
        }
        /**
         * Created on first use with requireContext, which throws if the fragment is not attached.
         */
        private val groupListAdapter: TeleMemberGroupAdapter by lazy {
            TeleMemberGroupAdapter(requireContext(), session, presenter)
        }

        override fun getLayoutId(): Int {
            return R.layout.fragment_member_group_list
        }

        /**
         * Hosts always see the help button, relabelled as end-discussion with the finish
         * background. Other members see it unless isCloudRecordOff or isHostOfSession(session,
         * true) holds. The wrapper margin is 68 dp while the button is visible and 0 when it is
         * gone.
         */
        private fun updateButtons() {
            if (ConfSessionUtils.isSessionHost(session)) {
                groupHelpView?.apply {
                    setText(R.string.dt_conf_group_end_discuss)
                    setBackgroundResource(R.drawable.conf_bg_finish_conf_btn)
                    visibility = View.VISIBLE
                    (listWrapperView?.layoutParams as ViewGroup.MarginLayoutParams)?.bottomMargin =
                        DimenUtils.dp(null, dpMargin)
                }
            } else {
                groupHelpView?.also { helpView ->
                    helpView.text = defaultHelpText
                    helpView.background = defaultHelpBackground
                    helpView.visibility = if (ConfSessionUtils.isCloudRecordOff(session) || ConfSessionUtils.isHostOfSession(session, true)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    (listWrapperView?.layoutParams as ViewGroup.MarginLayoutParams)?.bottomMargin =
                        if (helpView.visibility != View.GONE) DimenUtils.dp(null, dpMargin) else 0
                }
            }
            // Registered in both branches, so taps reach onClick whichever label is shown.
            groupHelpView?.setOnClickListener(this)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The first load uses refresh(true), while later membership changes use
            // refresh(false).
            presenter.refresh(true)
            groupListView?.apply {
                adapter = groupListAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
            groupHelpView?.let {
                defaultHelpText = it.text
                defaultHelpBackground = it.background
            }
            updateButtons()
            closeView?.setOnClickListener(this)
            // Listeners added here are removed in onDestroyView, which ties registration to the
            // view's lifetime.
            session?.addMemberListener(this)
            session?.self?.addStateChangeListener(this)
        }

        override fun onDestroyView() {
            super.onDestroyView()
            session?.removeMemberListener(this)
            session?.self?.removeStateChangeListener(this)
        }

        /**
         * 绑定权限，更新
         */
        override fun onStateChange(event: ConfMember.StateChangeEvent?) {
            // Only role changes matter: they can change which help button is shown, and every row
            // is rebound because rows are bound with the session.
            if (event?.type == ConfMember.StateType.Role) {
                updateButtons()
                groupListAdapter.notifyDataSetChanged()
            }
        }

        override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {

        }

        override fun onMemberAdd(member: ConfMember?) {
            // Any join or leave reloads the groups through the presenter.
            presenter.refresh(false)
        }

        override fun onMemberRemove(member: ConfMember?) {
            presenter.refresh(false)
        }

        override fun onClick(v: View?) {
            if (v?.id == R.id.conf_group_help_btn) {
                // Hosts get the parent's ConfCallback.onAction inside runAfterLogin; other members
                // ask the presenter to load groups. If the parent is not a ConfCallback, the cast
                // yields null and nothing is called.
                if (ConfSessionUtils.isSessionHost(session)) {
                    presenter.runAfterLogin{
                        (parentFragment as? ConfCallback)?.onAction()
                    }
                } else {
                    presenter.loadGroups()
                }
            } else if (v?.id == R.id.conf_group_close) {
                (parentFragment as? ConfCallback)?.onAction()
            }
        }

        override fun showLoading() {
            loadingView?.isVisible = true
        }

        override fun showItems(items: List<ViewTypedItem?>?) {
            loadingView?.isVisible = false
            // Hides the spinner and diffs the new rows into the adapter.
            groupListAdapter.setItems(items)
        }

        override fun showMembers(members: List<SessionInfo>?) {
            // Stores the sections that the adapter matches members against when it recomputes
            // need-help states.
            groupListAdapter.sections = members
        }
    }

    companion object {
        const val TAG = "TeleMemberGroupFragment"

        @JvmStatic
        fun show(
            session: IConfSession?,
            fragmentManager: FragmentManager?
        ) {
            // A missing session or manager, or a destroyed manager, only logs and shows nothing.
            if (session == null || fragmentManager == null || fragmentManager.isDestroyed) {
                Logger.log(TAG, "not show cause invalid params")
                return
            }
            val request = TeleMemberGroupDialogFragment()
            // Must run before show so the content fragment exists when the container asks for it.
            request.initListFragment(session)
            request.show(fragmentManager, TAG)
        }

    }
}
