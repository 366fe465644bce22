/*
 * Groups the feature switch checks for mini widgets with two RPC helpers: one fetches mini app
 * type lists and the other fetches hybrid package metadata. Each helper converts the wire models
 * into local objects inside a ConvertingCallback before the caller's DataCallback receives them.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridPackageResultModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridQueryRequest;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppTypeModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.object.MiniAppHybridPackageResultObject;
import com.alibaba.lightapp.runtime.miniapp.rpc.object.MiniAppTypeObject;
import com.alibaba.lightapp.runtime.module.ServiceFactoryWrapper;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import taurus.ConvertingCallback;
import taurus.DataCallback;

public class MiniWidgetSwitch {

    private static final String TAG = "MiniWidgetSwitch";

    public static boolean enableDXWidget() {
        return SwitchManager.isFeatureOpen("ra_4730x_dx_widget");
    }

    public static boolean enableOnceFallback() {
        return SwitchManager.isFeatureOpen("ra_4723x_mdxw_once_fallback");
    }

    public static void getMiniType(List<String> miniTypeList, DataCallback<List<MiniAppTypeObject>> callBack) {
        // Goes through ServiceFactory directly, while getMetaList goes through
        // ServiceFactoryWrapper.
        ServiceFactory.get(MiniAppIService.class).getMiniAppTypeList(miniTypeList, new ConvertingCallback<List<MiniAppTypeModel>, List<MiniAppTypeObject>>(callBack) {
            @Override
            public List<MiniAppTypeObject> convertDo(List<MiniAppTypeModel> miniAppTypeModels) {
                List<MiniAppTypeObject> miniAppTypeObjects = new ArrayList<>();
                // Models that fromIDL turns into null are dropped, so the result can be shorter
                // than the response. An empty response gives an empty list.
                for (MiniAppTypeModel miniAppTypeModel : miniAppTypeModels) {
                    MiniAppTypeObject miniAppTypeObject = MiniAppTypeObject.fromIDL(miniAppTypeModel);
                    if (miniAppTypeObject != null) {
                        miniAppTypeObjects.add(miniAppTypeObject);
                    }
                }
                return miniAppTypeObjects;
            }
        });
    }

    public static void getMetaList(MiniAppHybridQueryRequest request, DataCallback<MiniAppHybridPackageResultObject> callBack) {
        ServiceFactoryWrapper.get(MiniAppIService.class).getMiniAppHybridMetaData(request, new ConvertingCallback<MiniAppHybridPackageResultModel, MiniAppHybridPackageResultObject>(callBack) {
            @Override
            public MiniAppHybridPackageResultObject convertDo(MiniAppHybridPackageResultModel model) {
                // The converted object is passed on as fromIDL returns it, with no null filtering.
                return MiniAppHybridPackageResultObject.fromIDL(model);
            }
        });
    }

    public static boolean enableJSI() {

        // Uses a gray switch rather than a feature switch, and logs every call that returns false.
        boolean enable = SwitchManager.isGrayOpen("ga_6335x_plugin_widget_android");
        if (!enable) {
            MiniLogger.traceWidget(TAG, "gray enableJSI=false");
        }
        return enable;
    }

}
