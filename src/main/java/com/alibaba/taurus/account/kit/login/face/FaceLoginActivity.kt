/*
 * Runs face login as two steps inside one R.id.root container: an ID form fragment, then a capture
 * fragment created by FaceVerifyFragmentFactory. The form's next button calls startFaceVerify. A
 * successful capture hands the image bytes to the activity-scoped FaceLoginViewModel. Its
 * loadingData toggles a loading dialog, and its loginResult either opens home or offers a retry or
 * other login ways. Capture errors are posted as AccountStatusResult on captureState and shown as
 * a dialog; retrying that dialog resumes the controller received in onReady. The step field
 * decides whether back leaves the activity or returns to the form.
 */
package com.alibaba.taurus.account.kit.login.face

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.taurus.face.interfaze.FaceVerifyErrorType
import taurus.BundlePlatform
import taurus.DensityUtils
import taurus.ErrorInfo
import taurus.FaceVerifyController
import taurus.FaceVerifyFragmentFactory
import taurus.LoadingDialog
import taurus.LoginResultHolder
import taurus.Presenter
import taurus.R
import taurus.ResultCodes
import taurus.Router

/**
 * 人脸登录
 */
class FaceLoginActivity : BaseActionBarActivity<Presenter>() {

    private lateinit var viewModel: FaceLoginViewModel

    /**
     * Set only by the header's "left" item, so that onBackPressed leaves the activity even while
     * the capture step is shown.
     */
    private var verifying = false
    /**
     * Supplied by the capture fragment in onReady and cleared in onCancel. The retry buttons call
     * resume on it, so they do nothing while it is null.
     */
    private var controller: FaceVerifyController? = null
    /**
     * STEP_LOGIN while the form is shown and STEP_VERIFY while capture is shown; onBackPressed
     * reads it.
     */
    private var step = STEP_LOGIN
    private val loadingDialog: LoadingDialog = LoadingDialog()
    private val loadingConfig: LoadingDialog.Config = LoadingDialog.Config()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FaceLoginViewModel::class.java)
        // Back cancels the loading dialog, but a tap outside it does not.
        loadingConfig.cancelable = true
        loadingConfig.canceledOnTouchOutside = false
        val ctx: Context = this@FaceLoginActivity
        val iconFontImageView = IconFontImageView(ctx)
        iconFontImageView.setIconFont(getString(R.string.taurus_icon_close))
        iconFontImageView.setIconFontColor(ContextCompat.getColor(ctx, R.color.taurusColorDark))
        val layout = FrameLayout(ctx)
        // The close icon is 24dp square, converted to pixels for the current screen density.
        val layoutParams = ViewGroup.LayoutParams(DensityUtils.dp2px(ctx, 24.0f), DensityUtils.dp2px(ctx, 24.0f))
        layout.addView(iconFontImageView, layoutParams)
        setLeftCustomView(layout)
        setHeaderMenuClickListener(headerClickListener)

        viewModel.loadingData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(it: Boolean?) {
                if (it == null) {
                    return
                }
                if (it) {
                    loadingDialog.show(this@FaceLoginActivity, loadingConfig)
                } else {
                    loadingDialog.dismiss()
                }
            }
        })

        viewModel.loginResult.observe(this, object : Observer<LoginResultHolder> {
            override fun onChanged(it: LoginResultHolder?) {
                // A holder whose getContentIfNotHandled yields null is skipped. The branches below
                // read with peekContent, so the content is taken only once.
                if (it == null || it.getContentIfNotHandled() == null) {
                    return
                }

                if (it.peekContent().isSuccess) {
                    // On success the app navigates home and notifies AppStateTracker; this
                    // activity is not finished here.
                    Router.getInstance().build("/common/home.html").withBoolean("isLoginIn", true).navigation(this@FaceLoginActivity)
                    AppStateTracker.getInstance().onLoggedIn()
                } else {
                    MyAlertDialog.Builder(this@FaceLoginActivity)
                        .setTitle(title)
                        .setMessage(it.peekContent().errorMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(getString(R.string.account_try_again), object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                dialogInterface?.dismiss()
                                // Retry resumes the existing capture session through the
                                // controller rather than creating a new capture fragment.
                                controller?.resume()
                            }
                        })
                        .setNegativeButton(getString(R.string.account_other_ways), object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                dialogInterface?.dismiss()
                                finish()
                            }
                        })
                        .create()
                        .show()
                }
            }
        })

        viewModel.getCaptureState().observe(this, object : Observer<ResultCodes.AccountStatusResult> {
            override fun onChanged(event: ResultCodes.AccountStatusResult?) {
                if (event == null || event.getContentIfNotHandled() == null) {
                    return
                }

                // Code "40001" is set by onVerifyError only for FaceVerifyErrorType.TIME_OUT, so a
                // timeout gets the timeout title. Any other code, for example "-1", gets the
                // generic face-verify-failed title.
                val title: String = when (event.peekContent().code) {
                    "40001" -> {
                        getString(R.string.account_operation_time_out)
                    }
                    else -> {
                        getString(R.string.account_face_verify_failed)
                    }
                }

                MyAlertDialog.Builder(this@FaceLoginActivity)
                    .setTitle(title)
                    .setMessage(event.peekContent().message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton(getString(R.string.account_try_again), object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                            dialogInterface?.dismiss()
                            controller?.resume()
                        }
                    })
                    .setNegativeButton(getString(R.string.account_other_ways), object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                            dialogInterface?.dismiss()
                            finish()
                        }
                    })
                    .create()
                    .show()
            }
        })

        showLoginFragment()
    }

    override
    /**
     * Example: pressing system back during capture sets no flag, so step is STEP_VERIFY and the
     * form is shown again. The header close sets verifying first, so the same call exits the
     * activity.
     */
    fun onBackPressed() = when {
        step == STEP_LOGIN || verifying -> { // 登录页面或点击标题栏关闭时直接返回
            super.onBackPressed()
        }
        else -> { // 否则返回到登录fragment
            showLoginFragment()
        }
    }

    private fun showLoginFragment() {
        step = STEP_LOGIN
        // A fresh form fragment replaces whatever R.id.root holds each time. The listener is
        // attached here because the fragment only forwards next clicks to it.
        val fragment = FaceLoginFragment()
        fragment.setListener(object : FaceLoginFragment.Listener {
            override fun onNextClick() {
                startFaceVerify()
            }
        })
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment)
            .commit()
    }

    private fun startFaceVerify() {
        step = STEP_VERIFY
        // The !! throws if getService returns null. The callback set on the builder is the only
        // path by which capture results reach this activity.
        val factory = BundlePlatform.getService(FaceVerifyFragmentFactory::class.java)!!
        val builder = FaceVerifyFragmentFactory.Builder()
        val fragment = factory.createFragment(builder.setCallback(controllerCallback))
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment)
            .commit()
    }

    override
    fun getLayoutId(): Int {
        return R.layout.activity_face_login
    }

    override
    fun needActionBar(): Boolean {
        return true
    }

    private val controllerCallback = object : FaceVerifyFragmentFactory.FaceVerifyListener {
        override
        fun onReady(controller: FaceVerifyController) {
            this@FaceLoginActivity.controller = controller
        }

        override
        // Turns the capture error into a code and message and posts them on captureState. The
        // captureState observer in onCreate then shows the retry dialog. TIME_OUT becomes "40001";
        // every other error type becomes "-1".
        fun onVerifyError(errorType: FaceVerifyErrorType, errorMsg: String, controller: FaceVerifyController): Boolean {
            val code: String
            val msg: String

            when (errorType) {
                FaceVerifyErrorType.TIME_OUT -> {
                    msg = getString(R.string.account_operation_time_out_tips)
                    code = "40001"
                }
                else -> {
                    msg = getString(R.string.account_verify_failed_tips)
                    code = "-1"
                }
            }
            viewModel.getCaptureState().value = ResultCodes.AccountStatusResult(ErrorInfo(code, msg))

            return true
        }

        override
        fun onVerifySuccess(bitmap: ByteArray, ext: Bundle, controller: FaceVerifyController) {
            // Only the captured bytes are passed on; the view model performs the login and reports
            // back through loadingData and loginResult.
            viewModel.loginWithBitmap(bitmap)
        }

        override
        fun onCancel() {
            // Clearing the controller turns a later retry button press into a no-op.
            controller = null
        }

    }

    private val headerClickListener = object : HeaderWidget.OnItemClickListener {
        override
        fun onItemClick(view: View?, key: String?): Boolean {
            // Only the "left" key is consumed and routed through onBackPressed with verifying set;
            // every other key returns false.
            return when (key) {
                "left" -> {
                    verifying = true
                    onBackPressed()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    companion object {
        const val STEP_LOGIN = 1
        const val STEP_VERIFY = 2
    }

}
