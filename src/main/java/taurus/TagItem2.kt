/*
 * Copies the tag code from TagInfoModel objects, one at a time or for a whole list, into TagItem2
 * instances.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.idl.TagInfoModel

class TagItem2 {
    var tagCode:String? = null
    companion object{
        fun fromTagInfoModel(tagInfoModel: TagInfoModel?):TagItem2?{
            return tagInfoModel?.let {
                TagItem2().apply {
                    tagCode = tagInfoModel.tagCode
                }
            }
        }
        fun fromTagInfoModels(tagInfoModels: MutableList<TagInfoModel>?): MutableList<TagItem2>? {
            // A null or empty list gives null, not an empty list; null entries inside are skipped,
            // so the result can still be empty.
            if(tagInfoModels.isNullOrEmpty())
                return null

            return ArrayList<TagItem2>().apply {
                for(tagInfo in tagInfoModels) {
                    fromTagInfoModel(tagInfo)?.apply {
                        add(this)
                    }
                }
            }
        }
    }
}
