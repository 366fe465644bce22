package com.alibaba.android.teleconf.mozi.biz.subtitle.content

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter.BaseViewHolder
import com.alibaba.android.teleconf.mozi.biz.subtitle.SubtitleList
import taurus.AppResources9
import taurus.ConferenceFeatureFlags
import taurus.Logger6
import taurus.SubtitleItem
import taurus.ThreadDispatcher
import taurus.TrialHintPresenter
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Panel of subtitle list.
 */
class TeleConfSubtitleContentPanel
  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

  // These lazy lookups first run after init has inflated the layout into this panel, so each one
  // finds its view and caches it.
  private val emptyView by lazy { findViewById<View>(AppResources9.Id.conf_subtitle_empty) }
  private val settingView by lazy { findViewById<View>(AppResources9.Id.conf_subtitle_settings) }
  private val settingOptionView by lazy { findViewById<View>(AppResources9.Id.conf_subtitle_setting) }
  private val settingCloseView by lazy { findViewById<View>(AppResources9.Id.conf_subtitle_close) }
  private val subtitleListView by lazy { findViewById<RecyclerView>(AppResources9.Id.conf_subtitle_list) }
  // The panel's parent is the view that gets dragged; that parent's own parent is the root whose
  // size limits the drag.
  private val parentView by lazy { getParent() as View }
  private val optSubtitleRefresh = ConferenceFeatureFlags.isOptSubtitleRefresh()

  // Allowed drag area in root coordinates: left and top are 0, the right edge is the root width,
  // and the bottom is the root height minus bottomInset. It stays empty until the first sync.
  private val parentRect = Rect()
  private val settingOptionRect = Rect()
  private val settingCloseRect = Rect()
  // The adapter gets this panel as its click listener, so a tap on a subtitle row reaches onClick
  // and toggles the settings.
  private val adapter = SubtitleAdapter(context, this, optSubtitleRefresh)
  // Keeping one runnable instance lets removeCallbacks cancel a pending auto-hide before a new one
  // is posted.
  private val settingsToggleRunnable = Runnable { toggleSettings() }
  // Items wait here when they must not be shown at once; handler drains them one per
  // SUBTITLE_INTERVAL_MS.
  private val subtitleQueue = SubtitleList()
  private val handler = Handler(Looper.getMainLooper())

  // Time the last item was actually shown, not when it arrived; addSubtitle compares it with
  // SUBTITLE_INTERVAL_MS.
  private var lastSubtitleTime = 0L
  private var bottomInset: Int = 0
  private var lastOrientation = -1
  private var presenter: TrialHintPresenter? = null

  // The detector only receives events from onTouchEvent while settingView is visible.
  private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
    private var lastRawX = 0f
    private var lastRawY = 0f

    // Returning true keeps the detector tracking the gesture so it can report scrolls and taps,
    // and it stores the starting raw point.
    override fun onDown(e: MotionEvent): Boolean {
      lastRawX = e.rawX
      lastRawY = e.rawY
      return true
    }

    // The step is measured from the previous raw screen point, not from distanceX/Y. Its length is
    // Euclidean and its sign follows the vertical direction: dx 3, dy -4 gives -5, a 5 px move up.
    // A step that would cross parentRect is dropped, not clamped.
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
      val deltaX = e2.rawX - lastRawX
      val deltaY = e2.rawY - lastRawY
      val distance = sqrt(deltaX.pow(2) + deltaY.pow(2)).toInt() * if (deltaY > 0) 1 else -1
      lastRawX = e2.rawX
      lastRawY = e2.rawY
      if((distance < 0 && (parentView.y + distance) > parentRect.top)  || distance > 0 && (parentView.y + parentView.height + distance) < parentRect.bottom){
        parentView.y = parentView.y + distance
      }
      return true
    }

    // While settings are visible, onInterceptTouchEvent takes every touch, so child buttons never
    // get clicks. Taps are hit-tested here against their on-screen rects and forwarded with
    // performClick. Any other tap hides the settings.
    override fun onSingleTapUp(e: MotionEvent): Boolean {
      val rawX = e.rawX.toInt()
      val rawY = e.rawY.toInt()
      settingOptionView.getGlobalVisibleRect(settingOptionRect)
      settingCloseView.getGlobalVisibleRect(settingCloseRect)
      if (settingOptionRect.contains(rawX, rawY)) {
        settingOptionView.performClick()
      } else if (settingCloseRect.contains(rawX, rawY)) {
        settingCloseView.performClick()
      } else {
        toggleSettings()
      }
      return true
    }
  })

  // The layout is inflated before the adapter and listeners are set, because the lazy views must
  // exist by then.
  init {
    LayoutInflater.from(context).inflate(AppResources9.Layout2.view_tele_video_conf_subtitle_list, this)
    subtitleListView.setAdapter(adapter)
    subtitleListView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
    settingOptionView.setOnClickListener(this)
    settingCloseView.setOnClickListener(this)
    setOnClickListener(this)
  }

  // The root size is only known once the panel is attached, so the drag bounds are synced here.
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    syncBoundsOnLayout(parentView.getParent() as View)
    if (!subtitleQueue.isEmpty()) {
      handler.removeCallbacksAndMessages(null)
      postDequeue()
    }
  }

  // Only callbacks on handler, which are pending dequeue steps, are removed. Items still in
  // subtitleQueue stay there.
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    handler.removeCallbacksAndMessages(null)
  }

  // lastOrientation starts at -1, so the first configuration change always resyncs the bounds.
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    if (newConfig.orientation != lastOrientation) {
      syncBoundsOnLayout(parentView.getParent() as View)
      lastOrientation = newConfig.orientation
    }
  }

  // If the root has no layout yet or one is pending, a one-shot listener waits for the next layout
  // and then removes itself. Bounds are recomputed only when parentRect is empty or its width or
  // bottom differs from the root. With a nonzero bottomInset the stored bottom never equals the
  // root height, so the recompute always runs.
  private fun syncBoundsOnLayout(rootView: View) {
    if (!ViewCompat.isLaidOut(rootView) || rootView.isLayoutRequested) {
      rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
          v.removeOnLayoutChangeListener(this)
          if (parentRect.isEmpty || parentRect.width() != v.right - v.left || parentRect.bottom != v.bottom - v.top) {
            updateParentPosition(v)
          }
        }
      })
    } else if (parentRect.isEmpty || parentRect.width() != rootView.right - rootView.left || parentRect.bottom != rootView.bottom - rootView.top) {
      updateParentPosition(rootView)
    }
  }

  // Example: a root of 1080x2000 with an inset of 200 gives the rect (0,0,1080,1800). A parent 300
  // tall at y 1600 ends at 1900, which is past 1800, so y becomes 1500. max keeps y at 0 or below
  // the top when the parent is taller than the rect.
  private fun updateParentPosition(rootView: View) {
    parentRect[0, 0, rootView.right - rootView.left] = rootView.bottom - rootView.top - bottomInset
    if (parentView.y < parentRect.top || parentView.y + parentView.height > parentRect.bottom) {
      parentView.y = max(0f, (parentRect.bottom - parentView.height).toFloat())
    }
  }

  // Only a changed value acts. Before attach the value is just stored and is applied at the next
  // sync.
  fun setBottomInset(bottomInset: Int) {
    if (bottomInset != this.bottomInset) {
      this.bottomInset = bottomInset
      if (ViewCompat.isAttachedToWindow(this)) {
        updateParentPosition(parentView.getParent() as View)
      }
    }
  }

  fun setSubtitlePresenter(presenter: TrialHintPresenter) {
    this.presenter = presenter
  }

  // Pacing: an item is shown at once when the list is empty, or when nothing is queued and at
  // least 600 ms have passed. Otherwise it is judged against the last shown or last queued item.
  // Example: A is shown at t=0, and B from another user arrives at t=200, so B is queued and shown
  // about 600 ms later.
  fun addSubtitle(item: SubtitleItem?) {
    if (item == null) {
      return
    }
    if (adapter.getItemCount() == 0) {
      addSubtitleInner(item)
    } else if (subtitleQueue.isEmpty()) {
      if (System.currentTimeMillis() - lastSubtitleTime >= SUBTITLE_INTERVAL_MS) {
        addSubtitleInner(item)
      } else {
        appendSubtitle(adapter.getItem(adapter.getItemCount() - 1), item)
      }
    } else {
      appendSubtitle(subtitleQueue.peekLast(), item)
    }
  }

  // An item from a different user is queued. An item from the same user, or with no last item, is
  // shown at once only when the queue is empty, so earlier items keep their order.
  private fun appendSubtitle(lastOne: SubtitleItem?, item: SubtitleItem) {
    if (lastOne != null && lastOne.uid != item.uid) {
      queueSubtitle(item)
    } else if (!subtitleQueue.isEmpty()) {
      queueSubtitle(item)
    } else {
      addSubtitleInner(item)
    }
  }

  // A false result from addItem falls back to a full refresh. Auto-scroll runs only while the list
  // is idle, so a user's scroll is not interrupted.
  private fun addSubtitleInner(item: SubtitleItem) {
    Logger6.log(TAG, "addSubtitleInner: $item, optSubtitleRefresh:$optSubtitleRefresh")
    lastSubtitleTime = System.currentTimeMillis()
    if (optSubtitleRefresh) {
      adapter.addItem(item)
      adapter.notifyDataSetChanged()
    } else {
      if (adapter.addItem(item)) {
        adapter.notifyItemInserted(adapter.getItemCount() - 1)
      } else {
        adapter.notifyDataSetChanged()
      }
    }
    if (subtitleListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
      subtitleListView.scrollToPosition(adapter.getItemCount() - 1)
    }
    updateEmptyState()
  }

  // The drain is posted only when the queue goes from empty to non-empty, or on attach when items
  // are still queued, so at most one dequeue chain runs at a time.
  private fun queueSubtitle(item: SubtitleItem) {
    val isQueueEmpty = subtitleQueue.isEmpty()
    subtitleQueue.add(item)
    Logger6.log(TAG, "queueSubtitle: $item")
    if (isQueueEmpty) {
      postDequeue()
    }
  }

  // Each step shows one item and reposts itself while items remain. Three queued items appear at
  // 600, 1200 and 1800 ms.
  private fun dequeueSubtitle() {
    val item = subtitleQueue.pollFirst()
    Logger6.log(TAG, "dequeueSubtitle: $item")
    if (item != null) {
      addSubtitleInner(item)
    }
    if (!subtitleQueue.isEmpty()) {
      postDequeue()
    }
  }

  private fun postDequeue() {
    handler.postDelayed({
      dequeueSubtitle()
    }, SUBTITLE_INTERVAL_MS)
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    return if (settingView.getVisibility() == VISIBLE) {
      true
    } else super.onInterceptTouchEvent(ev)
  }

  // ACTION_DOWN cancels the pending auto-hide while a finger is down. ACTION_UP and ACTION_CANCEL
  // restart the 3 s timer.
  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (settingView.getVisibility() == VISIBLE) {
      if (event.action == MotionEvent.ACTION_DOWN) {
        scheduleAutoHide(false)
      } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
        scheduleAutoHide(true)
      }
      return gestureDetector.onTouchEvent(event)
    }
    return super.onTouchEvent(event)
  }

  // conf_subtitle_item is the row view that receives this listener in onBindViewHolder.
  override fun onClick(v: View) {
    when (v.id) {
      AppResources9.Id.conf_subtitle_content,
      AppResources9.Id.conf_subtitle_item -> toggleSettings()
      AppResources9.Id.conf_subtitle_setting -> presenter?.release()
      AppResources9.Id.conf_subtitle_close -> presenter?.queryTrialStatus(null)
    }
  }

  // After hiding, scheduleAutoHide only cancels any pending callback. After showing, it posts a
  // hide for 3 s later.
  private fun toggleSettings() {
    val visible = settingView.visibility == View.GONE
    settingView.visibility = if (visible) View.VISIBLE else View.GONE
    scheduleAutoHide(true)
  }

  // ThreadDispatcher's main handler is used here, not handler, so onDetachedFromWindow does not
  // cancel this callback.
  private fun scheduleAutoHide(hide: Boolean) {
    ThreadDispatcher.getMainHandler().removeCallbacks(settingsToggleRunnable)
    if (hide && settingView.visibility == View.VISIBLE) {
      ThreadDispatcher.getMainHandler().postDelayed(settingsToggleRunnable, HIDE_DELAY_MS)
    }
  }

  // The empty view is only hidden here. Nothing in this code shows it again when the count falls
  // back to zero.
  private fun updateEmptyState() {
    if (adapter.getItemCount() > 0) {
      emptyView.setVisibility(View.GONE)
      subtitleListView.setVisibility(View.VISIBLE)
    }
  }

  // The base list is replaced with a SubtitleList built from optSubtitleRefresh. Its add result
  // decides which notify call addSubtitleInner makes.
  private class SubtitleAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    optSubtitleRefresh: Boolean
  ) : BaseRecyclerViewAdapter<SubtitleItem>(context) {

    init {
      mInfoList = SubtitleList(1, optSubtitleRefresh)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
      val view = LayoutInflater.from(context).inflate(AppResources9.Layout2.item_video_conf_subtitle, parent, false)
      return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
      if (position >= itemCount) {
        // just for robust
        return
      }
      val item = mInfoList[position]
      val viewHolder = holder as SubtitleViewHolder
      viewHolder.nickView.text = item.userNick
      viewHolder.itemView.setOnClickListener(clickListener)
      bindText(item, viewHolder.contentView)
    }

    /**
     * A null subtitle shows as empty text. The item is stored as the view's tag.
     */
    private fun bindText(item: SubtitleItem, view: TeleConfSubtitleTextView) {
      view.text = item.subtitle ?: ""
      view.setTag(item)
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    override fun getItem(position: Int): SubtitleItem? {
      return mInfoList.getOrNull(position)
    }

    fun addItem(item: SubtitleItem): Boolean {
      return mInfoList.add(item)
    }
  }

  private class SubtitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val nickView: TextView = itemView.findViewById(AppResources9.Id.tv_conf_subtitle_user_nick)
    val contentView: TeleConfSubtitleTextView = itemView.findViewById(AppResources9.Id.tv_conf_subtitle)
  }

  companion object {
    private const val TAG = "[TeleConfSubtitleContentPanel]"
    /**
     * HIDE_DELAY_MS sets how long visible settings stay up without touches. SUBTITLE_INTERVAL_MS
     * sets both the gap needed for an immediate show and the spacing of queued items.
     */
    private const val HIDE_DELAY_MS = 3000L
    private const val SUBTITLE_INTERVAL_MS = 600L
    private const val ORIENTATION_VERTICAL = 1
  }
}
