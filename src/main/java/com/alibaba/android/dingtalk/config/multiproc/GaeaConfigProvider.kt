/*
 * Serves Gaea config reads and change subscriptions to other processes through
 * ContentProvider.call, delegating each to GaeaConfigInterface.getInstance(). String and boolean
 * lookups take module, key, optional orgId, default and a test-environment flag from the extras.
 * Subscribing passes a binder for IGaeaConfigNotifyInterface, wrapped in GaeaNotifyAdapter so
 * later changes are pushed back to the caller, and returns a subscription id that the caller later
 * sends as arg to unsubscribe. The other ContentProvider operations are inert.
 */
package com.alibaba.android.dingtalk.config.multiproc

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.config.multiproc.aidl.IGaeaConfigNotifyInterface

class GaeaConfigProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null


    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ) = 0


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?) = 0

    override fun getType(uri: Uri): String? = null

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Null extras yield null even for unsubscribe, which reads its id from arg; any other call
        // gets a Bundle, empty when nothing is written.
        if (!TextUtils.isEmpty(method) && extras != null) {
            val result = Bundle()
            when (method) {
                "method_getGaeaString" -> {
                    result.putString(
                        "extra_result",
                        getGaeaString(extras)
                    )
                }

                "method_getGaeaBoolean" -> {
                    result.putBoolean(
                        "extra_result",
                        getGaeaBoolean(extras)
                    )
                }

                "method_subscribeConfig" -> {
                    result.putLong(
                        "extra_result",
                        subscribeConfig(extras)
                    )
                }

                "method_unsubscribeConfig" -> {
                    unsubscribeConfig(arg)
                }
            }
            return result
        }
        return null
    }

    private fun getGaeaString(extras: Bundle): String {
        val module = extras.getString("extra_module")
        val key = extras.getString("extra_key")
        // -1 marks an absent orgId: with no "extra_orgId" the org-less overload runs, while orgId
        // 42 routes to the org-scoped one.
        val orgId = extras.getLong("extra_orgId", -1)
        val defaultValue = extras.getString("extra_defValue", "")
        // The "extra_constant" flag becomes includeTestEnv.
        val isTestValue = extras.getBoolean("extra_constant", false)
        return if (orgId == -1L) {
            GaeaConfigInterface.getInstance()
                .getStringValue(
                    module,
                    key,
                    defaultValue,
                    isTestValue
                )
        } else {
            GaeaConfigInterface.getInstance()
                .getStringValue(
                    module,
                    key,
                    orgId,
                    defaultValue,
                    isTestValue
                )
        }
    }

    private fun getGaeaBoolean(extras: Bundle): Boolean {
        val module = extras.getString("extra_module")
        val key = extras.getString("extra_key")
        val orgId = extras.getLong("extra_orgId", -1)
        // A missing default reads as false, while the string path falls back to an empty string.
        val defaultValue = extras.getBoolean("extra_defValue", false)
        val isTestValue = extras.getBoolean("extra_constant", false)
        return if (orgId == -1L) {
            GaeaConfigInterface.getInstance()
                .getBooleanValue(module, key, defaultValue, isTestValue)
        } else {
            GaeaConfigInterface.getInstance()
                .getBooleanValue(
                    module,
                    key,
                    orgId,
                    defaultValue,
                    isTestValue
                )
        }
    }

    /**
     * Subscribes the remote callback passed in [extras] to changes of the given config.
     *
     * @return subscriptionId
     */
    private fun subscribeConfig(extras: Bundle): Long {
        val module = extras.getString("extra_module")
        val key = extras.getString("extra_key")
        // asInterface returns null for a missing binder, and GaeaNotifyAdapter then drops every
        // notification.
        val igcn = IGaeaConfigNotifyInterface.Stub.asInterface(
            extras.getBinder(
                "extra_callback"
            )
        )
        // The returned long is the subscription id; the base getLongValue gives -1.
        return GaeaConfigInterface.getInstance()
            .getLongValue(module ?: "", key ?: "", GaeaNotifyAdapter(igcn))
    }


    /**
     * if subscriptionID is not null, unsubscribe config
     */
    private fun unsubscribeConfig(subscriptionId: String?) {
        if (subscriptionId != null) {
            // A non-numeric arg makes toLong throw NumberFormatException; an arg of "12"
            // unsubscribes id 12.
            GaeaConfigInterface.getInstance()
                .unsubscribeConfig(subscriptionId.toLong())
        }
    }
}
