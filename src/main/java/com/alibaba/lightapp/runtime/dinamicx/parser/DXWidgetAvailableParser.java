/*
 * Reports whether a widget is known to the runtime context by looking in the DXLongSparseArray of
 * WidgetInfo that the context returns. The first argument is looked up under the key
 * EventNames.getNameHash derives from it. When SwitchManager.isEnable0908Parser is on, a second
 * argument is also tried directly as a numeric key, and a hit on either gives true.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.model.DXLongSparseArray;

import taurus.DXFunctionParser;
import taurus.EventNames;
import taurus.WidgetInfo;

public class DXWidgetAvailableParser extends DXFunctionParser {
    private static final String TAG = "DXWidgetAvailableParser";

    public static final String NAME = "dtWidgetAvailable";


    /**
     * 第一个参数为widgetName，按名称的hash查找
     * 第二个参数为数字形式的id，直接查找，任一存在即返回true
     */
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if(args == null || args.length < 1){
            DXLogger.traceE(TAG, "param null", args == null ? "null" : args.length);
            return false;
        } else {
            boolean result = false;
            if(args[0] instanceof String && context != null){
                String name = (String)(args[0]);
                DXLongSparseArray<WidgetInfo> widgetInfoArray = context.k();
                if(widgetInfoArray != null){
                    WidgetInfo value = widgetInfoArray.get(EventNames.getNameHash(name));
                    result = value == null ? false : true;
                }
            }
            // With the switch off, the id argument is ignored and only the name lookup decides.
            if(!SwitchManager.isEnable0908Parser()){
                return result;
            }
            if(args.length > 1 && (args[1] instanceof String && context != null)){
                String nameStr = (String)(args[1]);
                // 0 marks an unparsable id, so a string such as "abc" or "0" skips the second
                // lookup and leaves the name result as it was.
                long name = 0;
                try {
                    name = Long.parseLong(nameStr);
                } catch (Throwable e) {

                }
                DXLongSparseArray<WidgetInfo> widgetInfoArray = context.k();
                if(widgetInfoArray != null && name != 0){
                    WidgetInfo value = widgetInfoArray.get(name);
                    // This is a logical OR with the name result: for ("w", "123"), a missing name
                    // but an entry under key 123 gives true.
                    result = (result == false && value == null) ? false : true;
                }
            }
            return result;
        }
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}
