/*
 * Shows a document that the server has converted for online viewing: the page loads the
 * converted document's address (OnlineDocInfo.url) in a WebView. Without an address it shows a
 * toast and closes.
 */
package com.alibaba.taurus.cdocuments.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo

import taurus.CDocumentsResources

class DocumentPreviewByUrlActivity : AppCompatActivity() {

    companion object {
        private const val KEY_DOC_INFO = "ONLINE_DOC_INFO"

        @JvmStatic
        fun start(onlineDocInfo: OnlineDocInfo, context: Context) {
            val intent = Intent(context, DocumentPreviewByUrlActivity::class.java)
            intent.putExtra(KEY_DOC_INFO, onlineDocInfo)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CDocumentsResources.layout.cdocuments_activity_preview_by_url)
        val info = intent.getSerializableExtra(KEY_DOC_INFO) as? OnlineDocInfo
        if (info == null || TextUtils.isEmpty(info.url)) {
            ToastUtil.show(this, "params is invalid")
            finish()
            return
        }
        val webView = findViewById<WebView>(CDocumentsResources.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(info.url)
    }
}
