/*
 * Shows a conference loading screen made of a looping Lottie animation and an optional caption.
 * newInstance puts the caption into the fragment arguments, and onViewCreated reads it back.
 * onDestroyView stops the animation if it is still running.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.loading

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment

import taurus.AppResources4

class TeleVideoConfLoadingFragment : DingtalkBaseFragment() {

    private var loadingView: LottieAnimationView? = null
    var loadingTextView: TextView? = null

    override fun getLayoutId() = AppResources4.LayoutIds.fragment_tele_video_conf_loading

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView =
            view.findViewById<LottieAnimationView?>(AppResources4.ViewIds.tele_video_conf_loading)
                ?.apply {
                    // Loops forever from the first frame, so the animation keeps running until
                    // onDestroyView cancels it.
                    repeatCount = LottieDrawable.INFINITE
                    progress = 0f
                    playAnimation()
                }
        loadingTextView =
            view.findViewById(AppResources4.ViewIds.tele_video_conf_loading_text)
        // A missing argument, a null passed to newInstance and an empty string all give an empty
        // value here, which hides the caption instead of leaving a blank gap.
        val loadingText = arguments?.getString(LOADING_TEXT_ARG, "")
        if (TextUtils.isEmpty(loadingText)) {
            loadingTextView?.visibility = View.GONE
        } else {
            loadingTextView?.visibility = View.VISIBLE
            loadingTextView?.text = loadingText
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only a running animation is cancelled; the safe calls also cover a layout that has no
        // animation view.
        if (loadingView?.isAnimating == true) {
            loadingView?.cancelAnimation()
        }
    }

    companion object {
        private const val LOADING_TEXT_ARG = "arg_loading_text"

        @JvmStatic
        fun newInstance(loadingText: String?): TeleVideoConfLoadingFragment {
            return TeleVideoConfLoadingFragment().apply {
                arguments = Bundle().apply {
                    putString(LOADING_TEXT_ARG, loadingText)
                }
            }
        }
    }
}
