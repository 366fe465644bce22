/*
 * Maps one row of the UploadFileInfo table through the bee table annotations. A row tracks a file
 * being readied for upload: its target and zip paths, creation time, type, returned media id,
 * stage and message. Column names are constants so that queries can reuse them. ALL_COLUMN
 * computes the column list once, on first use. The extra field carries no DBColumn annotation.
 */
package com.alibaba.taurus.android.metax.core.db

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

@DBTable(name = UploadFileInfo.TABLE_NAME)
class UploadFileInfo  : BaseTableEntry() {

	/**
	 * With SOURCE retention these annotations only document the allowed values and are absent at
	 * runtime.
	 */
	@Retention(AnnotationRetention.SOURCE)
	annotation class FileType {
		companion object {
			const val CRASH_JAVA = "java"
			const val CRASH_NATIVE = "native"
			const val CRASH_ANR = "anr"
			const val CRASH_OTHER = "unknow"
			const val LOG = "log"
		}
	}

	@Retention(AnnotationRetention.SOURCE)
	annotation class Stage {
		companion object {
			/**
			 * Stages run in order from 0 to 3, and a new entry starts at 0, UPLOAD_START.
			 */
			const val UPLOAD_START = 0
			const val ZIP_FINISHED = 1
			const val RECEIVE_MEDIAID = 2
			const val UPLOAD_OVER = 3
		}
	}

	companion object {
		const val TABLE_NAME: String = "UploadFileInfo"

		const val COLUMN_ID = "id"
		const val COLUMN_TARGET_PATH = "targetPath"
		const val COLUMN_ZIP_PATH = "zipPath"
		const val COLUMN_FILE_CREATE_TIME = "fileCreateTime"
		const val COLUMN_FILE_TYPE = "fileType"
		const val COLUMN_MEDIA_ID = "mediaId"

		const val COLUMN_STAGE = "stage"
		const val COLUMN_MSG = "msg"

		val ALL_COLUMN: Array<String> by lazy { getColumnNames(UploadFileInfo::class.java!!) }
	}

	@DBColumn(name = COLUMN_ID, sort = 1)
	var id : Long = 0

	@DBColumn(name = COLUMN_TARGET_PATH, sort = 2)
	var targetPath= "";

	@DBColumn(name = COLUMN_ZIP_PATH, sort =3)
	var zipPath = "";

	@DBColumn(name = COLUMN_FILE_CREATE_TIME, sort = 4)
	var fileCreateTime : Long = 0;

	@FileType
	@DBColumn(name = COLUMN_FILE_TYPE, sort = 5)
	var fileType = FileType.CRASH_OTHER

	@DBColumn(name = COLUMN_MEDIA_ID, sort = 6)
	var mediaId : String? = null

	@Stage
	@DBColumn(name = COLUMN_STAGE, sort = 7)
	var stage = 0

	@DBColumn(name = COLUMN_MSG, sort = 8)
	var msg = "";

	var extra: String? = null
}
