/*
 * Converts PermissionInfo values into MoziPermissionInfoModel objects by copying key, state,
 * sub-state and description; the map variant keeps keys and converts each value.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel

fun PermissionInfo.toModel(): MoziPermissionInfoModel {
    return MoziPermissionInfoModel().also {
        it.permissionKey = permissionKey
        it.state = state
        it.subState = subState
        it.stateDescription = stateDescription
    }
}

fun Map<String, PermissionInfo>.toModelMap(): Map<String, MoziPermissionInfoModel> {
    return mapValues {
        it.value.toModel()
    }
}
