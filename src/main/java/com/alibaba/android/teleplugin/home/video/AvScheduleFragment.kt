/*
 * A fragment that shows the scheduled-conference list and handles contact-picker results by
 * starting the matching kind of call. onCreate registers a local broadcast receiver and reads the
 * "source" flag. onActivityCreated binds the adapter and subscribes to ScheduleListDataSource. A
 * refresh on resume or pull sets the spinner and restarts the data source, which calls back
 * onFinished to rebuild the adapter items. While started, a main-thread timer rebinds the start
 * times of visible rows every minute, and onStop cancels it.
 */
package com.alibaba.android.teleplugin.home.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.BaseAvViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource
import kotlin.jvm.JvmStatic
import taurus.ArrayUtils
import taurus.CallLauncher
import taurus.IntentExtras
import taurus.ListLoadCallback
import taurus.ListUtils2
import taurus.R
import taurus.ScheduleListDataSource
import taurus.ScheduleListTransformer
import taurus.TeleCallManager
import taurus.Tracker2

@RegisterPlugin("conf_home_schedule_list_fragment")
open class AvScheduleFragment : DingtalkBaseFragment(), ListLoadCallback {

    companion object {
        /**
         * key under which the source flag is passed to the schedule list builder
         */
        @JvmStatic
        val sourceKey: String = "from_dingx_phone"
    }

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Created in onCreate; onDestroy unregisters it and sets it back to null.
     */
    private var contactReceiver: BroadcastReceiver? = null
    /**
     * Read from the "source" argument, false by default. onFinished passes it to the list builder
     * under sourceKey.
     */
    private var fromSource = false
    private var scheduleAdapter: ScheduleConfListAdapter = ScheduleConfListAdapter()

    /**
     * Drives the minute loop on the main thread; onStop removes every pending post.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())

    private val presenter: ScheduleListDataSource = ScheduleListDataSource()
    private var hasPendingLoad = false

    override fun getLayoutId(): Int {
        return R.layout.layout_conf_video_home_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // add contact receiver
        contactReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only the contact-picker action registered below is handled; other intents are
                // ignored.
                if ("com.workapp.choose.people.from.contact" == intent.action) {
                    // The identifier picks the call flow, and choose_mode 0 or 1 picks the branch
                    // inside it. Combinations not listed here do nothing.
                    val uIdentify: String? = IntentExtras.getString(intent, "activity_identify")
                    val chooseMode = intent.getIntExtra("choose_mode", -1)
                    val chosenUsers =
                        intent.getParcelableArrayListExtra<UserIdentityObject>("choose_user_identities")
                    // A missing or empty selection starts no call.
                    if (chosenUsers != null && chosenUsers.isNotEmpty()) {
                        if ("CONF_RECORD_ACTIVITY_CREATE_CALL" == uIdentify) {
                            if (chooseMode == 0) {
                                Tracker2.getInstance()
                                    .ctrlClicked("phone_makecall_seleccallee_click")
                                CallLauncher.goSelectMember(this@AvScheduleFragment.context, chosenUsers, null)
                            } else if (1 == chooseMode) {
                                // Only the first chosen user is used for this call.
                                TeleCallManager.getInstance().startCallWithDefault(
                                    activity,
                                    chosenUsers[0],
                                    TelQuickStartSource.LOCAL_CONTACT
                                )
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CALL" == uIdentify) {
                            if (1 == chooseMode) {
                                CallLauncher.goSelectMember(this@AvScheduleFragment.context, chosenUsers, null)
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_CONF_CALL" == uIdentify) {
                            if (chooseMode == 0) {
                                val inputBundle = Bundle()
                                inputBundle.putBoolean("conference_from_home", true)
                                inputBundle.putString("conversation_id", "")
                                CallLauncher.goToConference(
                                    this@AvScheduleFragment.context, chosenUsers, inputBundle
                                )
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF" == uIdentify) {
                            if (chooseMode == 0) {
                                val inputBundle = Bundle()
                                inputBundle.putBoolean("conference_from_home", true)
                                inputBundle.putString("conversation_id", "")
                                inputBundle.putInt("conf_type", 2)
                                CallLauncher.goToVoipConf(
                                    this@AvScheduleFragment.context,
                                    chosenUsers,
                                    inputBundle
                                )
                            }
                        } else if (("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL" == uIdentify) || ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD" == uIdentify)) {
                            if (chooseMode == 0) {
                                val conf = Bundle()
                                conf.putString("message", "conf_caller")
                                conf.putInt("conf_video_to_user_type", 1)
                                conf.putBoolean("conf_video_auto", true)
                                conf.putBoolean("conf_video_3g_remind_flag", true)
                                // The two video identifiers share one bundle; only the old variant
                                // adds k_use_old_conf_engine.
                                if ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD" == uIdentify)
                                    conf.putBoolean("k_use_old_conf_engine", true)
                                CallLauncher.goToVideoConfChecked(
                                    activity, chosenUsers, conf
                                )
                            }
                        }
                    }
                }
            }
        }
        // context!! throws if the fragment is not attached when onCreate runs.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            contactReceiver as BroadcastReceiver,
            IntentFilter().apply {
                addAction("com.workapp.choose.people.from.contact")
            }
        )
        // Without arguments, fromSource stays false.
        arguments?.let {
            fromSource = it.getBoolean("source", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeRefreshLayout = view.findViewById(R.id.sw_refresh)
        mRecyclerView = view.findViewById(R.id.rv)

        run {
            // The swipe colors are set only when a context is available; otherwise the defaults
            // stay.
            context?.resources?.getColor(R.color.ui_common_blue1_color)?.run {
                mSwipeRefreshLayout.setColorSchemeColors(this)
            }
        }

        run {
            context?.resources?.getColor(R.color.ui_common_bg_z1_color)?.run {
                mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(this)
            }
        }

        // A pull gesture runs the same refresh that onResume starts.
        mSwipeRefreshLayout.setOnRefreshListener(::onRefreshRequested)

        mRecyclerView.adapter = scheduleAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun onRefreshRequested() {
        startRefresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment has no activity at this point.
        val activity = activity!!
        scheduleAdapter.bindActivity(activity)

        presenter.reloadDataSources()
        // Subscribes this fragment to onFinished; onDestroy removes the listener.
        presenter.addListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeMarker in onStop.
        scheduleAdapter.applyMarker()
    }

    override fun onResume() {
        super.onResume()
        startRefresh()
        // Each resume posts a new one-minute timer, which onStop clears.
        scheduleAutoRefresh()
    }

    private fun scheduleAutoRefresh() {
        // A single post; refreshVisibleItems posts again, so the refresh repeats every minute
        // until callbacks are removed.
        refreshHandler.postDelayed(::refreshVisibleItems, DateUtils.MINUTE_IN_MILLIS)
    }


    private fun refreshVisibleItems() {
        val lastVisibleItemIndex = mRecyclerView.childCount
        // The range includes childCount. getChildAt returns null there, and the safe call on tag
        // skips it.
        for (i in 0..lastVisibleItemIndex) {
            val itemView = mRecyclerView.getChildAt(i)
            val holder: Any? = itemView?.tag
            // Only rows whose tag holds a BaseAvViewHolder get their start time rebound, without
            // reloading the data.
            if (holder is BaseAvViewHolder) {
                holder.bindStartTime()
            }
        }
        // Posting again keeps the one-minute loop going.
        scheduleAutoRefresh()
    }

    override fun onStop() {
        super.onStop()
        // A null token removes every callback, which ends the minute loop.
        refreshHandler.removeCallbacksAndMessages(null)
        scheduleAdapter.removeMarker()
    }

    private fun startRefresh() {
        // The spinner stays on until onFinished turns it off.
        mSwipeRefreshLayout.isRefreshing = true
        presenter.reset()
        presenter.start()
    }

    override fun onDestroy() {
        if (contactReceiver != null) {
            // If the context is already gone, the receiver is only dropped, not unregistered.
            context?.run {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(contactReceiver!!)
            }
            contactReceiver = null
        }
        presenter.removeListener(this)
        // Ends the data source subscribed in onActivityCreated.
        presenter.stop()
        super.onDestroy()
    }

    /**
     * hasChange is ignored, so every completion rebuilds the whole list.
     */
    override fun onFinished(hasChange: Boolean) {
        mSwipeRefreshLayout.isRefreshing = false

        // The builder gets a one-entry map, for example {"from_dingx_phone" → true} when opened
        // with source set.
        scheduleAdapter.setItems(
            ScheduleListTransformer().build(
                presenter.getItems(),
                ListUtils2.toMap(ArrayUtils.singleEntry(sourceKey, fromSource)),
            )
        )
    }
}
