/*
 * Carries a conversation id and user ids and converts them into an AddMemberParam.
 */
package taurus

import com.alibaba.android.dingtalkim.models.idl.AddMemberParam

class AddMemberParamHolder {
    var cid:String?=null
    var uids:MutableList<Long>?=null
    companion object{
        @JvmStatic
        fun toAddMemberParam(addMemberParamHolder: AddMemberParamHolder?):AddMemberParam?{
           // A null holder maps to null rather than to an empty param.
           addMemberParamHolder ?: return null
           return AddMemberParam().apply {
               cid = addMemberParamHolder.cid
               uids = addMemberParamHolder.uids
           }
        }
    }
}
