/*
 * Debug screen for light apps. It prefills a test URL, shows and edits the plugin cache time kept
 * in shared preferences, opens the entered URL in the common web view, and renders a sample widget
 * from asset data. onCreate sets the layout first because every later findViewById depends on it.
 * It then wires the update button and loads the widget.
 */
package com.alibaba.taurus.lightapp.test

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.lightapp.LightAppManager
import com.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref
import taurus.AppResources
import taurus.TaurusEnvUtils
import taurus.WidgetInfo

class TestActivity: BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.layout.activity_taurus_lightapp_test)

        findViewById<EditText>(AppResources.id.input).setText("http://uatest.example/ua.html")
        val cardUpdateTime = NXResourceSharedPref.getLong("debug_lightapp_plugin_cache_time", LightAppManager.pluginCacheTime);
        findViewById<EditText>(AppResources.id.card_update_time).setText(cardUpdateTime.toString());
        findViewById<Button>(AppResources.id.time_update_btn).setOnClickListener {
            try {
                val updateTime = findViewById<EditText>(AppResources.id.card_update_time);
                // Empty or non-numeric input makes toLong throw a NumberFormatException. The catch
                // turns this into the failure toast, and the stored value is left unchanged.
                NXResourceSharedPref.setLong("debug_lightapp_plugin_cache_time", updateTime.text.toString().toLong());
                ToastUtil.show(this, "更新成功")
            } catch (e: Exception) {
                ToastUtil.show(this, "更新失败");
            }
        }

        loadMiniWidget();
    }

    public fun onNavigateToCommon(view: View) {
        val params = Bundle();
        val url = findViewById<EditText>(AppResources.id.input);
        params.putString("url", url.text.toString());

        // The entered text is sent as is under the url key, with no check that it is empty or well
        // formed.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(this, params)
    }

    private fun loadMiniWidget() {
        val widgetInfoData = TaurusEnvUtils.readAsset("widget_info_test");
        val cardData = TaurusEnvUtils.readAsset("card_data_test");

        val lightAppMode = Bundle();
        lightAppMode.putString("renderMode", "dx")
        val miniWidget = LightAppRuntimeReverseInterface.getInterfaceImpl().getMiniWidgetInstance(this, lightAppMode)
        // Widget info and card data are parsed from assets, and the widget was requested with
        // renderMode set to dx.
        miniWidget.update(JSON.parseObject(widgetInfoData, WidgetInfo::class.java), JSON.parseObject(cardData))
        miniWidget.getView()?.let {
            try{
                val parent = it?.getParent()
                // The view is first detached from any earlier parent, because Android throws when
                // adding a view that already has one. Any exception in this block is ignored, and
                // the card is then not shown.
                if (parent != null) {
                    (parent as ViewGroup).removeView(it)
                }

                findViewById<LinearLayout>(AppResources.id.card_container).addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }catch(t: Exception) {

            }
        }
    }
}
