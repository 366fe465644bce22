/*
 * Converts staff (employee) ids to account ids for JS APIs that take users by staff id; the lookup
 * is StaffIdTransformer's, answered through Callback.
 */
package taurus

import com.alibaba.taurus.lightapp.dtadapter.bean.UserEmployeeAccountIds

class UserIdConverter {

    interface Callback {
        fun onSuccess(employeeInfoList: ArrayList<UserEmployeeAccountIds>)
        fun onError(error_code: String, error_message: String)
    }

    companion object {
        fun convert(staffIds: ArrayList<String>, callback: Callback) {
            StaffIdTransformer.transformStaffIds(staffIds, object : StaffIdTransformer.StaffIdCallback {
                override fun onFail(code: String, msg: String) {
                    callback.onError(code, msg)
                }

                override fun onUids(uids: ArrayList<UserEmployeeAccountIds>) {
                    callback.onSuccess(uids)
                }
            })
        }
    }
}
