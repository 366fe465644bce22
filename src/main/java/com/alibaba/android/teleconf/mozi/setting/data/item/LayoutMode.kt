/*
 * Maps integer ids to call layout modes. fromId scans values() in order and returns null for any
 * unmatched id, so 5 gives null while 0 gives Unknown.
 */
package com.alibaba.android.teleconf.mozi.setting.data.item

enum class LayoutMode(val layoutModeId:Int) {
    Unknown(0),
    NineGrid(1),       // 宫格
    FourGrid(2),
    Speaker(3),      // 讲话人
    Pip(4);           // 小窗

    companion object{
        fun fromId(id:Int):LayoutMode?{
            for(layout:LayoutMode in values()){
                if (layout.layoutModeId == id){
                    return layout
                }
            }
            return null
        }
    }
}
