/*
 * State shared by the rows of the message notification page within one activity: whether IM
 * message notifications are on. The IM switch row writes it; the rows that depend on it observe it.
 */
package com.alibaba.taurus.im.settings.msg.notification.models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class IMMsgViewModel : ViewModel() {
    val isIMNotifyOpen = MutableLiveData<Boolean>()
}
