/*
 * Holds the state a browser-login screen shares with its fragment: a loading flag, the login
 * result and the login model, which is round-tripped through a Bundle under one key.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import java.io.Serializable
import taurus.LoginResultHolder

abstract class BaseH5LoginViewModel<T : EpH5Login.H5LoginModel>(application: Application) :
        AndroidViewModel(application) {
    val loadingState = MutableLiveData<Boolean>()
    val loginResult = MutableLiveData<LoginResultHolder>()
    lateinit var loginModel: T

    fun restoreLoginModel(savedInstanceState: Bundle?, arguments: Bundle?) {
        // Saved state takes priority over the fragment arguments, so after recreation the model
        // written by saveLoginModel is used.
        loginModel = if (savedInstanceState != null) {
            savedInstanceState.getSerializable(BaseH5LoginViewModel.loginModelKey) as T
        } else {
            arguments?.get(BaseH5LoginViewModel.loginModelKey) as T
        }
    }

    fun saveLoginModel(outState: Bundle) {
        if (loginModel != null) {
            // The model is stored as Serializable, so every T placed here must implement it at
            // runtime or this cast throws.
            outState.putSerializable(BaseH5LoginViewModel.loginModelKey, loginModel as Serializable)
        }
    }

    companion object {
        const val loginModelKey = "KEY_LOGIN_MODEL"
    }
}
