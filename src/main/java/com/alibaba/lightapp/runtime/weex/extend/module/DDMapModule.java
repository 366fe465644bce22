/*
 * The Weex "amap" module: getLineDistance hands the page the straight-line distance in metres
 * between two points, each given as [longitude, latitude] ({result: success, data: {distance}}, or
 * result failed for a point that is not a pair of numbers).
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class DDMapModule extends WXModule {

    @JSMethod
    public void getLineDistance(String startLngLat, String endLngLat, JSCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        double[] start = parse(startLngLat);
        double[] end = parse(endLngLat);
        if (start == null || end == null) {
            result.put("result", "failed");
        } else {
            float[] distance = new float[1];
            Location.distanceBetween(start[1], start[0], end[1], end[0], distance);
            Map<String, Object> data = new HashMap<>();
            data.put("distance", distance[0]);
            result.put("result", "success");
            result.put("data", data);
        }
        callback.invoke(result);
    }

    /** [longitude, latitude] of a JSON pair, or null. */
    private static double[] parse(String lngLat) {
        try {
            JSONArray array = JSON.parseArray(lngLat);
            if (array == null || array.size() < 2) {
                return null;
            }
            return new double[]{array.getDoubleValue(0), array.getDoubleValue(1)};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
