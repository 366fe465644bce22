/*
 * Shows the face-login form: the user's name, an ID input and a next button. It shares
 * FaceLoginViewModel with its activity. It reads nameData, id and keepId from the model and writes
 * every ID edit back into id. An observer on id then re-evaluates whether next is enabled.
 * Clicking next only calls the listener set by the activity, which starts face capture.
 */
package com.alibaba.taurus.account.kit.login.face

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.TextInputItemView
import taurus.R

/**
 * 人脸登录页面
 */
class FaceLoginFragment : BaseFragment() {

    private lateinit var idCardInput: TextInputItemView
    private lateinit var idCardLine: View
    private lateinit var nameText: TextView
    private lateinit var nextButton: Button
    private var listener: Listener? = null
    private lateinit var viewModel: FaceLoginViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to the activity, so name, ID and keepId survive the swap to the
        // capture fragment and back. The !! throws if this runs while the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(FaceLoginViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_face_login, container, false)
        nameText = view.findViewById(R.id.tv_name)
        nameText.text = viewModel.nameData.value
        idCardInput = view.findViewById(R.id.tiv_id_card)
        idCardLine = view.findViewById(R.id.line_id_card)
        nextButton = view.findViewById(R.id.btn_next)

        // Restores the ID kept in the view model, so returning from capture keeps what was typed.
        // This happens before the watcher is added.
        idCardInput.setEditText(viewModel.idData.value)

        nextButton.setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(clicked: View?) {
                // Without a listener the click does nothing.
                listener?.onNextClick()
            }
        })

        idCardInput.addTextChangedListener(object : TextWatcher {
            override
            fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override
            fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override
            fun afterTextChanged(editable: Editable) {
                // Every edit is pushed into the shared id, which triggers the observer below and
                // so updates the button.
                viewModel.idData.value = editable.toString()
            }
        })

        // LiveData also delivers the current id once the owner starts, which sets the initial
        // button state. Null values are skipped, so the !! in updateNextButton only ever sees a
        // value.
        viewModel.idData.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                if (it == null) {
                    return
                }
                updateNextButton()
            }
        })

        // With keepId set, the ID field and its divider are hidden, and next is enabled whatever
        // the ID holds.
        idCardInput.visibility = if (viewModel.keepId) View.GONE else View.VISIBLE
        idCardLine.visibility = if (viewModel.keepId) View.GONE else View.VISIBLE

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun updateNextButton() {
        // Example: an id of "" with keepId false disables next, while any non-empty id or keepId
        // true enables it.
        nextButton.isEnabled = viewModel.idData.value!!.isNotEmpty() || viewModel.keepId
    }

    interface Listener {
        fun onNextClick()
    }
}
