/*
 * Shows conference records and scheduled items in a pull-to-refresh list, with a RecordController
 * presenter loading the data and reporting back through the RecordView callbacks. A local
 * broadcast receiver is registered in onCreate and unregistered in onDestroy; it turns
 * contact-chooser results into calls or conferences, chosen by the identify string and the choose
 * mode. onViewCreated builds the views, the presenter and the adapter, and every later callback
 * relies on them. onResume starts the presenter and reloads. onStop clears pending handler work,
 * detaches the adapter and stops push listening. The spinner that refreshData starts is cleared
 * only by showItems.
 */
package com.alibaba.android.teleplugin.home.video

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleconf.data.ConfRecordItem
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource
import taurus.AvScheduleInfo
import taurus.CallLauncher
import taurus.ConferenceFeatureFlags
import taurus.IntentExtras
import taurus.R
import taurus.RecordController
import taurus.RecordView
import taurus.TeleCallManager
import taurus.Tracker2

@RegisterPlugin("tele_conf_home_fragment")
open class ConfHomeFragment : DingtalkBaseFragment(), RecordView {
    /**
     * These views and the adapter are assigned in onViewCreated, so any callback that runs earlier
     * and touches them throws UninitializedPropertyAccessException.
     */
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRecyclerAdapter: ConfHomeListAdapter

    /**
     * Holds the same instance that was registered so onDestroy can unregister it, and is set back
     * to null afterwards.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Set from the "source" argument and stays false when there are no arguments or the key is
     * missing.
     */
    private var fromSource = false

    /**
     * Stays null until onViewCreated, so until then every presenter?. call does nothing.
     */
    private var presenter: RecordController? = null

    /**
     * Tied to the main looper, and onStop removes all of its pending callbacks and messages.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Returns the host activity, which is null when the fragment is not attached.
     */
    override fun getActivity3(): Activity? {
        return activity
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_conf_video_home_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the matching call once users have been picked from the contact chooser
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if ("com.workapp.choose.people.from.contact" == action) {
                    val activityIdentify = IntentExtras.getString(intent, "activity_identify")
                    val chooseMode = intent.getIntExtra("choose_mode", -1)
                    val chooseUserIdentities = intent.getParcelableArrayListExtra<UserIdentityObject>("choose_user_identities")
                    // A null or empty selection is ignored, and this check is what makes the later
                    // chooseUserIdentities[0] access valid.
                    if (chooseUserIdentities != null && !chooseUserIdentities.isEmpty()) {
                        if ("CONF_RECORD_ACTIVITY_CREATE_CALL" == activityIdentify) {
                            // Mode 0 opens member selection with every chosen user. Mode 1 calls
                            // only the first chosen user directly and tags the call with the
                            // LOCAL_CONTACT source.
                            if (chooseMode == 0) {
                                Tracker2.getInstance().ctrlClicked("phone_makecall_seleccallee_click")
                                CallLauncher.goSelectMember(
                                    this@ConfHomeFragment.context,
                                    chooseUserIdentities,
                                    null
                                )
                            } else if (1 == chooseMode) {
                                TeleCallManager.getInstance().startCallWithDefault(
                                    this@ConfHomeFragment.activity,
                                    chooseUserIdentities[0],
                                    TelQuickStartSource.LOCAL_CONTACT
                                )
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CALL" == activityIdentify) {
                            // Unlike the other identifiers, the VOIP-call identifier acts only on
                            // mode 1.
                            if (1 == chooseMode) {
                                CallLauncher.goSelectMember(
                                    this@ConfHomeFragment.context,
                                    chooseUserIdentities,
                                    null
                                )
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_CONF_CALL" == activityIdentify) {
                            if (chooseMode == 0) {
                                val extras = Bundle()
                                extras.putBoolean("conference_from_home", true)
                                extras.putString(
                                    "conversation_id",
                                    ""
                                )
                                CallLauncher.goToConference(
                                    this@ConfHomeFragment.context,
                                    chooseUserIdentities,
                                    extras
                                )
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF" == activityIdentify) {
                            if (chooseMode == 0) {
                                val extras = Bundle()
                                extras.putBoolean("conference_from_home", true)
                                extras.putString(
                                    "conversation_id",
                                    ""
                                )
                                extras.putInt("conf_type", 2)
                                CallLauncher.goToVoipConf(
                                    this@ConfHomeFragment.context,
                                    chooseUserIdentities,
                                    extras
                                )
                            }
                        } else if (("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL" == activityIdentify || "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD" == activityIdentify) && chooseMode == 0) {
                            val bundle = Bundle()
                            bundle.putString("message", "conf_caller")
                            bundle.putInt("conf_video_to_user_type", 1)
                            bundle.putBoolean("conf_video_auto", true)
                            bundle.putBoolean("conf_video_3g_remind_flag", true)
                            if ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD" == activityIdentify) {
                                bundle.putBoolean("k_use_old_conf_engine", true)
                            }
                            CallLauncher.goToVideoConfChecked(
                                this@ConfHomeFragment.activity,
                                chooseUserIdentities,
                                bundle
                            )
                        }
                    }
                }
            }
        }
        // context!! throws if the fragment is not attached. Only the contact-chooser action is
        // delivered to this receiver.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(receiver!!, IntentFilter().apply {
            addAction("com.workapp.choose.people.from.contact")
        })
        // If arguments is null, fromSource keeps its default of false.
        arguments?.let {
            fromSource = it.getBoolean("source", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeRefreshLayout = view.findViewById(R.id.sw_refresh)
        mRecyclerView = view.findViewById(R.id.rv)
        // Each colour is applied only when a context is available, and otherwise the layout's
        // defaults remain.
        context?.resources?.getColor(R.color.ui_common_blue1_color)?.let { mSwipeRefreshLayout.setColorSchemeColors(it) }
        context?.resources?.getColor(R.color.ui_common_bg_z1_color)?.let { mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(it) }
        // A pull gesture reuses refreshData, so its spinner also stays on until showItems arrives.
        mSwipeRefreshLayout.setOnRefreshListener { refreshData() }
        // The fragment passes itself as the RecordView, and the adapter shares this same presenter
        // instance.
        presenter = RecordController(this)
        mRecyclerAdapter = ConfHomeListAdapter(presenter!!)
        mRecyclerView.adapter = mRecyclerAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When this flag is enabled, the data is refreshed once here, before onResume runs its own
        // start and load.
        if (ConferenceFeatureFlags.isEnableConfHistoryInitializationOptimization()) {
            presenter?.refresh()
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with detach in onStop, so the adapter is attached only while the fragment is
        // started.
        mRecyclerAdapter.attach()
    }

    override fun onResume() {
        super.onResume()
        // Every resume restarts the presenter and reloads, so returning to the screen always
        // fetches fresh data.
        presenter?.start()
        refreshData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the fragment becomes visible, only the first row is redrawn, not the whole list.
        if (isVisibleToUser && ::mRecyclerAdapter.isInitialized) {
            mRecyclerAdapter.notifyItemChanged(0)
        }
    }

    override fun onStop() {
        super.onStop()
        // Passing a null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
        mRecyclerAdapter.detach()
        presenter?.stopPushListening()
    }

    /**
     * Turns the spinner on before loading. submitRecords leaves the spinner on, and only showItems
     * turns it off.
     */
    private fun refreshData() {
        mSwipeRefreshLayout.setRefreshing(true)
        presenter?.resume()
        presenter?.loadData()
    }

    override fun onDestroy() {
        // Unregisters the receiver only while a context is still available. The field is cleared
        // in either case, so this block runs at most once.
        if (receiver != null) {
            context?.apply {
                val inst = LocalBroadcastManager.getInstance(this)
                inst.unregisterReceiver(receiver!!)
            }
            receiver = null
        }
        // The presenter is released before the base class finishes destroying the fragment.
        presenter?.release()
        super.onDestroy()
    }

    /**
     * A null list is passed to the adapter as an empty one, and the method returns true every
     * time.
     */
    override fun submitRecords(records: List<ConfRecordItem>?): Boolean {
        mRecyclerAdapter.setRecords(records ?: emptyList())
        return true
    }

    /**
     * Stops the spinner first, then replaces the adapter's items, with null treated as an empty
     * list.
     */
    override fun showItems(items: List<AvScheduleInfo>?): Boolean {
        mSwipeRefreshLayout.setRefreshing(false)
        mRecyclerAdapter.setItems(items ?: emptyList())
        return true
    }
}
