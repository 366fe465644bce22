/*
 * Exposes Lemon config lookups to other processes through ContentProvider.call; the query, insert,
 * update, delete and getType paths do nothing. A caller passes a method name plus a Bundle holding
 * the ConfigKey, orgId and default, and reads the answer back from "extra_result", taken from
 * LemonConfigHolder's lemonSource.
 */
package com.alibaba.android.dingtalk.config.multiproc

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import taurus.LemonConfigHolder

class ConfigProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor?  = null

    override fun insert(uri: Uri, values: ContentValues?): Uri?  = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?) =0

    override fun getType(uri: Uri) : String?  = null

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // A blank method or null extras yields null; an unrecognized method yields an empty
        // Bundle, so the caller finds no "extra_result".
        if (!TextUtils.isEmpty(method) && extras != null) {
            val result = Bundle()
            when (method) {
                "method_getLemonString" -> {
                    result.putString("extra_result", getLemonString(extras))
                }

                "method_getLemonBoolean" -> {
                    result.putBoolean("extra_result", getLemonBoolean(extras))
                }
            }
            return result
        }
        return null
    }

    private fun getLemonBoolean(extras: Bundle): Boolean {
        // A missing or non-ConfigKey entry makes this cast throw; a missing orgId reads as 0 and a
        // missing default as false.
        val configKey = extras.getSerializable("extra_ConfigKey") as ConfigKey
        val orgId = extras.getLong("extra_orgId")
        val defValue = extras.getBoolean("extra_defValue")
        return LemonConfigHolder.instance.lemonSource.getLemonBooleanValue(
            configKey,
            orgId,
            defValue
        )
    }

    private fun getLemonString(extras: Bundle): String {
        val configKey = extras.getSerializable("extra_ConfigKey") as ConfigKey
        val orgId = extras.getLong("extra_orgId")
        // Unlike the boolean path, a missing default stays null and is passed on as such.
        val defValue = extras.getString("extra_defValue", null)
        return LemonConfigHolder.instance.lemonSource.getLemonStringValue(
            configKey,
            orgId,
            defValue
        )
    }
}
