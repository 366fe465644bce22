/*
 * Carries what a menu action needs: a context, an optional disk file and preview model from the
 * constructor, and a docUuid left null for callers to set.
 */
package com.alibaba.taurus.cdocuments.menus

import android.content.Context

import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile

class MenuContext(val context: Context, diskFile: DiskFile?, previewModel: PreviewModel?) {
    var diskFile: DiskFile? = null
    var previewModel: PreviewModel? = null
    var docUuid: String? = null

    init {
        this.diskFile = diskFile
        this.previewModel = previewModel
    }
}
