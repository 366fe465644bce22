/*
 * Shows a searchable list of conference members inside a fragment. Typed text is debounced and
 * handed to the presenter. The presenter answers through onRefresh, which shows a spinner, and
 * showMembers, which shows results. Member events from the session edit the shown results in
 * place. All of these paths end in updateMembers, which rebuilds the adapter items and picks which
 * child of the content area is visible. The fragment must be built through newInstance, because
 * the session and the lateinit presenter are only set there.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import taurus.BaseMvpFragment
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfMemberItemDiff
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfMemberListAdapterV4

import taurus.ActivityUtils
import taurus.ListItem
import taurus.MainThreadHandler3
import taurus.MemberItem2
import taurus.MemberSortUtils
import taurus.R
import taurus.SceneHost
import taurus.TeleConfMemberSearchPresenter
import taurus.TeleThemeProvider
import taurus.ViewUtils
import taurus.WaitingRoomContract

/**
 * Because the session is only assigned in newInstance, a fragment recreated by the system starts
 * with a null session and has no adapter.
 */
class TeleConfMemberSearchFragment : BaseMvpFragment<TeleConfMemberSearchPresenter>(), IConfSession.MemberListener, SceneHost, WaitingRoomContract.View2 {
    private var session: IConfSession? = null
    private lateinit var presenter: WaitingRoomContract.Presenter
    private var members: List<ConfMember>? = null
    private var memberAdapter: TeleConfMemberListAdapterV4? = null
    private var currentItems: ArrayList<ListItem>? = null

    /**
     * Lazy caches whatever the first access returns. If it is first touched before the view and
     * activity exist, the cached value stays null for the fragment's life.
     */
    private val searchView by lazy { createSearchView() }
    private val contentView by lazy { view?.findViewById<ViewGroup>(R.id.conf_member_search_content) }
    private val emptyView by lazy {
        view?.findViewById<View>(R.id.conf_member_search_empty)?.also {
            it.findViewById<ImageView?>(R.id.record_empty_img)?.setImageResource(R.drawable.mozi_conf_search_empty)
            it.findViewById<TextView?>(R.id.record_empty_txt)?.apply {
                setText(R.string.dt_conf_search_empty)
                setTextColor(
                    TeleThemeProvider.getThemeColor(
                        context,
                        R.attr.tele_ui_attr_common_level2_base,
                        R.color.final_dark_common_level1_base_color
                    )
                )
            }
        }
    }
    private val loadingView by lazy { view?.findViewById<ProgressBar>(R.id.conf_member_search_loading) }
    private val recyclerView by lazy { view?.findViewById<RecyclerView>(R.id.conf_member_search_list) }

    /**
     * A single Runnable instance is kept so that removeCallbacks can find and cancel the pending
     * search.
     */
    private val runnable = Runnable { search() }
    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            // Debounce: only search once typing has paused
            MainThreadHandler3.getHandler().removeCallbacks(runnable)
            // Typing "abc" quickly cancels the first two posts, so one search runs 500 ms after
            // the last key. Returning false leaves the SearchView's default handling in place.
            MainThreadHandler3.getHandler().postDelayed(runnable, 500L)
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }
    }

    private fun search() {
        // The query is trimmed first, so text of only spaces is passed on as an empty string.
        presenter.removeUser(searchView?.query.toString().trim())
    }

    private fun createSearchView(): SearchView? {
        if (view != null && activity != null) {
            return ActivityUtils.createSearchView(activity, R.string.search).apply {
                if (TeleThemeProvider.isLightMode(context)) {
                    ViewUtils.applySearchLightTheme(this)
                } else {
                    ViewUtils.applySearchDarkTheme(this)
                }

                setOnQueryTextListener(queryListener)
            }
        }
        return null
    }

    /**
     * Every child of the content group except the given one becomes INVISIBLE rather than GONE. If
     * the given view is not a child, all children are hidden.
     */
    private fun showOnly(child: View?) {
        contentView?.let { group ->
            for (i in 0 until group.childCount) {
                group.getChildAt(i)?.let {
                    it.visibility = if (it != child) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }

    /**
     * On the first call currentItems is null, so the items are set plainly. Later calls swap the
     * items in silently and then dispatch a DiffUtil result with move detection. The changes list
     * goes to the item diff so that updated members can be reported even when the list order is
     * unchanged.
     */
    private fun updateMembers(members: List<ConfMember>?, changes: List<ConfMember>?) {
        memberAdapter?.let { adapter ->
            val original = currentItems
            val target = ArrayList<ListItem>()
            // Both fields are reassigned before the adapter is touched, so later session events
            // work on this new list.
            this.members = members
            this.currentItems = target
            if (!members.isNullOrEmpty()) {
                MemberSortUtils.sortMembers(session, members, null, true)
                // Each item gets true except the last. For three members the flags are true, true,
                // false.
                target.addAll(members.mapIndexed { index, member ->
                    MemberItem2(member, index < members.size - 1)
                })
            }
            if (original != null) {
                adapter.setItemsSilently(this.currentItems)
                DiffUtil.calculateDiff(
                    TeleConfMemberItemDiff(
                        original,
                        target,
                        changes
                    ), true
                ).dispatchUpdatesTo(adapter)
            } else {
                adapter.setItems(this.currentItems)
            }
        }
        // With no result list at all the (empty) list stays visible instead of the empty hint
        if ((memberAdapter?.itemCount ?: 0) == 0) {
            if (members == null) {
                showOnly(recyclerView)
            } else {
                showOnly(emptyView)
            }
        } else {
            showOnly(recyclerView)
        }
    }

    override fun getLayoutId() = R.layout.fragment_conf_member_search_v2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here pairs with the removal in onDestroyView. Events that arrive before
        // initViewAndData creates the adapter only change visibility.
        session?.addMemberListener(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        session?.removeMemberListener(this)
        super.onDestroyView()
    }

    override fun initViews() {
        // Tapping the background drops focus from the search box.
        view?.setOnClickListener {
            searchView?.clearFocus()
        }
        view?.findViewById<ViewGroup>(R.id.conf_member_search_view)?.apply {
            addView(searchView)
        }
        recyclerView?.let {
            // The adapter is only created when a session exists.
            val session = session ?: return@let
            memberAdapter = TeleConfMemberListAdapterV4(it.context, session, this, null).also { adapter ->
                it.adapter = adapter
            }
            // Predictive item animations are turned off for this list.
            it.layoutManager = object : LinearLayoutManager(it.context) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        searchView?.apply {
            requestFocus()
            // Focus and the soft keyboard follow the resume and pause cycle, so the keyboard opens
            // each time the screen returns.
            ActivityUtils.showSoftInput(context, this)
        }
    }

    override fun onPause() {
        super.onPause()
        searchView?.apply {
            clearFocus()
            ActivityUtils.hideSoftInput(context, this)
        }
    }

    override fun onRefresh() {
        // The spinner replaces the list until showMembers delivers results.
        showOnly(loadingView)
    }

    override fun showMembers(members: List<ConfMember>?) {
        updateMembers(members, null)
    }

    override fun onMemberAdd(member: ConfMember?) {
    }

    override fun getFragmentManager2(): FragmentManager? {
        return fragmentManager
    }

    override fun onMemberRemove(member: ConfMember?) {
        if (member != null) {
            // Matching members are removed from the current result list in place by uid, and the
            // list is then shown again.
            val list = members as? ArrayList<ConfMember>
            list?.removeAll {
                it.uid == member.uid
            }
            updateMembers(list, null)
        }
    }

    override fun getSceneKey(): String {
        return ""
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        // Only the member in the event is passed as a change, so the diff can refresh that row
        // even if its position stays the same.
        val member = event?.member ?: return
        updateMembers(members, listOf(member))
    }

    companion object {
        fun newInstance(session: IConfSession?): TeleConfMemberSearchFragment {
            val fragment = TeleConfMemberSearchFragment()
            fragment.session = session
            // The fragment's own mPresenter is attached to the session and also stored as the
            // contract presenter that search() uses.
            fragment.presenter = fragment.mPresenter.apply {
                attachSession(session)
            }
            return fragment
        }
    }
}
