/*
 * Collects helpers for Material bottom-sheet dialogs and for View lifecycle, visibility and
 * layout. The sheet helpers form a chain: findBottomSheet locates the sheet container,
 * getBottomSheetBehavior reads its behavior, and expandBottomSheet sets it to expanded, with every
 * step tolerating null. The View extensions either register one-shot or repeating listeners, or
 * run the action at once when the view is already in the required state.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

object BottomSheetUtils {

    @JvmStatic
    fun findBottomSheet(fragment: DialogFragment?, root: View?): View? {
        // Prefers the Material design_bottom_sheet container inside the dialog. Otherwise it falls
        // back to the root's direct parent, which may be null.
        val sheet = fragment?.dialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (sheet != null) {
            return sheet
        }
        return root?.parent as View?
    }

    @JvmStatic
    fun getBottomSheetBehavior(view: View?): BottomSheetBehavior<out View>? {
        if (view == null) {
            return null
        }
        // BottomSheetBehavior.from throws IllegalArgumentException when the view's layout params
        // are not CoordinatorLayout params or carry a different behavior; that case becomes null.
        try {
            return BottomSheetBehavior.from(view)
        } catch (e: IllegalArgumentException) {
            Logger3.error("mozi_conf", "TeleConfLaboratoryDialogFragment",
                "get BottomSheetBehavior failed: ${e.message}")
            return null
        }
    }

    @JvmStatic
    fun expandBottomSheetFragment(fragment: DialogFragment?, root: View?) {
        expandBottomSheet(findBottomSheet(fragment, root))
    }

    @JvmStatic
    fun expandBottomSheet(view: View?) {
        getBottomSheetBehavior(view)?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    @JvmStatic
    fun adjustDialogLayout(activity: Activity, root: View?, newConfig: Configuration?) {
        root ?: return
        // A newConfig that is not landscape still falls back to the activity's current
        // orientation, so landscape holds if either source reports it.
        var landscape = newConfig != null &&
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (!landscape) {
            landscape = TeleConfTools.isLandscape(activity)
        }
        // Only MarginLayoutParams are adjusted; other layout param types leave the view untouched.
        // Example: if ActivityUtils.getScreenWidth returns 1000, the landscape width is 650.
        val lp = root.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            lp.width = if (landscape) {
                (ActivityUtils.getScreenWidth(root.context) * 0.65).toInt()
            } else ViewGroup.LayoutParams.MATCH_PARENT
            lp.leftMargin = if (landscape) {
                ActivityUtils.dpToPx(root.context, 20f)
            } else 0
        }
    }

    @JvmStatic
    inline fun View.doOnNextLayout(crossinline action: (View) -> Unit) {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself before running the action, so the action fires for
                // the next layout only.
                v.removeOnLayoutChangeListener(this)
                action(v)
            }
        })
    }

    @JvmStatic
    inline fun View.doOnLaidOut(crossinline action: (View) -> Unit) {
        // The action runs immediately only when the view has already been laid out and no new
        // layout is pending. Otherwise it waits for the next layout.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    action(v)
                }
            })
        } else {
            action(this)
        }
    }

    @JvmStatic
    inline fun View.doOnAttach(crossinline action: (View) -> Unit) {
        // Runs now if the view is already attached; otherwise it fires once on the next attach and
        // then unregisters.
        if (ViewCompat.isAttachedToWindow(this)) {
            action(this)
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    action(v)
                }
                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    @JvmStatic
    inline fun View.doOnDetach(crossinline action: (View) -> Unit) {
        // Runs now if the view is already detached; otherwise it fires once on the next detach and
        // then unregisters.
        if (!ViewCompat.isAttachedToWindow(this)) {
            action(this)
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    action(v)
                }
                override fun onViewAttachedToWindow(v: View) {}
            })
        }
    }

    @JvmStatic
    fun View.isVisible(): Boolean = visibility == View.VISIBLE

    @JvmStatic
    fun View.setVisible(visible: Boolean) {
        // Hiding uses GONE, so the view also gives up its layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun View.isInvisible(): Boolean = visibility == View.INVISIBLE

    @JvmStatic
    fun View.setInvisible(invisible: Boolean) {
        // Passing false sets VISIBLE, even if the view was GONE before.
        visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }

    @JvmStatic
    fun View.isGone(): Boolean = visibility == View.GONE

    @JvmStatic
    fun View.setGone(gone: Boolean) {
        visibility = if (gone) View.GONE else View.VISIBLE
    }

    @JvmStatic
    inline fun View.doOnLayoutChange(crossinline action: (View) -> Unit) {
        // Never unregisters itself, so the action fires on every layout pass.
        addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> action(v) }
    }

    @JvmStatic
    inline fun View.doOnSizeChanged(crossinline action: (View) -> Unit) {
        // Any edge moving counts, so shifting from 0..100 to 10..110 fires the action even though
        // the width stays 100.
        addOnLayoutChangeListener { v, left, top, right, bottom,
            oldLeft, oldTop, oldRight, oldBottom ->
            val sizeChanged = (left != oldLeft) || (top != oldTop) ||
                (right != oldRight) || (bottom != oldBottom)
            if (sizeChanged) {
                action(v)
            }
        }
    }

    @JvmStatic
    inline fun View.doOnPreDraw(crossinline action: (View) -> Unit): OneShotPreDrawListener {
        // Delegates to OneShotPreDrawListener.add with this view and returns the listener it creates.
        return OneShotPreDrawListener.add(this) { action(this) }
    }

    @JvmStatic
    fun ViewGroup?.addViewIfNotNull(view: View?) {
        // A null group or a null view makes this a no-op.
        this ?: return
        view ?: return
        addView(view)
    }

    @JvmStatic
    fun ViewGroup?.addViewIfNotNull(view: View?, layoutParams: ViewGroup.LayoutParams) {
        this ?: return
        view ?: return
        addView(view, layoutParams)
    }

    /**
     * Inside a layout pass, true if this view has no pending layout request;
     * otherwise true if no ancestor has requested a layout.
     */
    @JvmStatic
    fun View.isLayoutPending(): Boolean {
        if (isInLayout) {
            return !isLayoutRequested
        }
        var parent = getParent()
        while (parent != null) {
            if (parent.isLayoutRequested) {
                return false
            }
            parent = parent.getParent()
        }
        return true
    }

    @JvmStatic
    fun View.replaceView(target: View?) {
        target ?: return
        val parent = getParent() as? ViewGroup ?: return
        val index = parent.indexOfChild(this)
        // removeViewInLayout detaches the view without requesting a layout. The target then takes
        // the same index and, if present, the removed view's layout params.
        parent.removeViewInLayout(this)
        val lp = layoutParams
        if (lp != null) {
            parent.addView(target, index, lp)
        } else {
            parent.addView(target, index)
        }
    }

    @JvmStatic
    fun View?.setSize(width: Int, height: Int) {
        this ?: return
        // A view with no params gets plain ViewGroup.LayoutParams; existing params are changed in
        // place rather than replaced.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(width, height)
        } else {
            val lp = layoutParams
            lp.width = width
            lp.height = height
        }
    }
}
