/*
 * Hosts the app's home screen: a content frame above a navigator bar with a drawer that can be
 * dragged open. Before any content appears, onCreate may close itself for a duplicate launcher
 * launch, safe mode or a virtual-app environment. After that, every incoming intent passes through
 * staged IntentProcessManager dispatches, and the first unfinished stage builds the navigator
 * once, guarded by contentInitialized. NavigatorManager, created last in setUpNavigator, receives
 * the navigator's item, drag, edit and broadcast events. onResume refreshes badges and, when the
 * message queue is idle, shows or hides a draggable floating view whose menu can turn suggestions
 * off.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.item.WarningActionItem
import com.alibaba.taurus.R
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout
import com.alibaba.taurus.home.navigator.itemview.NavigatorView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import com.alibaba.taurus.home.viewmodel.NavigatorViewModel
import com.alibaba.taurus.safemode.SafeModeManager
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog

import java.util.NoSuchElementException

import taurus.AppContext
import taurus.ServiceLocator
import taurus.LoginManager
import taurus.DensityUtil
import taurus.SearchHost
import taurus.ExternalNavigator
import taurus.MsgNotifyManager
import taurus.ConfigSwitchUtils
import taurus.CpuAbiUtil
import taurus.VirtualAppChecker
import taurus.TaurusLogger
import taurus.NavigatorManager
import taurus.NavigatorDataListener
import taurus.NavigatorItemMenuListener
import taurus.NavigatorItemDropListener
import taurus.NavigatorItemPosition
import taurus.IntentProcessManager
import taurus.TaurusConstants
import taurus.LauncherLogger
import taurus.flattenItemData
import taurus.TaurusLog
import taurus.LaunchMonitor
import taurus.NavigatorUtils
import taurus.AppInfoProvider
import taurus.UserDisplaySettings
import taurus.UserSettingsStore
import taurus.TaurusWebContainer
import com.alibaba.taurus.web.core.H5Fragment
import taurus.TouchListener
import taurus.FloatingManager
import taurus.SuggestionPosition
import taurus.NavigatorTips
import taurus.FragmentRegistry
import taurus.RestartGuard
import taurus.ScreenUtils

/**
 * Entry point.
 */
class HomeActivity : BaseActivity() {
    /**
     * UI Hierarchy:
     * * DecorView
     * * - Activity Content(**content**)
     * * - Navigator Layout(**navigator**)
     */
    private lateinit var navigator: NavigatorView
    /**
     * Only assigned in setUpNavigator; reading it before contentInitialized is true throws
     * UninitializedPropertyAccessException, as does reading navigator.
     */
    private lateinit var content: FrameLayout

    /**
     * Set to true right after the first setUpNavigator call, whichever of onCreate, onNewIntent or
     * onRestart makes it, so the layout, listeners and receivers are created at most once per
     * instance.
     */
    private var contentInitialized: Boolean = false
    /**
     * Created at the very end of onCreate, so the early-finish paths in onCreate leave it
     * unassigned.
     */
    private lateinit var floatingManage: FloatingManager
    /**
     * Taken from the ExternalNavigator service in onCreate; stays null when that service is
     * absent, and then onTouchEvent forwards nothing.
     */
    private var touchListener: TouchListener? = null

    private lateinit var viewModel: NavigatorViewModel
    /**
     * Created as the last step of setUpNavigator, so every listener and receiver call that comes
     * before it falls through its safe-call and does nothing.
     */
    private var navigatorPresenter: NavigatorManager? = null
    /**
     * Kept in a field, unlike the select receiver, because it is created inside setUpNavigator and
     * onDestroy must only unregister it when setup actually ran.
     */
    private var badgeReceiver: BroadcastReceiver? = null

    /**
     * attachBaseContext runs before onCreate, so the message fragment layout is registered before
     * any early finish and before any fragment could be inflated.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        registerFragmentLayout()
    }

    /**
     * 只注册一次.
     */
    private fun registerFragmentLayout() {
        // The flag lives in the companion object, so registration happens once per process rather
        // than once per activity instance.
        if (fragmentRegistered) {
            return
        }
        fragmentRegistered = true
        FragmentRegistry.instance().addLayout("fragment_message", R.layout.fragment_message)
        FragmentRegistry.instance().addPolicy("fragment_message", 1)
    }

    /**
     * Forwards only finger-up events, and only while the listener reports touch as enabled; super
     * still handles every event, so the return value is the default one.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        touchListener?.let { listener ->
            if (listener.isTouchEnabled() && event?.actionMasked == MotionEvent.ACTION_UP) {
                touchListener?.dispatchTouch(event)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The referrer is read only above Lollipop; otherwise "unknown" is logged.
        TaurusLog.logInfo(
            TAG,
            "onCreate, flag: 0x${intent?.flags?.toString(16)}" +
                ", referrer: ${if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) referrer else "unknown"}"
        )
        // A launcher MAIN intent reaching an instance that is not the task root means a second
        // home was stacked on an existing task; when the config switch allows it, this copy closes
        // at once.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                if (enableFixDuplicatedHome) {
                    TaurusLogger.info(TAG, "duplicated home activity, finish this one!")
                    // super.onCreate must still run before finishing, because Android throws
                    // SuperNotCalledException when an activity's onCreate does not call through.
                    super.onCreate(savedInstanceState)
                    finish()
                    return
                }
            }
        }

        val application = AppContext.getApplication()
        // Runs before the safe-mode check, which reads the state this phase leaves.
        SafeModeManager.enterPhase2(application)

        // 检查安全模式状态，如果进入安全模式，则不进入 Home 页
        if (SafeModeManager.isSafeModeActive()) {
            TaurusLog.logError(TAG, "finished by safe mode")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // 反虚拟软件
        if (VirtualAppChecker.checkVirtualApp()) {
            TaurusLog.logError(TAG, "finished by AntiVirtualApp check")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // The flag is true only while a previous instance has not reached onDestroy, which sets it
        // false; in that case the theme is applied before super.onCreate, and otherwise the flag
        // is raised now.
        if (TaurusConstants.isLoggedIn()) {
            applyTheme()
        } else {
            TaurusConstants.setLoggedIn(true)
        }

        super.onCreate(savedInstanceState)

        // Read once when the class loads, from a config switch whose default is "false".
        if (enableHomeGray) {
            applyGrayscale()
        }

        // Measures only the synchronous part of startup, from after super.onCreate until the
        // dispatch call returns.
        val start = SystemClock.elapsedRealtime()

        val externalNavigator = ServiceLocator.getService(ExternalNavigator::class.java)
        touchListener = externalNavigator?.getTouchListener()

        // Three dispatch stages run in order: "onCreateBlock" with startup priorities, then
        // "onCreate" with external priorities, then "onlyOnCreate" with post-launch priorities.
        // Any stage reporting finished ends the activity, and a later stage runs only when the
        // earlier one did not finish.
        IntentProcessManager.dispatch(
            "onCreateBlock",
            IntentProcessManager.getStartupPriorities(),
            this,
            intent
        ) { _, finished, _ ->
            TaurusLogger.info("processor", "onCreate block processor, intent =${this.intent}, finish=$finished")
            // The navigator is built only after the blocking stage lets startup continue, so a
            // processor that finishes the activity never causes layout inflation.
            if (!finished) {
                if (!contentInitialized) {
                    setUpNavigator()
                    contentInitialized = true
                }
                IntentProcessManager.dispatch(
                    "onCreate",
                    IntentProcessManager.getExternalPriorities(),
                    this,
                    this.intent
                ) { _, finished, _ ->
                    TaurusLogger.info("processor", "onCreate processor, intent =${this.intent}, finish=$finished")
                    if (finished) {
                        // INITIALIZED is above DESTROYED in the Lifecycle ordering, so this check
                        // only skips finish() on an activity that is already destroyed.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                            finish()
                        }
                    } else {
                        IntentProcessManager.dispatch(
                            "onlyOnCreate",
                            IntentProcessManager.getPostLaunchPriorities(),
                            this,
                            this.intent
                        ) { _, finished, _ ->
                            this.intent = Intent()
                            if (finished && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                                finish()
                            }
                        }
                    }
                }
            } else {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    finish()
                }
            }
        }

        TaurusLog.logError(TAG, "Home Activity onCreate cost: ${SystemClock.elapsedRealtime() - start}ms")

        // Built unconditionally here, whereas its contents are only configured later in
        // setUpFloatingView.
        floatingManage = FloatingManager(this)
    }

    /**
     * Repeats the first two stages of onCreate for the new intent but never runs "onlyOnCreate";
     * it can also build the navigator if onCreate's blocking stage never let that happen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        IntentProcessManager.dispatch(
            "onCreateBlock",
            IntentProcessManager.getStartupPriorities(),
            this,
            intent
        ) { _, finished, _ ->
            TaurusLogger.info("processor", "onNewIntent block processor, intent =$intent, finish=$finished")
            if (!finished) {
                if (!contentInitialized) {
                    setUpNavigator()
                    contentInitialized = true
                }
                IntentProcessManager.dispatch(
                    "onCreate",
                    IntentProcessManager.getExternalPriorities(),
                    this,
                    intent
                ) { _, finished, _ ->
                    TaurusLogger.info("processor", "onNewIntent processor, intent =$intent, finish=$finished")
                    // The stored intent is cleared whether or not the stage finished, so onRestart
                    // never re-dispatches this intent.
                    setIntent(Intent())
                    if (finished && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                        finish()
                    }
                }
            } else {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    finish()
                }
            }
        }
    }

    /**
     * Saturation 0 turns every color into its grey luminance, and drawing the whole decor view
     * into a hardware layer with this paint greys the entire window, including dialogs inside it.
     */
    private fun applyGrayscale() {
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0.0F)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Called from onCreate and again from setUpNavigator, so setTheme can run twice on one
     * instance before the content view is set.
     */
    private fun applyTheme() {
        setTheme(R.style.DGAppTheme_NoActionBar)
        window.setBackgroundDrawableResource(R.color.taurusColorTransparent)

        // Any density change made here takes effect before setContentView in setUpNavigator
        // inflates the layout.
        DensityUtil.adjust(this)

        window.decorView.setBackgroundColor(Color.WHITE)
    }

    /**
     * Must run on the main thread and at most once, because it inflates the content view and
     * registers two local receivers that are removed only in onDestroy.
     */
    private fun setUpNavigator() {
        applyTheme()

        setContentView(R.layout.activity_home)

        // Night mode is forced off for this activity alone, whatever the app-wide setting is.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO

        // ViewModel
        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory()).get(NavigatorViewModel::class.java)

        navigator = findViewById(R.id.navigator)
        // Each callback passes its own constant, 0, 1 or 2, to selectItem, which decides what that
        // value means.
        navigator.setOnNavigatorItemActionListenerWrapper(object : NavigatorItemMenuListener {
            override fun onItemShowMenu(item: NavigatorItem) {
                TaurusLogger.info(NAVIGATOR_TAG, "item click, item = $item")
                navigatorPresenter?.selectItem(item, 0)
            }

            override fun onItemHideMenu(item: NavigatorItem) {
                TaurusLogger.info(NAVIGATOR_TAG, "item double click, item = $item")
                navigatorPresenter?.selectItem(item, 1)
            }

            override fun onItemUpdate(item: NavigatorItem) {
                // The drawer is collapsed before the item is selected.
                navigator.drawerLayout.setDrawerState(NavigatorDrawerLayout.State.COLLAPSE)
                navigatorPresenter?.selectItem(item, 2)
            }
        })

        navigator.setOnNavigatorItemMoveListener(object : NavigatorItemDropListener {
            override fun onItemDropped(
                item: NavigatorItem,
                fromPosition: NavigatorItemPosition,
                toPosition: NavigatorItemPosition,
                currentExpandData: List<NavigatorItem>,
                currentFixedData: List<NavigatorItem>,
                callback: (Boolean) -> Unit
            ) {
                TaurusLogger.info(
                    NAVIGATOR_TAG,
                    "item move, item = $item, fromPosition = $fromPosition, toPosition = $toPosition, currentExpandData = $currentExpandData, currentFixedData = $currentFixedData"
                )
                // The callback is handed to the presenter, which reports whether the move is
                // accepted; when the presenter is null, the callback is never invoked.
                navigatorPresenter?.moveItem(item, fromPosition, toPosition, currentExpandData, currentFixedData, callback)
            }
        })

        navigator.setOnNavigatorActionListener(object : NavigatorDataListener {
            override fun onItemsChanged(fixedData: List<NavigatorItem>, expandData: List<NavigatorItem>) {
                navigatorPresenter?.saveNavigatorItems(fixedData, expandData)
            }

            override fun onDataReset() {
                navigatorPresenter?.showResetDialog()
            }

            override fun onEditFinished() {
                navigator.setMode(NavigatorMode.EDIT)
                // The edit-click marker is hidden and its tip flag is set only while the flag is
                // still true, so this happens once.
                val isNavigatorEditShowClickFlag = NavigatorTips.getFlag("navigator_edit_click_tip")
                if (isNavigatorEditShowClickFlag) {
                    navigator.setHeaderFlagVisible(false)
                    NavigatorTips.setFlag("navigator_edit_click_tip")
                }
            }

            override fun onItemsRemoved(currentFixedData: List<NavigatorItem>, currentExpandData: List<NavigatorItem>) {
                // Fixed items come before expanded items in the list sent to the picker, and
                // request code 17 routes the answer to onActivityResult.
                val tempList = ArrayList<NavigatorItem>()
                tempList.addAll(currentFixedData)
                tempList.addAll(currentExpandData)
                val intent = Intent(this@HomeActivity, NavigatorAddModularActivity::class.java)
                intent.putExtra("navigator_add_app_request_data", tempList)
                startActivityForResult(intent, 17)
            }

            override fun onItemMoved(deleteItem: NavigatorItem, currentFixedData: List<NavigatorItem>, currentExpandData: List<NavigatorItem>) {
                AlertDialog.Builder(this@HomeActivity)
                    .setTitle(getString(R.string.navigator_confirm_delete))
                    .setMessage(getString(R.string.navigator_readd_app))
                    .setPositiveButton(getString(R.string.navigator_sure)) { dialog, _ ->
                        TaurusLogger.info(NAVIGATOR_TAG, "delete item, deleteItem=$deleteItem")
                        // Removes the item by equality from both lists; only the view is updated
                        // here, and persistence happens when the view reports its change through
                        // onItemsChanged.
                        val fixedItems = currentFixedData.filter { item -> item != deleteItem }
                        val expandItems = currentExpandData.filter { item -> item != deleteItem }
                        navigator.setItems(fixedItems, expandItems)
                        dialog.dismiss()
                    }
                    .setNegativeButton(getString(R.string.navigator_cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        })

        navigator.setOnDrawerStateChangedListener(object : NavigatorDrawerLayout.OnDrawerStateChangedListener {
            override fun onDrawerProgressChanged(slideOffset: Float, drawerState: NavigatorDrawerLayout.State) {
                // On expand, three one-shot tips are checked: the drag badge, the edit popup and
                // the edit-click marker. The last two need an editable navigator. Both expand and
                // collapse refresh the presenter data.
                if (drawerState == NavigatorDrawerLayout.State.EXPAND) {
                    val isNavigatorDragShowFlag = NavigatorTips.getFlag("navigator_drag_tip")
                    if (isNavigatorDragShowFlag) {
                        navigator.setHeaderBadgeVisible(false)
                        NavigatorTips.setFlag("navigator_drag_tip")
                    }

                    val isNavigatorEditShowFlag = NavigatorTips.getFlag("navigator_edit_tip")
                    if (isNavigatorEditShowFlag && navigator.getEditable()) {
                        NavigatorUtils.showPopup(this@HomeActivity, navigator.getEditActionView(), getString(R.string.navigator_customization))
                        NavigatorTips.setFlag("navigator_edit_tip")
                    }

                    val isNavigatorEditShowClickFlag = NavigatorTips.getFlag("navigator_edit_click_tip")
                    if (isNavigatorEditShowClickFlag && navigator.getEditable()) {
                        navigator.setHeaderFlagVisible(true)
                    }

                    navigatorPresenter?.refreshNavigator()
                } else if (drawerState == NavigatorDrawerLayout.State.COLLAPSE) {
                    navigatorPresenter?.refreshNavigator()
                }
            }
        })
        // content
        content = findViewById(R.id.content)
        // Right after inflation the fixed bar may not be laid out yet and its height may read 0.
        // The layout listener below copies the real height, for example 168 px, into the content's
        // bottom margin so the content never sits under the bar.
        val layoutParams = content.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = navigator.getFixedLayout().height
        content.layoutParams = layoutParams
        navigator.getFixedLayout().addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val params = content.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = navigator.getFixedLayout().height
            content.layoutParams = params
        }

        // Both receivers go through LocalBroadcastManager, so only broadcasts sent inside this
        // process can reach them.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            navigatorItemSelectReceiver,
            IntentFilter("ACTION_NAVIGATOR_SELECT")
        )

        // Any badge-update broadcast just triggers a full navigator refresh; the intent content is
        // ignored.
        badgeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                navigatorPresenter?.refreshNavigator()
            }
        }
        val filter = IntentFilter()
        filter.addAction("intent_action_update_h5_badge")
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver!!, filter)
        navigatorPresenter = NavigatorManager(this, navigator)
    }

    /**
     * Reacts to select broadcasts that carry a string extra "NAVIGATOR_INDEX" holding an item id.
     * It searches the flattened navigator data for that id and selects the match, but only when
     * the lifecycle is at least CREATED.
     */
    private val navigatorItemSelectReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("ACTION_NAVIGATOR_SELECT" == intent.action) {
                val id = intent.getStringExtra("NAVIGATOR_INDEX") ?: return
                val item = try {
                    // first() throws NoSuchElementException when no item has the id, and the catch
                    // turns that into null, so an unknown id is logged and otherwise ignored.
                    navigatorPresenter?.navigatorData?.data?.flattenItemData()?.first { it.id == id }
                } catch (e: NoSuchElementException) {
                    null
                }
                TaurusLogger.info(TAG, "onReceive ACTION_NAVIGATOR_SELECT item = $item")
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    if (item != null) {
                        navigatorPresenter?.selectItem(item)
                    }
                } else {
                    TaurusLogger.info(TAG, "lifecycle.currentState = ${lifecycle.currentState}")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 10010, the source string from the SearchHost service goes to CpuAbiUtil only
        // when it is non-empty; the !! throws if that service is not registered.
        if (resultCode == RESULT_OK && requestCode == 10010) {
            val result = ServiceLocator.getService(SearchHost::class.java)!!.getSource(this)
            if (!TextUtils.isEmpty(result)) {
                CpuAbiUtil.process(this, result)
            }
        } else if (resultCode == RESULT_OK && requestCode == 17 && data != null) {
            // Current fixed items stay fixed only if the picker returned them, in their current
            // order, and every other returned item becomes expanded. For example, fixed [A, B] and
            // result [B, C, D] give fixed [B] and expanded [C, D].
            val resultData = data.getSerializableExtra("navigator_return_add_modular_date")
            val resultList: List<NavigatorItem> = resultData as List<NavigatorItem>
            val fixedNavigatorItemList = navigator.getFixedNavigatorItemList()
            val fixedItems = fixedNavigatorItemList.filter { resultList.contains(it) }
            val expandItems = resultList.filter { !fixedItems.contains(it) }
            navigator.setItems(fixedItems, expandItems)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // A page that a web tab's JS API started answers that tab's page.
            supportFragmentManager.fragments.filterIsInstance<H5Fragment>()
                .forEach { it.handleActivityResult(requestCode, resultCode, data) }
        }
    }

    override fun onBackPressed() {
        // The navigator is only read after setup, because reading an uninitialized lateinit would
        // throw.
        if (contentInitialized) {
            // 退出编辑模式
            if (navigator.getMode() == NavigatorMode.EDIT) {
                // Back in edit mode restores the stored navigator data and consumes the press
                // instead of leaving the screen.
                navigatorPresenter?.restoreNavigatorData()
                return
            }
        }

        // 只有顶层 Activity 才有效.
        if (isTaskRoot) {
            // As task root, the task is sent to the background instead of finishing, so home stays
            // alive for the next return.
            moveTaskToBack(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag means the next HomeActivity creation takes the path in onCreate that
        // sets it instead of applying the theme early.
        TaurusConstants.setLoggedIn(false)
        // Runs even when setUpNavigator never registered the receiver; LocalBroadcastManager
        // ignores receivers it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(navigatorItemSelectReceiver)
        badgeReceiver?.let {
            LocalBroadcastManager.getInstance(AppContext.getApplication().applicationContext).unregisterReceiver(it)
        }
    }

    override fun onResume() {
        super.onResume()

        if (contentInitialized) {
            // Badges are cleared and the navigator refreshed only once content exists; the refresh
            // also needs a logged-in user.
            MsgNotifyManager.clearBadges()

            if (LoginManager.getInstance().isLoggedIn()) {
                navigatorPresenter?.refreshNavigator()
            }

            // 空闲时更新浮窗
            Looper.myQueue().addIdleHandler {
                val userDisplaySettings = ServiceLocator.getService(UserDisplaySettings::class.java)
                if (userDisplaySettings != null) {
                    if (userDisplaySettings.isFontEnabled()) {
                        updateFloatingView()
                    } else {
                        hideFloatingView()
                    }
                } else {
                    hideFloatingView()
                }
                false
            }
        }
        // Runs on every resume, even before the navigator is set up.
        restartMeetingIfNeeded()
    }

    private fun restartMeetingIfNeeded() {
        // If the option is on, the meeting confirmation screen is brought back to the front while
        // a meeting is still active.
        var isColdLaunchMeeting = isColdLaunchOptimizeEnabled()
        if (!isColdLaunchMeeting) {
            LauncherLogger.logInfo("HomeActivity", "disableAVMeetingColdOptimize")
            return
        }
        try {
            // The confirm activity is brought forward only when it exists in the tracked activity
            // stack and the meeting module reports an active meeting; REORDER_TO_FRONT moves the
            // existing instance rather than creating a new one.
            val enableForegroundDetectCallingTV = AppStateTracker.getInstance().hasActivity("VideoMeetingConfirmActivity")
            if (enableForegroundDetectCallingTV) {
                val meeting = MeetingModuleInterface.instance()
                if (meeting != null && meeting.isInMeeting()) {
                    LauncherLogger.logInfo("HomeActivity", "checkAndRestartCalling peek VideoMeetingConfirmActivity")
                    val confirmIntent = Intent(this, Class.forName("com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity"))
                    confirmIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    startActivity(confirmIntent)
                }
            }
        } catch (e: Exception) {
            LauncherLogger.logException("HomeActivity", "onResume", e)
        }
    }

    /**
     * Returns false when no ConfigService is registered, even though the config lookup itself
     * defaults to true.
     */
    private fun isColdLaunchOptimizeEnabled(): Boolean {
        var result = false
        val configService = ServiceLocator.getService(ConfigService::class.java)
        if (configService != null) {
            result = configService.getBooleanValue("enable_cold_launch_meeting_optimize", true)
        }
        return result
    }

    /**
     * Covers an activity that came back to the foreground without content, for example when a
     * blocking stage in onCreate neither finished it nor built the navigator. RestartGuard can
     * still veto the setup.
     */
    override fun onRestart() {
        super.onRestart()
        if (!contentInitialized && !RestartGuard.isBlocked(this)) {
            setUpNavigator()

            contentInitialized = true
            // Only the "onCreate" stage is run here, and the stored intent is then cleared, which
            // keeps the same intent from being dispatched again on a later restart.
            IntentProcessManager.dispatch(
                "onCreate",
                IntentProcessManager.getExternalPriorities(),
                this,
                intent
            ) { _, finished, _ ->
                setIntent(Intent())
                if (finished && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    finish()
                }
            }
        }
    }

    /**
     * 初始化浮窗信息
     */
    private fun setUpFloatingView() {
        // Defaults are scale 2 and offset 220; valid saved settings replace them, with their scale
        // and offset converted to Float by multiplying by 1.0f.
        var scale = DEFAULT_SCALE
        var offset = DEFAULT_OFFSET
        val userDisplaySettings = ServiceLocator.getService(UserDisplaySettings::class.java)
        if (userDisplaySettings != null && userDisplaySettings.getSettingsState().isValid()) {
            scale = userDisplaySettings.getSettingsState().getScale() * 1.0f
            offset = userDisplaySettings.getSettingsState().getOffset() * 1.0f
        }
        val appInfoService = ServiceLocator.getService(AppInfoProvider::class.java)
        // The floating view is configured and built only when the app-info service reports the app
        // as installed; otherwise nothing changes and the view stays hidden.
        if (appInfoService != null && appInfoService.isInstalled(this)) {
            val appId = appInfoService.getAppId() ?: ""
            val appName = appInfoService.getAppName() ?: ""
            floatingManage.setWidth(DEFAULT_WIDTH)
                .setHeight(DEFAULT_HEIGHT)
                .setMarginEnd(DEFAULT_PADDING)
                .setMarginBottom(DEFAULT_PADDING)
                .setOffsetY(offset)
                .setScale(scale)
                .setAppId(appId)
                .setAppName(appName)
                .build()
            // Each drag end saves the new left and top, cut to Int, through the same settings
            // service, whenever that service exists.
            floatingManage.setOnPositionChanged { left, top ->
                userDisplaySettings?.saveSettings(SuggestionPosition(left.toInt(), top.toInt()))
            }
            floatingManage.setOnClickListener { _ ->
                showSuggestionMenu(appInfoService)
            }
        }
    }

    /**
     * The sheet items use their labels as tags, so the click handler tells the actions apart by
     * comparing strings. The close label is the close prefix followed by the enter label.
     */
    private fun showSuggestionMenu(appInfoService: AppInfoProvider?) {
        val sheetBuilder = TaurusActionSheet.Builder(TAG)
        // An empty suggestion text falls back to the default enter string.
        val enterString = if (TextUtils.isEmpty(floatingManage.getSuggestionText())) {
            getString(R.string.navigator_suggestion_enter)
        } else {
            floatingManage.getSuggestionText()
        }
        val closeString = getString(R.string.home_floating_close) + enterString
        sheetBuilder.addItem(NormalActionItem.create(enterString, enterString))
        sheetBuilder.addItem(WarningActionItem.create(closeString, closeString))
        val cancelString = getString(R.string.navigator_cancel)
        sheetBuilder.addItem(NormalActionItem.create(cancelString, cancelString))
        val actionSheet: TaurusActionSheet = sheetBuilder.build()
        // The click listener is set on the builder after build() has already produced the sheet.
        sheetBuilder.setOnItemClickListener { _, tag, _ ->
            if (tag == enterString && appInfoService != null) {
                val webContainerService = ServiceLocator.getService(TaurusWebContainer::class.java)
                webContainerService?.replacePage(this@HomeActivity, appInfoService.getAppVersion(this@HomeActivity))
            }
            if (tag == closeString) {
                showCloseConfirmDialog()
            }
            // Cancel is detected by loading the cancel string again and comparing it with the tag.
            if (tag == getString(R.string.navigator_cancel)) {
                actionSheet.dismiss(this@HomeActivity)
            }
        }
        actionSheet.show(this)
    }

    /**
     * Confirming turns suggestions off in the user settings and hides the floating view; the
     * negative button does nothing beyond the dialog's own dismissal.
     */
    private fun showCloseConfirmDialog() {
        val builder = TaurusAppcompatDialog.Builder(this)
        builder.setMessage(this.resources.getString(R.string.suggestions_close_confirm))
            .setPositiveButton(this.resources.getString(R.string.notification_close_confirm)) { _, _ ->
                UserSettingsStore.disableSuggestions()
                hideFloatingView()
            }
            .setNegativeButton(this.resources.getString(R.string.notification_close_cancel)) { _, _ ->
            }
            .create().show()
    }

    /**
     * A view that is not visible is configured again through setUpFloatingView rather than simply
     * shown, so it picks up the saved scale and position.
     */
    private fun updateFloatingView() {
        if (floatingManage.isVisible()) {
            floatingManage.show()
        } else {
            setUpFloatingView()
        }
    }

    /**
     * Hiding only happens when the view is visible, so calling this twice is harmless.
     */
    private fun hideFloatingView() {
        if (floatingManage.isVisible()) {
            floatingManage.hide()
        }
    }

    /**
     * Reports on every focus change, whether focus is gained or lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LaunchMonitor.reportLaunch()
    }

    /**
     * Both zero resources turn off the exit animation for every finish path, including the early
     * finishes in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * 将Fragment状态清空
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Removing the saved fragment state means fragments are not recreated from it; the
        // activity builds its fragments fresh after recreation.
        super.onSaveInstanceState(outState)
        outState.remove("android:support:fragments")
        outState.remove("android:fragments")
    }

    /**
     * Applies the orientation of the current land mode (ScreenUtils) to the given activity; the
     * pad land-mode stage calls it on Home once it has switched land mode on.
     */
    fun setActivityOrientationNew(activity: Activity) {
        ScreenUtils.setScreenOrientation(activity, ScreenUtils.shouldAutoRotate(activity))
    }

    /**
     * Returning true tells BaseActivity to use font scaling for this screen.
     */
    override fun needFontScale(): Boolean {
        return true
    }

    companion object {
        /**
         * tag
         */
        const val TAG = "HomeActivity"
        const val NAVIGATOR_TAG = "navigator"
        /**
         * Declared here, while the dispatch callbacks log with the literal "processor".
         */
        const val PROCESSOR_TAG = "processor"

        /**
         * 默认缩放和偏移量
         */
        const val DEFAULT_SCALE: Float = 2f
        const val DEFAULT_OFFSET: Float = 220.0F

        /**
         * Evaluated once per process when the companion loads; the default is "true".
         */
        private val enableFixDuplicatedHome =
            ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", "enable_fix_duplicated_home", "true")

        private val enableHomeGray =
            ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", "enable_home_gray", "false")

        /**
         * 默认浮窗内边距，宽度和高度
         */
        const val DEFAULT_PADDING: Int = 8
        const val DEFAULT_WIDTH: Int = 280
        const val DEFAULT_HEIGHT: Int = 60

        /**
         * Shared by every instance in the process, so the fragment layout registration in
         * attachBaseContext happens once.
         */
        private var fragmentRegistered = false
    }
}
