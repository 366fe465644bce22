/*
 * Shows an in-call dial pad: each key press plays a DTMF tone locally, writes the key's text into
 * a phone-type input field and sends the digits to the presenter's sendDtmf in batches. A click
 * goes through onClick, playTone and insertText. The text change then reaches the TextWatcher,
 * which passes the new characters to emitInput, where they wait in pendingInput until a '#' or a
 * 500 ms pause flushes them. The companion's showDialPad and hideDialPad find the fragment by TAG,
 * and animateDialPad slides the pad in or out. The ToneGenerator lives from onCreate to onDestroy,
 * and every access to it goes through toneLock.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.dial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import taurus.BaseMvpFragment
import java.lang.reflect.Method
import taurus.AppResources4
import taurus.CloudCallDialPadPresenter
import taurus.DialPadContract
import taurus.Logger3
import taurus.Logger6
import taurus.StringUtils2
import taurus.ThreadDispatcher

class TeleCloudCallDialPadFragment : BaseMvpFragment<CloudCallDialPadPresenter>(), View.OnClickListener, DialPadContract.DialPadView {

    /**
     * Both views are looked up on first use, so they must not be read before the layout has been
     * inflated into mFragmentView.
     */
    private val inputEditText by lazy { mFragmentView.findViewById<EditText>(AppResources4.ViewIds.conf_dial_input_et) }
    private val dialPad by lazy { mFragmentView.findViewById<View>(AppResources4.ViewIds.conf_dial_pad)}
    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.layout_conf_dial_pad_in_call_v2
    }

    /**
     * Only clicks on these keys are accepted by onClick, and each key view's String tag supplies
     * the text it inserts.
     */
    private val dialPadKeyIds = arrayOf(
        AppResources4.ViewIds.conf_dial_num1,
        AppResources4.ViewIds.conf_dial_num2,
        AppResources4.ViewIds.conf_dial_num3,
        AppResources4.ViewIds.conf_dial_num4,
        AppResources4.ViewIds.conf_dial_num5,
        AppResources4.ViewIds.conf_dial_num6,
        AppResources4.ViewIds.conf_dial_num7,
        AppResources4.ViewIds.conf_dial_num8,
        AppResources4.ViewIds.conf_dial_num9,
        AppResources4.ViewIds.conf_dial_star,
        AppResources4.ViewIds.conf_dial_num0,
        AppResources4.ViewIds.conf_dial_sign
    )

    /**
     * This is always true, so the guard at the top of each tone helper always passes.
     */
    private val toneEnabled = true

    /**
     * Every create, play, stop and release of toneGenerator holds this lock, so these calls never
     * overlap.
     */
    private val toneLock = Any()

    /**
     * Stays null when construction failed, which turns playTone, stopTone and releaseToneGenerator
     * into no-ops.
     */
    private var toneGenerator: ToneGenerator? = null
    /**
     * Holds the set that animateDialPad started last, so a new animation or onDestroyView can
     * cancel it.
     */
    private var animator: Animator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in initViews, so the generator lives from onCreate to onDestroy
        // instead of following the view.
        createToneGenerator()
    }

    companion object {
        private const val TAG = "TeleCloudCallDialFragment"

        private const val HASH_KEY = "#"
        private const val AT_KEY = "@"

        /**
         * This is the pause after the last digit before the buffered digits are flushed, and every
         * new digit restarts it.
         */
        private const val EMIT_DELAY_MS = 500L

        private const val TONE_DURATION_MS = 150
        private const val TONE_VOLUME = 80
        private const val TONE_STREAM = AudioManager.STREAM_DTMF

        @JvmStatic
        fun hideDialPad(fm: FragmentManager?) {
            if (fm == null || fm.isDestroyed) {
                return
            }

            // The hide transaction is committed only from the animation's end callback, so the
            // fragment stays visible while the pad slides out.
            val fragment = fm.findFragmentByTag(TAG) as TeleCloudCallDialPadFragment?
            if (fragment != null) {
                fragment.animateDialPad(true, 0L) {
                    fm.beginTransaction().hide(fragment).commitAllowingStateLoss()
                }
            }
        }

        @JvmStatic
        fun showDialPad(fm: FragmentManager?, containerId: Int) {
            if (fm == null || fm.isDestroyed) {
                return
            }

            val fragment = fm.findFragmentByTag(TAG) as TeleCloudCallDialPadFragment?
            if (fragment == null) {
                // A new fragment animates in through the layout listener that initViews registers,
                // and an existing one through onHiddenChanged.
                fm.beginTransaction().replace(containerId, TeleCloudCallDialPadFragment(), TAG).commitAllowingStateLoss()
            } else {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss()
            }
        }
    }

    override fun initViews() {
        configureInputEditText(inputEditText, true)
        inputEditText.inputType = InputType.TYPE_CLASS_PHONE
        inputEditText.addTextChangedListener(object : TextWatcher {
            private var beforeText = ""

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s?.toString() ?: ""
            }

            // The inserted characters start where the new text first differs from the old one,
            // and count - before of them were added. Typing 3 after 12 with the cursor at 1 gives
            // 132 and input 3. Deletions, where count is not above before, emit nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    if (count > before) {
                        val text = s.toString()
                        var p = 0
                        while (p < beforeText.length && text[p] == beforeText[p]) p++
                        val input = text.substring(p, p + count - before)
                        emitInput(input)
                    }
                }
            }
        })
        dialPadKeyIds.forEach {
            mFragmentView.findViewById<View>(it)?.setOnClickListener(this)
        }
        // The first slide-in waits for a layout pass, so the parent height and the pad's top are
        // known.
        observeLayoutChanges()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Clicks on other views, and keys without a String tag, are dropped before any tone plays.
        if (!dialPadKeyIds.contains(id)) return
        val input = v.tag as String? ?: return
        // Each key only plays its matching DTMF tone here; the digit reaches the presenter through
        // insertText and the TextWatcher.
        when (id) {
            AppResources4.ViewIds.conf_dial_num1 -> playTone(ToneGenerator.TONE_DTMF_1)
            AppResources4.ViewIds.conf_dial_num2 -> playTone(ToneGenerator.TONE_DTMF_2)
            AppResources4.ViewIds.conf_dial_num3 -> playTone(ToneGenerator.TONE_DTMF_3)
            AppResources4.ViewIds.conf_dial_num4 -> playTone(ToneGenerator.TONE_DTMF_4)
            AppResources4.ViewIds.conf_dial_num5 -> playTone(ToneGenerator.TONE_DTMF_5)
            AppResources4.ViewIds.conf_dial_num6 -> playTone(ToneGenerator.TONE_DTMF_6)
            AppResources4.ViewIds.conf_dial_num7 -> playTone(ToneGenerator.TONE_DTMF_7)
            AppResources4.ViewIds.conf_dial_num8 -> playTone(ToneGenerator.TONE_DTMF_8)
            AppResources4.ViewIds.conf_dial_num9 -> playTone(ToneGenerator.TONE_DTMF_9)
            AppResources4.ViewIds.conf_dial_star -> playTone(ToneGenerator.TONE_DTMF_S)
            AppResources4.ViewIds.conf_dial_num0 -> playTone(ToneGenerator.TONE_DTMF_0)
            AppResources4.ViewIds.conf_dial_sign -> playTone(ToneGenerator.TONE_DTMF_P)
        }
        insertText(input)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing the fragment again replays the slide-in after the next layout. Hiding is
            // animated by hideDialPad before its transaction.
            observeLayoutChanges()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cuts off any tone still sounding when the page leaves the foreground.
        stopTone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a running slide before the view is torn down.
        animator?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseToneGenerator()
    }

    private fun createToneGenerator() {
        if (!toneEnabled) return
        synchronized(toneLock) {
            if (toneGenerator == null) {
                // ToneGenerator throws a RuntimeException when the audio system cannot supply a
                // generator. The failure is logged and the field stays null.
                toneGenerator = try {
                    ToneGenerator(TONE_STREAM, TONE_VOLUME)
                } catch (e: RuntimeException) {
                    Logger3.log("tele_conf", TAG, "creating tone generator failed: $e")
                    null
                }
            }
        }
    }

    private fun releaseToneGenerator() {
        if (!toneEnabled) return
        synchronized(toneLock) {
            toneGenerator?.release()
        }
    }

    private fun playTone(tone: Int) {
        if (!toneEnabled) return
        synchronized(toneLock) {
            toneGenerator?.startTone(tone, TONE_DURATION_MS)
        }
    }

    private fun stopTone() {
        if (!toneEnabled) return
        synchronized(toneLock) {
            toneGenerator?.stopTone()
        }
    }

    private fun observeLayoutChanges() {
        mFragmentView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Show the dial pad once after the next layout pass, then stop listening
                animateDialPad(false, 0L, null)
                // Removing itself inside the callback makes the listener fire once, so later
                // layouts do not replay the animation.
                mFragmentView?.removeOnLayoutChangeListener(this)
            }
        })
    }

    private fun animateDialPad(hide: Boolean, startDelay: Long, onEnd: (() -> Unit)?) {
        // Cancelling first keeps an older slide from competing with this one over alpha and
        // translationY.
        animator?.cancel()
        val set = AnimatorSet().apply {
            duration = 300L
            this.startDelay = startDelay
        }
        set.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                dialPad.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // A cancelled slide leaves the pad to whatever replaced it.
                if (cancelled) return
                // INVISIBLE rather than GONE keeps the pad in the layout, so its top still gives
                // the slide distance next time. The input field copies the pad's visibility.
                dialPad.visibility = if (hide) View.INVISIBLE else View.VISIBLE
                inputEditText.visibility = dialPad.visibility
                // Runs after the visibility is settled, which is when hideDialPad commits its hide
                // transaction.
                onEnd?.invoke()
            }
        })
        if (hide) {
            // The pad slides from its top to the parent's bottom. With a 1000 px parent and the
            // pad's top at 400, it moves 600 px down while fading out.
            val distance = (dialPad.parent as ViewGroup).height - dialPad.top
            set.playTogether(
                ObjectAnimator.ofFloat(dialPad, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(dialPad, "translationY", 0f, distance.toFloat()),
            )
        } else {
            // For showing, the pad rises over the same distance while fading in.
            val distance = (dialPad.parent as ViewGroup).height - dialPad.top
            set.playTogether(
                ObjectAnimator.ofFloat(dialPad, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(dialPad, "translationY", distance.toFloat(), 0f),
            )
        }
        // The pad is put back at rest before the set starts, and the animators' from-values then
        // take over.
        dialPad.alpha = 1f
        dialPad.translationY = 0f
        set.setTarget(dialPad)
        set.start()
        animator = set
    }

    private fun configureInputEditText(editText: EditText?, disallowSoftKeyBoard: Boolean) {
        if (editText == null) return
        // Keep the soft keyboard from showing when the input gets focus
        try {
            // setShowSoftInputOnFocus(false) is called by reflection and any failure is only
            // logged, so the field stays usable either way.
            val setShowSoftInputOnFocus: Method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
            setShowSoftInputOnFocus.setAccessible(true)
            setShowSoftInputOnFocus.invoke(editText, false)
        } catch (th: Exception) {
            Logger6.logThrowable(TAG, th)
        }
        if (disallowSoftKeyBoard) {
            // Blocking long click and refusing every action mode keeps the selection and
            // copy-paste menu away. IME_FLAG_NO_EXTRACT_UI asks the keyboard not to open its
            // full-screen editor.
            editText.isLongClickable = false
            editText.customSelectionActionModeCallback = object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode) = Unit
            }
            editText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        }
    }

    private fun insertText(input: String) {
        // The cursor position is read before setText, so both substrings split at the same point.
        // With 12 and the cursor at 2, input 3 gives 123 and the cursor moves to 3.
        val start: Int = inputEditText.selectionStart
        val origin = inputEditText.getText()?.toString() ?: return
        inputEditText.setText(
            StringUtils2.concat(
                origin.substring(0, start),
                input,
                origin.substring(inputEditText.selectionStart, origin.length)
            )
        )
        val newEnd = start + input.length
        inputEditText.setSelection(newEnd, newEnd)
    }

    /**
     * Holds digits that have been emitted but not yet sent. It is touched only from the
     * TextWatcher and from the runnable posted to the main handler.
     */
    private val pendingInput = ArrayList<String>()

    // Flushes the pending digits when no further input arrives in time
    private val flushRunnable = Runnable {
        // AT_KEY is only a flush signal and is never added to the buffer.
        emitInput(AT_KEY)
    }

    private fun emitInput(input: String) {
        Logger3.log("tele_conf", TAG, "emit input: $input")
        // A '#' is appended and sent at once with the digits before it, so typing 1, 2, # within
        // the pause sends 12#. The pending timed flush is cancelled.
        if (input == HASH_KEY || input == AT_KEY) {
            if (input == HASH_KEY) {
                pendingInput.add("#")
            }
            if (pendingInput.isNotEmpty()) {
                ThreadDispatcher.getMainHandler().removeCallbacks(flushRunnable)
                presenter.sendDtmf(TextUtils.join("", pendingInput))
                pendingInput.clear()
            }
        } else {
            val handler = ThreadDispatcher.getMainHandler()
            handler.removeCallbacks(flushRunnable)
            // Each digit restarts the 500 ms timer. Typing 1 and then 2, 300 ms apart, sends 12
            // together 500 ms after the 2.
            handler.postDelayed(flushRunnable, EMIT_DELAY_MS)
            pendingInput.add(input)
        }
    }

    /**
     * Both page identifiers are overrides of BaseMvpFragment and are returned as fixed strings.
     */
    override fun getPageSpmCnt() = "a21hs.b57490641"

    override fun getPageName() = "VoiceCall_ToTele_Dialpad"
}
