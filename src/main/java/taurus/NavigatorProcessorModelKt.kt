package taurus

import android.text.TextUtils

fun NavigatorProcessorModel.isMiniApp(): Boolean {
    return type == "miniApp" && !TextUtils.isEmpty(appId)
}
fun NavigatorProcessorModel.isH5(): Boolean {
    return type == "h5" && !TextUtils.isEmpty(url)
}
